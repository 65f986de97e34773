/*
 * Tests the profile screen opened from the me tab's avatar. openProfile signs in, taps the avatar,
 * and takes the for-result intent that MainActivity started to build PersonInforDetailActivity. It
 * keeps main and profileStart, so the avatar test can later hand the profile's result back to the
 * me tab. pages gathers the PersonInfoDetailFragment pages that have views, and page picks the one
 * whose "arg1" bean has a given company name; editableRows and rowValue read rows off that page.
 * Tests that change server data put it back afterwards, and freshApp runs before and after each
 * test.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.returnResult;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.MeTabScreens.clickText;
import static com.zennomex.hrms.testing.MeTabScreens.findText;
import static com.zennomex.hrms.testing.MeTabScreens.meTab;
import static com.zennomex.hrms.testing.MeTabScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.fragment.PersonInfoDetailFragment;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.sleepgod.cuiweicai.hand_image_library.activity.CropdrawableActivity;

import com.zennomex.hrms.testing.MeTabScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The profile from the me tab: its fields, what may be edited, the avatar and the main company. */
@RunWith(RobolectricTestRunner.class)
public class MeProfileTest {

    @Before
    @After
    public void freshApp() {
        MeTabScreens.freshApp();
    }

    /**
     * Set by openProfile and read again by the avatar test to deliver the profile's result to the
     * me tab.
     */
    private MainActivity main;
    private ShadowActivity.IntentForResult profileStart;

