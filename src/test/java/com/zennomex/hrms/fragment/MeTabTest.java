/*
 * Signs a user in, opens the Me tab and checks that its header and app list agree with what the
 * app saved in its ACache. The profile bean is stored under "cache_person_infor" and the app list
 * JSON under "APPLIST_CACHE". The expected app names are rebuilt from that cached JSON with
 * ApplicationBeanBiz, so the test follows whatever mine menus the account received rather than a
 * fixed list.
 */
package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.MeTabScreens.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.testing.MeTabScreens;
import com.zennomex.hrms.utils.cache.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Runs both before and after each test, so no test starts from, or leaves behind, another
     * test's app state.
     */
    @Before
    @After
    public void freshApp() {
        MeTabScreens.freshApp();
    }

    @Test
    public void theMeTabShowsTheCachedProfileAndMyApps() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        View page = meTab(main);
        View root = page.getRootView();
        assertEquals("张三", ((TextView) root.findViewById(R.id.id_me_name)).getText().toString());
        assertEquals("星河科技有限公司", ((TextView) root.findViewById(R.id.txtRootUnitName)).getText().toString());
        assertEquals("13800000001", ((TextView) root.findViewById(R.id.txtMobile)).getText().toString());

        ACache cache = ACache.get(main);
        ColleagueDetailBean cached = (ColleagueDetailBean) cache.getAsObject("cache_person_infor");
        assertEquals("张三", cached.getEmpName());
        // The position is compared with the cached bean rather than a literal, which checks that
        // the tab reads this cache entry.
        assertEquals(cached.getPositionName(), ((TextView) root.findViewById(R.id.id_me_position)).getText().toString());

        // My apps: the mine menus of the cached app list, one row each.
        List<String> mine = new ArrayList<>();
        // pareJson parses the raw cached string, and getMineMenu gives the rows the tab is
        // expected to show, in order.
        for (ApplicationBean app : new ApplicationBeanBiz().pareJson(cache.getAsString("APPLIST_CACHE")).getMineMenu()) {
            mine.add(app.getMenuName());
        }
        // Guards against a vacuous pass, because two empty lists would also compare equal below.
        assertTrue(mine.size() > 0);
        assertEquals(mine, visibleTexts(root.findViewById(R.id.lyt_application_container)));
    }
}
