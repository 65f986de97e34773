/*
 * Shows the signed-in user's staff records, one tab per record, and lets the user edit fields and
 * change the avatar. onCreate sizes the status bar spacer, binds views and calls refreshData,
 * which posts the saved account, parses the "rows" array into staffList and builds one
 * PersonInfoDetailFragment per entry in a ViewPager linked to the tabs. currentPosition, kept in
 * step by the page listener, picks the record that the header, uploads and edits act on. Avatar
 * changes run takePic or chooseFile, then crop, compress, uploadImage and updateUserInfo with key
 * "avatar", resumed from onActivityResult or onRequestPermissionsResult by request code. On back,
 * the first record is returned as the result under EXTRA_BEAN.
 */
package com.zennomex.hrms.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.fragment.PersonInfoDetailFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.AutoFitViewPager;
import com.sleepgod.cuiweicai.hand_image_library.activity.CropdrawableActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the scroll listener for the collapsing header, the click listener for header controls,
 * and the callback that each PersonInfoDetailFragment uses to report field edits and refresh
 * requests.
 */
public class PersonInforDetailActivity extends BaseSwipeActivity implements NestedScrollView.OnScrollChangeListener,
        View.OnClickListener,PersonInfoDetailFragment.PersonInfoDetailFragmentCallback {

    /**
     * TAKE_PICTURE, CROP and CHOOSE_FILE are startActivityForResult codes dispatched in
     * onActivityResult; both crop routes share CROP, so their results land in compress either way.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CROP = 1;
    private static final int CHOOSE_FILE = 2;
    /**
     * Permission request codes routed in onRequestPermissionsResult back into takePic or
     * chooseFile once granted.
     */
    private static final int PERMISSION_REQUIRE = 33;
    private static final int PERMISSION_READ_STORAGE = 34;
    /**
     * Key under which onBackPressed returns the first staff record to the caller.
     */
    public static final String EXTRA_BEAN = "EXTRA_BEAN";
    private static final int REQUEST_VERIFY = 16;
    private static final String TAG = "PersonInforDetailAct";
    private ImageView ivAvatar;
    private ImageView ivAvatarBar;
    private TextView tvName;
    private TextView tvNameBar;
    private ProgressBar pbLoading;
    private SlidingTabLayout stlTabs;
    private AutoFitViewPager vpPager;
    private List<Fragment> fragments;
    private View vTabCheck;
    /**
     * Index into staffList of the selected tab; it starts at 0, follows onPageSelected, and is
     * reset to 0 after a result with request code 91.
     */
    private int currentPosition = 0;
    private RelativeLayout rlBar;
    private NestedScrollView nsScroll;
    /**
     * Declared height of rlBar, read in onCreate; it is the divisor for the bar's alpha and an
     * offset in the padding math of onScrollChange.
     */
    private int barHeight;
    private LinearLayout llPadding;
    /**
     * Declared height of the rlt_photo header; the top padding before any scroll is this value
     * minus barHeight.
     */
    private float baseTabMarginTop;
    private ImageView ivAvatarModify;
    private MyPagerAdapter adapter;
    private float tabHeight;
    /**
     * Stays null until the first successful load, and is replaced wholesale on every later
     * successful load.
     */
    private ArrayList<DynamicUserInfoBean> staffList;
    /**
     * Fixed files in the external storage root: outFileRaw receives the camera shot, outFileCrop
     * receives the system crop output; compress deletes both after use.
     */
    private File outFileRaw;
    private File outFileCrop;
    private Uri outUri;
    /**
     * The one progress dialog tracked by showDialog; each new title replaces it.
     */
    private ProgressDialog dialog;
    private Gson gson;
    private Context context;
    private TextView tvSettingMainCompany;
    private String lastAvatar = "";
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spacer view below is then sized to the height that DeviceUtil reports, so layout
        // content starts beneath the status bar area.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        this.setContentView(R.layout.layout_aty_person_information_detail);
        this.setStatusBar(true);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        // API 21 and above get a plain white spacer; older versions get the drawable background
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        int statusBarHeight = DeviceUtil.gettatusBarHeight(Utils.getContext());
        ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        gson = new Gson();

        Log.d(TAG, "onCreate: " + statusBarHeight);
        mStatusBarView.setLayoutParams(layoutParams);
        mStatusBarView.requestLayout();
        // initView must run first because the next three lines read layout params of views it
        // looks up.
        initView();

        // getLayoutParams().height is the declared value and needs no measure pass, which is why
        // it can be read in onCreate; a match_parent or wrap_content height would come back as a
        // negative constant.
        barHeight = rlBar.getLayoutParams().height;
        baseTabMarginTop = ((RelativeLayout) findViewById(R.id.rlt_photo)).getLayoutParams().height;
        tabHeight = stlTabs.getLayoutParams().height;
        // Starts the asynchronous load; the header and tabs stay empty until the response arrives.
        refreshData(true);
        context = this;
    }


    /**
     * Looks up the views and wires the back arrows of both headers and the main company link to
     * onClick; the avatar click is wired later by updateView, only for editable records.
     */
    private void initView() {
        ivAvatar = (ImageView) findViewById(R.id.id_person_detail_iv_icon);
        ivAvatarBar = (ImageView) findViewById(R.id.iv_avatar_bar);
        ivAvatarModify = (ImageView) findViewById(R.id.iv_avatar_modify);
        llPadding = (LinearLayout) findViewById(R.id.ll_padding);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNameBar = (TextView) findViewById(R.id.tv_name_bar);
        tvSettingMainCompany = (TextView) findViewById(R.id.tv_setting_main_company);
        tvSettingMainCompany.setOnClickListener(this);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        stlTabs = (SlidingTabLayout) findViewById(R.id.stl_tabs);

        vpPager = (AutoFitViewPager) findViewById(R.id.vp_pager);
        nsScroll = (NestedScrollView) findViewById(R.id.ns_scroll);
        vTabCheck = findViewById(R.id.v_tab_check);
        nsScroll.setOnScrollChangeListener(this);
        rlBar = (RelativeLayout) findViewById(R.id.rl_bar);
        View viewBack = findViewById(R.id.iv_back);
        View viewBackBar = findViewById(R.id.iv_back_bar);

        viewBack.setOnClickListener(this);
        viewBackBar.setOnClickListener(this);
    }

    /**
     * Posts the user account to the custom detail endpoint; each successful response rebuilds the
     * fragment list and adapter from scratch, so every refresh replaces all tabs.
     */
    private void refreshData(boolean first) {
        JSONObject object = new JSONObject();
        try {
            // If building the body fails, a toast is shown and no request is sent.
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "用户ID为空,本次请求取消", Toast.LENGTH_SHORT).show();
            return;
        }

        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/oneToMany/customDetail", "POST",
                SharedPreferenceUtils.getToken(), object.toString());
        Log.d(TAG, "initData: " + httpInfoBean.toString());

        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error only the spinner is hidden; the tabs already shown are kept.
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                pbLoading.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response with success false changes nothing except hiding the spinner;
                    // parse errors end in the catch below.
                    if (obj.getBoolean("success")) {
                        staffList = gson.fromJson(obj.getJSONArray("rows").toString(), new TypeToken<ArrayList<DynamicUserInfoBean>>() {
                        }.getType());

                        // With more than one record the main company link is shown; with exactly
                        // one, the tab indicator height is set to 0.
                        if (staffList.size() > 1) {
                            tvSettingMainCompany.setVisibility(View.VISIBLE);
                        } else {
                            stlTabs.setIndicatorHeight(0.0f);
                        }
                        // With zero records no fragments are built, and updateView does nothing.
                        if (staffList.size() > 0) {
                            lastAvatar = staffList.get(0).getAvatar();
                        }
                        stlTabs.setVisibility(View.VISIBLE);
                        fragments = new ArrayList<>();
                        PersonInfoDetailFragment personInfoDetailFragment;
                        for (DynamicUserInfoBean staffInfo : staffList) {
                            personInfoDetailFragment = PersonInfoDetailFragment.newInstance(staffInfo);
                            // Each fragment reports edits through this activity, which ends in
                            // updateUserInfoCallback and refreshCallback.
                            personInfoDetailFragment.setCallback(PersonInforDetailActivity.this);
                            fragments.add(personInfoDetailFragment);
                        }
                        adapter = new MyPagerAdapter(getSupportFragmentManager());
                        vpPager.setAdapter(adapter);
                        stlTabs.setViewPager(vpPager);
                        // Restores the kept tab: 0 on first load or after a main company change,
                        // otherwise the tab the user was on.
                        stlTabs.setCurrentTab(currentPosition);

                        // Page changes move currentPosition and redraw the header, so uploads and
                        // edits always target the visible record.
                        if (pageChangeListener != null) {
                            vpPager.removeOnPageChangeListener(pageChangeListener);
                        }
                        pageChangeListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                currentPosition = position;
                                updateView();
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        };
                        vpPager.addOnPageChangeListener(pageChangeListener);
                        // Draws the header for the starting tab directly, since onPageSelected is
                        // not triggered by setting the adapter.
                        updateView();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the same URL into the large avatar and the bar avatar, with the portrait drawable as
     * placeholder.
     */
    private void refreshAvatar(String url) {
        ImageLoadUtils.loadImage(url, ivAvatar, R.drawable.man_portrait);
        ImageLoadUtils.loadImage(url, ivAvatarBar, R.drawable.man_portrait);

    }

    /**
     * Fills the header from staffList at currentPosition; it must be called only after staffList
     * is set, and does nothing when the list is empty.
     */
    private void updateView() {
        if (staffList.size() > 0) {
            DynamicUserInfoBean infoBean = staffList.get(currentPosition);
            setTextFormat(tvName, infoBean.getEmpName());
            setTextFormat(tvNameBar, infoBean.getEmpName());

            refreshAvatar(infoBean.getAvatar());

            // Only a flag equal to "Y" makes the avatar clickable and shows the edit icon; any
            // other value, null included, hides the icon.
            if ("Y".equals(infoBean.getAvatarEditFlag())) {
                ivAvatar.setOnClickListener(this);
                ivAvatarModify.setVisibility(View.VISIBLE);
            } else {
                ivAvatar.setOnClickListener(null);
                ivAvatarModify.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty or null value leaves the text unchanged and sets the hint "---" instead.
     */
    private void setTextFormat(TextView tv, String value) {
        if (!StringUtils.isEmpty(value)) {
            tv.setText(value);
        } else {
            tv.setHint("---");
        }
    }

    /**
     * Pages come from fragments and titles from staffList at the same index, which relies on both
     * lists having been built together, in the same order, by refreshData.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return staffList.get(position).getCorpName();
        }
    }

    @Override
    public void updateUserInfoCallback(String key, Object value, TextView view) {
        updateUserInfo(key, value, view);
    }

    /**
     * Shows the spinner and reloads all records while keeping currentPosition.
     */
    @Override
    public void refreshCallback() {
        pbLoading.setVisibility(View.VISIBLE);
        refreshData(false);
    }

    /**
     * A null title closes and forgets the dialog; any other title closes a showing dialog first
     * and opens a new one, so at most one is tracked.
     */
    private void showDialog(String title) {
        if (title == null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = ProgressDialog.show(this, "", title);
        }
    }

    // Fades in the top bar and shrinks the top padding while the content scrolls up
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Alpha is scrollY divided by barHeight: with barHeight 100 and scrollY 50 the bar is at
        // 0.5. Updates stop once scrollY passes barHeight plus 100, so the last value set stays.
        if (scrollY <= barHeight + 100) {
            float alpha = (float) scrollY / barHeight;
            rlBar.setAlpha(alpha);
        }

        float topPadding;
        // Within the header range the top padding shrinks linearly: with baseTabMarginTop 300,
        // barHeight 100 and scrollY 50 the padding is 150, reaching 0 at scrollY 200.
        if (scrollY <= baseTabMarginTop - barHeight) {
            topPadding = baseTabMarginTop - scrollY - barHeight;
            if (topPadding >= 0) {
                llPadding.setPadding(0, (int) topPadding, 0, 0);
            }
        } else {
            // Past that range, each downward step subtracts its delta from the current padding,
            // clamped at 0, so a fast scroll that skipped the range still finishes collapsing;
            // upward steps leave the padding alone.
            int scrollDelta = scrollY - oldScrollY;
            if (scrollDelta > 0) {
                int reducedPadding = llPadding.getPaddingTop() - scrollDelta;
                if (reducedPadding >= 0) {
                    llPadding.setPadding(0, reducedPadding, 0, 0);
                } else {
                    llPadding.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both back arrows go through onBackPressed so the result is set; the main company screen
        // is started with request code 91, which onActivityResult handles.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_bar:
                onBackPressed();
                break;
            case R.id.id_person_detail_iv_icon:
                modifyAvatar();
                break;
            case R.id.tv_setting_main_company:
                SettingMainCompanyActivity.startSettingMainCompanyActivity(this, SharedPreferenceUtils.getSavedUserAcount(), 91);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom sheet with two choices: position 0 takes a photo, position 1 picks a local
     * image.
     */
    private void modifyAvatar() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        ListView listView = new ListView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"拍照", "选择本地头像"}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is cancelled before launching the camera or the picker.
                dialog.cancel();
                if (position == 0) {
                    takePic();
                } else if (position == 1) {
                    chooseFile();
                }
            }
        });
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Needs both camera and write storage permission; otherwise both are requested with
     * PERMISSION_REQUIRE, and a full grant calls takePic again.
     */
    private void takePic() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "takePic: permissions have been granted");
            // The camera writes to this fixed path, overwriting any earlier capture; the
            // TAKE_PICTURE result crops from outFileRaw rather than from the returned intent.
            outFileRaw = new File(Environment.getExternalStorageDirectory() + File.separator + "hmap_capture.jpg");
            Uri outUri = Uri.fromFile(outFileRaw);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSION_REQUIRE);
            Log.d(TAG, "takePic: request permission...");
        }
    }


    /**
     * Asks for a square 1:1 crop at 1000 by 1000 written to outFileCrop; if no app handles the
     * crop action, the bundled CropdrawableActivity is used at size 500 and quality 100.
     */
    private void crop(Uri in) {
        Log.d(TAG, "crop: " + in.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 1000);
        intent.putExtra("outputY", 1000);
        intent.putExtra("scale", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        outFileCrop = new File(Environment.getExternalStorageDirectory() + File.separator + "hmap_capture_crop.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFileCrop));
        // resolveActivity returns null when no installed activity matches, which selects the
        // library fallback.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, CROP);
        } else {
            Intent fallbackIntent = new Intent(this, CropdrawableActivity.class);
            fallbackIntent.setData(in);
            //是否需要保存到本地
            fallbackIntent.putExtra("theSaveFileName", true);
            //直接写图片的长宽
            fallbackIntent.putExtra("widthAndHeight", 500);
            fallbackIntent.putExtra("quality", 100);
            startActivityForResult(fallbackIntent, CROP);
        }
    }

    /**
     * Without read storage permission it requests it with PERMISSION_READ_STORAGE and stops; once
     * granted, it opens a picker over external images whose result URI goes to crop.
     */
    private void chooseFile() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_READ_STORAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, CHOOSE_FILE);
        }
    }

    /**
     * Decodes the cropped image into a Bitmap and starts the upload; this method does no scaling
     * itself. A result carrying a "path" extra is decoded from that path; any other result is read
     * from outFileCrop.
     */
    private void compress(Intent data) {
        // A null result intent ends the flow silently, with no toast and no dialog.
        if (data != null) {
            if (data.hasExtra("path")) {
                String path = data.getStringExtra("path");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                showDialog("处理中，请稍后...");
                uploadImage(bitmap);
            } else {
                // The raw capture is deleted here, and the crop file right after decoding, so a
                // retry needs a new capture or pick.
                if (outFileRaw != null && outFileRaw.exists()) {
                    outFileRaw.delete();
                }
                if (outFileCrop != null && outFileCrop.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(outFileCrop.getAbsolutePath());
                    outFileCrop.delete();
                    showDialog("处理中，请稍后...");
                    uploadImage(bitmap);
                } else {
                    // No crop output file means a toast and no upload.
                    Toast.makeText(context, "裁剪图片失败,请与管理员联系解决", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Captures the record at call time, so a tab switch during the upload still updates that
     * record. The bitmap is sent with a Bearer token header; on success the thumbnail URL from
     * rows[0] is stored on the record and saved to the profile through updateUserInfo.
     */
    public void uploadImage(final Bitmap bmp) {
        final DynamicUserInfoBean infoBean = staffList.get(currentPosition);
        Headers headers = new Headers.Builder()
                .add("Authorization", "Bearer " + SharedPreferenceUtils.getToken()).build();
        OkHttpClientManager.uploadImage("api/iconUpload",
                headers, bmp, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonInforDetailActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        showDialog(null);
                        // The bitmap is recycled once the request ends, on error and on response
                        // alike, so it must not be used afterwards.
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.json(TAG, response);
                        if (bmp != null) {
                            bmp.recycle();
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // optBoolean with default false treats a missing field as failure. On
                            // success the progress dialog stays open for updateUserInfo, which
                            // replaces it with its own.
                            if (object.optBoolean("success", false)) {
                                String avatarUrl = object.getJSONArray("rows").getJSONObject(0).getString("imgThumbnailUrl");
                                infoBean.setAvatar(avatarUrl);
                                updateUserInfo("avatar", avatarUrl, null);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(PersonInforDetailActivity.this, "上传头像失败请稍后再试", Toast.LENGTH_SHORT).show();
                        showDialog(null);
                    }
                });

    }

    /**
     * Posts the changed key and value plus the record's accountNumber, with the current record's
     * organizationId in the query. view is the fragment's value TextView for field edits and null
     * for the avatar.
     */
    private void updateUserInfo(final String key, final Object value, final TextView view) {
        final DynamicUserInfoBean infoBean = staffList.get(currentPosition);
        showDialog("更新中，请稍后...");
        JSONObject params = new JSONObject();
        try {
            params.put(key, value);
            params.put("accountNumber", infoBean.getAccountNumber());
        } catch (JSONException e) {
            Toast.makeText(context, "发生异常，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "i/api/staff/updateCustomDetail?organizationId=" + staffList.get(currentPosition).getOrganizationId();
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(), params.toString());
        Log.d(TAG, "updateUserInfo: params=" + httpInfoBean.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(context, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                showDialog(null);
                // On a network error the shown value is put back to the last accepted one.
                setPreviousValue(null);
            }

            @Override
            public void onResponse(String response) {
                showDialog(null);
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("success")) {
                        // On success the tag's lastValue becomes the new value, so a later failed
                        // edit reverts to it rather than to an older one.
                        setPreviousValue(String.valueOf(value));
                        if (null != view) {
                            view.setText(String.valueOf(value));
                        }
                        // The avatar is redrawn from the record, whose URL uploadImage set before
                        // calling here.
                        if ("avatar".equals(key)) {
                            refreshAvatar(infoBean.getAvatar());
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(PersonInforDetailActivity.this, "信息修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                // A failed or unparsable response reverts the shown value, like a network error.
                setPreviousValue(null);

            }

            // Reads the PersonInfoDetailFragment.Tag stored on the view: a non-null value records
            // it as lastValue, null writes lastValue back into tag.tvValue; with no view or no tag
            // nothing happens.
            private void setPreviousValue(String newValue) {
                if (view != null) {
                    PersonInfoDetailFragment.Tag tag = (PersonInfoDetailFragment.Tag) view.getTag();
                    if (tag != null) {
                        if (newValue != null) {
                            tag.lastValue = newValue;
                        } else {
                            tag.tvValue.setText(tag.lastValue);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns the first record, not the selected tab's, and only once records have loaded;
        // otherwise no result is set before finishing.
        if (staffList != null && staffList.size() > 0) {
            setMastStaffResult(staffList.get(0));
        }
        super.onBackPressed();
    }

    private void setMastStaffResult(DynamicUserInfoBean infoBean) {

        // putExtra with a bean compiles only if DynamicUserInfoBean is Parcelable or Serializable.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, infoBean);
        this.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUIRE) {
            // Both grants are needed; their order matches the array passed to requestPermissions
            // in takePic.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takePic();
            } else {
                Toast.makeText(this, "相机打开失败，请手动到 应用设置->授权管理->打开'相机权限' '读写外部存储权限' ",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSION_READ_STORAGE) {
            // A grant re-enters chooseFile, which now opens the picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseFile();
            } else {
                Toast.makeText(this, "读取相册打开失败，请手动到 应用设置->授权管理->开启读写存储权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
        // Only RESULT_OK is handled, so cancelling the camera, picker or crop ends the avatar flow
        // with no message.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                if (outFileRaw == null) {
                    outFileRaw = new File(Environment.getExternalStorageDirectory() + File.separator + "hmap_capture.jpg");
                }
                crop(Uri.fromFile(outFileRaw));
            } else if (requestCode == CHOOSE_FILE) {
                // A picker result without a data URI gets a toast and no crop.
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                } else {
                    Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CROP) {
                compress(data);
            } else if (requestCode == 91) {
                pbLoading.setVisibility(View.VISIBLE);
                currentPosition = 0;
                refreshData(false);
            } else if (requestCode == PersonInfoDetailFragment.REQUEST_EDIT) {
                pbLoading.setVisibility(View.VISIBLE);
                refreshData(false);
            }
        }

    }


}
