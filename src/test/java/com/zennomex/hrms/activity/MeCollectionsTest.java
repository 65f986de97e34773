/*
 * Tests the collections list of the me tab for the account zhangsan. openCollections opens the
 * list from the me tab and waits until it shows an item. items unwraps the HeaderViewListAdapter
 * that the refresh header brings, so that positions count only beans; titles, clickRow and
 * waitForTitles build on it. Pages load asynchronously, so every check waits with waitUntil on the
 * list contents instead of reading them once. freshApp runs both before and after each test, so
 * collecting and removing items in one test leaves nothing behind for another.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.returnResult;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.MeTabScreens.clickText;
import static com.zennomex.hrms.testing.MeTabScreens.fragment;
import static com.zennomex.hrms.testing.MeTabScreens.meTab;
import static com.zennomex.hrms.testing.MeTabScreens.pick;
import static com.zennomex.hrms.testing.MeTabScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.HCCollectionBean;
import com.zennomex.hrms.fragment.MulApplicationFragment;
import com.zennomex.hrms.testing.MeTabScreens;
import com.zennomex.hrms.view.DialogCollected;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The collections of the me tab: the list and its type filter, search, collecting and un-collecting. */
@RunWith(RobolectricTestRunner.class)
public class MeCollectionsTest {

    /**
     * Carries both Before and After, so the app state is reset on entry and again on exit.
     */
    @Before
    @After
    public void freshApp() {
        MeTabScreens.freshApp();
    }