    /** Signs in, opens the me tab and taps the avatar: the profile screen with its records loaded. */
    private PersonInforDetailActivity openProfile(String account, String password) {
        main = signIn(account, password);
        meTab(main).getRootView().findViewById(R.id.id_me_icon).performClick();
        // The avatar starts the profile for a result, so the intent is taken from main's record of
        // started-for-result activities and the profile is built from it.
        profileStart = MeTabScreens.startedForResult(main, PersonInforDetailActivity.class);
        final PersonInforDetailActivity detail = Robolectric.buildActivity(PersonInforDetailActivity.class,
                profileStart.intent).setup().get();
        waitUntil("the profile records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hidden loader and at least one page with a view are both required, since the
                // loader can go before any page is attached.
                return detail.findViewById(R.id.pb_loading).getVisibility() == View.GONE && pages(detail).size() > 0;
            }
        });
        return detail;
    }

    private static List<PersonInfoDetailFragment> pages(PersonInforDetailActivity detail) {
        List<PersonInfoDetailFragment> out = new ArrayList<>();
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are left out, so only pages already created are returned.
            if (f instanceof PersonInfoDetailFragment && f.getView() != null) {
                out.add((PersonInfoDetailFragment) f);
            }
        }
        return out;
    }

    /** The page of the record of this company. */
    private static View page(PersonInforDetailActivity detail, String corpName) {
        for (PersonInfoDetailFragment f : pages(detail)) {
            // "arg1" holds the record bean the page was made with.
            DynamicUserInfoBean bean = (DynamicUserInfoBean) f.getArguments().getSerializable("arg1");
            if (corpName.equals(bean.getCorpName())) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for " + corpName);
    }

    /** The titles of the rows that show the edit arrow. */
    private static List<String> editableRows(View page) {
        // Each direct child of the page view is a row; a row counts as editable only when it has
        // an iv_arrow that is VISIBLE, and the titles come out in display order.
        List<String> out = new ArrayList<>();
        android.view.ViewGroup list = (android.view.ViewGroup) page;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View arrow = row.findViewById(R.id.iv_arrow);
            if (arrow != null && arrow.getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return out;
    }

    private static String rowValue(View page, String title) {
        // The parent of the text found is the row, and the value is read from that row's tv_value.
        View row = (View) findText(page, title).getParent();
        return ((TextView) row.findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void anEditedFieldIsSavedAndShownAfterTheRefresh() throws Exception {
        final PersonInforDetailActivity detail = openProfile("zhangsan", "Zs123456");
        // nanoTime % 1000 gives a seat such as "B-417"; because it starts with "B-" it never
        // equals the seed "A-301", so the later wait passes only once the new value is shown.
        final String seat = "B-" + (System.nanoTime() % 1000);
        clickText(page(detail, "星河科技有限公司"), "工位");
        final PersonInfoDetailEditActivity edit = follow(PersonInfoDetailEditActivity.class);
        // The edit screen's title names the row being edited.
        assertEquals("修改工位", ((TextView) edit.findViewById(R.id.tv_window_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_update_name)).setText(seat);
        edit.findViewById(R.id.txt_update).performClick();
        waitUntil("the edit to be saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // Handing the edit's result back makes the profile reload its records.
        returnResult(detail, edit);
        waitUntil("the refreshed profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seat.equals(rowValue(page(detail, "星河科技有限公司"), "工位"));
            }
        });
        // Put the seed's value back for the other tests of this run.
        HttpURLConnection restore = (HttpURLConnection) new URL(server()
                + "i/api/staff/updateCustomDetail?organizationId=1001").openConnection();
        restore.setRequestMethod("POST");
        restore.setDoOutput(true);
        restore.setRequestProperty("Authorization", "Bearer " + SharedPreferenceUtils.getToken());
        restore.setRequestProperty("Content-Type", "application/json");
        restore.getOutputStream().write("{\"extra\":[{\"propertyName\":\"工位\",\"propertyValue\":\"A-301\"}]}"
                .getBytes("UTF-8"));
        assertEquals(200, restore.getResponseCode());
    }

    @Test
    public void onlyTheFieldsTheCompanyAllowsAreEditable() {
        PersonInforDetailActivity detail = openProfile("zhangsan", "Zs123456");
        // The lists are compared in display order, and each company has its own set of editable
        // rows.
        assertEquals(java.util.Arrays.asList("性别", "邮箱", "微信", "工位"),
                editableRows(page(detail, "星河科技有限公司")));
        assertEquals(java.util.Arrays.asList("职位", "邮箱", "微信"), editableRows(page(detail, "远帆贸易有限公司")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_avatar_modify).getVisibility());

        // The edit screen checks what it sends: an unchanged value and a malformed e-mail go nowhere.
        clickText(page(detail, "星河科技有限公司"), "邮箱");
        PersonInfoDetailEditActivity edit = follow(PersonInfoDetailEditActivity.class);
        // Saving with nothing changed only shows a toast.
        edit.findViewById(R.id.txt_update).performClick();
        assertEquals("您没有修改任何内容", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edt_update_name)).setText("zhangsan@");
        edit.findViewById(R.id.txt_update).performClick();
        assertEquals("邮箱格式不正确，请检查后再提交", ShadowToast.getTextOfLatestToast());
        // Neither the unchanged value nor the malformed e-mail closes the edit screen, which shows
        // neither was sent.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        final PersonInforDetailActivity detail = openProfile("zhaoliu", "Zl123456");
        // With the storage permission granted, the avatar menu starts the gallery pick at once
        // instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.findViewById(R.id.id_person_detail_iv_icon).performClick();
        pick("选择本地头像");
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());

        // The gallery hands back a picture; the crop screen (no crop app is installed) squares it.
        File photo = new File(detail.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the file's uri back as the gallery's result to the request the profile made.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropdrawableActivity crop = follow(CropdrawableActivity.class);
        // The crop result reaching the profile starts the upload.
        returnResult(detail, crop);

        // The upload has finished when the latest dialog is the progress dialog with the updating
        // message and it is no longer showing.
        waitUntil("the new avatar to be saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof ProgressDialog && !dialog.isShowing()
                        && "更新中，请稍后...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
            }
        });
        // No toast at all means no error was reported during the upload.
        assertEquals(0, ShadowToast.shownToastCount());
        // Going back sets the result whose EXTRA_BEAN holds the updated record.
        detail.onBackPressed();
        DynamicUserInfoBean bean = (DynamicUserInfoBean) shadowOf(detail).getResultIntent()
                .getSerializableExtra(PersonInforDetailActivity.EXTRA_BEAN);
        assertTrue(bean.getAvatar(), bean.getAvatar().startsWith(server() + "files/upload/"));
        // Back on the me tab, the new avatar is kept.
        shadowOf(main).receiveResult(profileStart.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(bean.getAvatar(), SharedPreferenceUtils.getSaveUserAvatar());
        // The server keeps the uploaded picture as the profile's avatar.
        HttpURLConnection detailCall = (HttpURLConnection) new URL(server() + "i/api/staff/detail").openConnection();
        detailCall.setRequestMethod("POST");
        detailCall.setRequestProperty("Authorization", "Bearer " + SharedPreferenceUtils.getToken());
        try (InputStream in = detailCall.getInputStream()) {
            // The "\\A" delimiter makes the whole body a single token.
            String body = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The first record in "rows" has to carry the same avatar URL.
            assertEquals(bean.getAvatar(), new org.json.JSONObject(body).getJSONArray("rows").getJSONObject(0).getString("avatar"));
        }
        // The avatar URL itself has to serve a non-empty file.
        HttpURLConnection served = (HttpURLConnection) new URL(bean.getAvatar()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getContentLength() > 0);
    }

    @Test
    public void theMainCompanyIsSetFromTheProfile() {
        final PersonInforDetailActivity detail = openProfile("zhangsan", "Zs123456");
        detail.findViewById(R.id.tv_setting_main_company).performClick();
        final SettingMainCompanyActivity corp = follow(SettingMainCompanyActivity.class);
        waitUntil("the companies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return firstCompany(corp) != null;
            }
        });
        // The seed order has this company first.
        assertEquals("星河科技有限公司", firstCompany(corp));
        // The finally block restores the seed's main company even if the wait fails.
        try {
            chooseCompany(corp, "远帆贸易有限公司");
            returnResult(detail, corp);
            waitUntil("the profile in the new order", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_pager);
                    // Page 0 of the pager shows the main company, so its title shows the new
                    // order.
                    return "远帆贸易有限公司".equals(String.valueOf(pager.getAdapter().getPageTitle(0)));
                }
            });
        } finally {
            // chooseCompany does nothing if the company is already first, so this is safe to run
            // whether or not the change went through.
            chooseCompany(corp, "星河科技有限公司");
        }
    }

    private static String firstCompany(SettingMainCompanyActivity corp) {
        // Returns null while no rows are shown, which the callers take to mean the list has not
        // loaded yet.
        android.view.ViewGroup rows = (android.view.ViewGroup) corp.findViewById(R.id.ll_root);
        return rows.getChildCount() == 0 ? null
                : ((TextView) rows.getChildAt(0).findViewById(R.id.tv_company)).getText().toString();
    }

    private static void chooseCompany(final SettingMainCompanyActivity corp, final String name) {
        // Already first needs no click; otherwise the name is clicked and the wait lasts until it
        // moves to the top.
        if (name.equals(firstCompany(corp))) {
            return;
        }
        clickText(corp.findViewById(R.id.ll_root), name);
        waitUntil(name + " as the main company", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(firstCompany(corp));
            }
        });
    }
}