    /** Opens "我的收藏" from the me tab and waits for its first page. */
    static HCCollectionActivity openCollections(MainActivity main) {
        // The row is looked up in the root view reached through the me tab's view.
        meTab(main).getRootView().findViewById(R.id.rlt_collection).performClick();
        final HCCollectionActivity collections = follow(HCCollectionActivity.class);
        // The first page arrives after the activity starts, so this waits for at least one item;
        // an account with no collections would keep this wait from succeeding.
        waitUntil("the collections", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items((ListView) collections.findViewById(R.id.hc_list_view)).size() > 0;
            }
        });
        return collections;
    }

    /**
     * Returns the beans without the header rows: a list with one header and three items has a
     * count of 4 but gives 3 beans here, and a null adapter gives an empty list.
     */
    static List<HCCollectionBean> items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<HCCollectionBean> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add((HCCollectionBean) adapter.getItem(i));
        }
        return out;
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (HCCollectionBean b : items(list)) {
            out.add(b.getTitle());
        }
        return out;
    }

    /** Taps the row of the item with this title. */
    static void clickRow(ListView list, String title) {
        List<String> titles = titles(list);
        int index = titles.indexOf(title);
        assertTrue(title + " not in " + titles, index >= 0);
        // Header rows come before the beans, so the bean index is shifted by the header count;
        // with one header, the title at index 2 is clicked at position 3.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void waitForTitles(final ListView list, final List<String> expected) {
        waitUntil("the list " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(titles(list));
            }
        });
    }

    @Test
    public void theListIsNewestFirstAndATypeTabFiltersIt() {
        HCCollectionActivity collections = openCollections(signIn("zhangsan", "Zs123456"));
        ListView list = (ListView) collections.findViewById(R.id.hc_list_view);
        // The first child is the refresh header, which must take no height while idle.
        assertEquals("the refresh header shows no height", 0, list.getChildAt(0).getHeight());
        List<HCCollectionBean> all = items(list);
        // Each creation date has to compare greater than or equal to the next one, which means
        // newest first.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getCreationDate().compareTo(all.get(i).getCreationDate()) >= 0);
        }
        assertTrue(titles(list).containsAll(Arrays.asList("annual-report-2023.txt", "五一假期安排", "Android 性能优化实践")));

        ViewGroup tabs = (ViewGroup) collections.findViewById(R.id.hc_hl);
        clickText(tabs, "附件");
        // The attachment tab has to show exactly these two titles, in this order.
        waitForTitles(list, Arrays.asList("annual-report-2023.txt", "office-photo.png"));
        clickText(tabs, "新闻");
        // Every item has to be of type news, and a known news item has to be present, so an empty
        // or still-loading list does not pass.
        waitUntil("news only", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (HCCollectionBean b : items(list)) {
                    if (!"news".equals(b.getCollectType())) {
                        return false;
                    }
                }
                return titles(list).contains("五一假期安排");
            }
        });
        // Tapping the chosen tab again clears the filter.
        clickText(tabs, "新闻");
        // The unfiltered titles taken before any tab was tapped, in the same order, have to come
        // back.
        waitForTitles(list, titles(all));
    }

    /**
     * Works on beans already taken from a list, so the snapshot taken before filtering can be
     * compared later.
     */
    private static List<String> titles(List<HCCollectionBean> items) {
        List<String> out = new ArrayList<>();
        for (HCCollectionBean b : items) {
            out.add(b.getTitle());
        }
        return out;
    }

    @Test
    public void searchFindsCollectionsByTheirText() {
        HCCollectionActivity collections = openCollections(signIn("zhangsan", "Zs123456"));
        tap(collections.findViewById(R.id.id_contacts_search));
        CollectionSearchActivity search = follow(CollectionSearchActivity.class);
        ((EditText) search.findViewById(R.id.id_collection_seach_edit)).setText("性能");
        waitForTitles((ListView) search.findViewById(R.id.id_collection_seach_listview),
                Arrays.asList("Android 性能优化实践"));
    }

    @Test
    public void aBannerArticleIsCollectedAndThenRemovedFromItsCollectionPage() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The applications tab's banner opens its article; its "more" menu collects it.
        BaseOpenNetViewActivity article = openBannerArticle(main);
        // The collected item is matched by whether its title starts with this title extra, not by
        // equality.
        final String title = article.getIntent().getStringExtra("title");
        // The right icon opens the "more" menu.
        article.findViewById(R.id.iv_right).performClick();
        // pick chooses the menu entry with this text.
        pick("收藏");
        waitUntil("the collected notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DialogCollected;
            }
        });

        final HCCollectionActivity collections = openCollections(main);
        final ListView list = (ListView) collections.findViewById(R.id.hc_list_view);
        String collected = null;
        // If more than one bean matches, the last one in the list is the one used.
        for (HCCollectionBean b : items(list)) {
            if (b.getTitle().startsWith(title) && "news".equals(b.getCollectType())) {
                collected = b.getTitle();
            }
        }
        assertNotNull(title + " not collected", collected);
        clickRow(list, collected);
        CollectionChannelDetailActivity detail = follow(CollectionChannelDetailActivity.class);
        detail.findViewById(R.id.iv_right).performClick();
        pick("删除");
        waitUntil("the detail to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Handing the detail's result back makes the list drop the row at once, before any
        // refresh.
        returnResult(collections, detail);
        assertFalse(titles(list).contains(collected));
        // The server forgot it too: a fresh page has it no more.
        final String gone = collected;
        // onRefresh reloads from the server; the wait also requires a known item, so a list that
        // has not loaded again cannot pass by simply lacking the removed title.
        collections.onRefresh();
        waitUntil("the refreshed list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).contains("五一假期安排") && !titles(list).contains(gone);
            }
        });
    }

    /**
     * Waits until the banner pager of the applications fragment has pages, then clicks each page
     * in turn. After each click it drains the started intents, looking for one aimed at
     * BaseOpenNetViewActivity with a MESSAGE_LINE_ID extra, and builds that activity. Pages that
     * start anything else are passed over; if no page qualifies, the test fails.
     */
    private static BaseOpenNetViewActivity openBannerArticle(MainActivity main) {
        final MulApplicationFragment apps = fragment(main, MulApplicationFragment.class);
        // A one-element array lets the anonymous Callable hand the pager out, since a captured
        // local cannot be assigned.
        final ViewPager[] pager = new ViewPager[1];
        waitUntil("the banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment view and the banner may not exist yet, so each step is null-checked
                // and the wait retries.
                ViewGroup banner = apps.getView() == null ? null : (ViewGroup) apps.getView().findViewById(R.id.mz_banner);
                pager[0] = banner == null ? null : (ViewPager) banner.getChildAt(0);
                return pager[0] != null && pager[0].getChildCount() > 0;
            }
        });
        for (int i = 0; i < pager[0].getChildCount(); i++) {
            pager[0].getChildAt(i).performClick();
            Intent intent;
            // Every intent this click started is drained, so none is left over for the next page's
            // check.
            while ((intent = nextStarted()) != null) {
                if (intent.getComponent() != null
                        && BaseOpenNetViewActivity.class.getName().equals(intent.getComponent().getClassName())
                        && intent.getStringExtra("MESSAGE_LINE_ID") != null) {
                    return Robolectric.buildActivity(BaseOpenNetViewActivity.class, intent).setup().get();
                }
            }
        }
        throw new AssertionError("no banner opened its article");
    }

    @Test
    public void theTypeScreenHasATabPerCollectedType() {
        signIn("zhangsan", "Zs123456");
        // Built directly rather than reached by taps; it reads the account signed in just before.
        final MyCollectionActivity types = Robolectric.setupActivity(MyCollectionActivity.class);
        waitUntil("the type tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) types.findViewById(R.id.vp_pager);
                return pager.getAdapter() != null;
            }
        });
        ViewPager pager = (ViewPager) types.findViewById(R.id.vp_pager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        // "全部" first, then one per type the server lists; only the channel type has a name of its own.
        assertEquals("全部", tabs.get(0));
        assertTrue(tabs.contains("频道"));
        assertTrue(tabs.contains("未知分类"));
        // "全部" plus three type tabs: "频道", "未知分类" and one more.
        assertEquals(4, tabs.size());
    }
}
