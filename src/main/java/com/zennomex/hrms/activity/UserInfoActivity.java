/*
 * Shows a staff member's profile card. The activity reads a user id and an optional key from its
 * intent and asks UserInfoPresenter for data. The presenter answers with either an error type or a
 * list of DynamicUserInfoBean records, one per organisation. Each record becomes a
 * MultiUserInfoFragment page in a ViewPager whose tabs carry corp names. Selecting a page refills
 * the shared header (avatar, blurred background, name, code, position) from staffList at
 * currentPosition. Header buttons and fragment callbacks lead to a RongIM chat, the dialer, SMS,
 * copying, sharing, or inserting a phone contact; the last waits behind a runtime permission
 * request, with its arguments parked in fields. Viewing or contacting a person also writes a
 * TopContactBean to the local contact store.
 */
package com.zennomex.hrms.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.fragment.MultiUserInfoFragment;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.presenter.UserInfoPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.GlideCircleTransform;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.ActionSheet;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Implements IUserInfoActivity so the presenter can push results back, and the fragment callback
 * so each page can route number taps into this activity's action sheets.
 */
public class UserInfoActivity extends BaseSwipeActivity implements View.OnClickListener, IUserInfoActivity, MultiUserInfoFragment.MultiUserInfoFragmentCallback {
    /**
     * Read from the intent by readIntent and always passed together to the presenter; a new intent
     * replaces both.
     */
    private String key;
    private String mUserId;
    private ImageView mImgBack;
    private ImageView mImgBg;
    private View statusBar;
    private View mContentView;
    private ImageView mImgShare;

    private UserInfoPresenter infoPresenter;
    private TextView txtChatBottom;

    private ImageView mImgGender;
    private TextView txtName;
    private TextView txtAccount;
    private TextView txtPosition;
    private LinearLayout lytContact;
    private LinearLayout lytChat;
    private LinearLayout lytCall;

    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    private ImageView imgAvatar;

    /**
     * Null until the presenter delivers data; fragments, the adapter, the header and onClick all
     * read from this one list.
     */
    private ArrayList<DynamicUserInfoBean> staffList;
    private ArrayList<Fragment> fragments;
    /**
     * Index into staffList of the page on screen. The pager listener updates it and onClick reads
     * it; it starts at 0 to match initData(0).
     */
    private int currentPosition = 0;

    /**
     * These three views are bound by ButterKnife.bind in onCreate, while the other view fields are
     * looked up by findViewById in initView.
     */
    @BindView(R.id.img_error)
    ImageView imgError;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.rlt_error)
    RelativeLayout rltError;

    /**
     * Only user_id is put in the intent, so key reaches the presenter as null when this entry
     * point is used.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound and looked up before the presenter can report results, and
        // readIntent must run before requestData so the request uses this intent's ids.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_user_info);
        ButterKnife.bind(this);
        initView();
        initEvent();
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        infoPresenter = new UserInfoPresenter(this);
        readIntent(getIntent());
        infoPresenter.requestData(key, mUserId);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        infoPresenter.requestData(key, mUserId);
    }

    private void readIntent(Intent intent) {
        // A missing extra gives null, which is forwarded unchanged.
        key = intent.getStringExtra("key");
        mUserId = intent.getStringExtra("user_id");
    }


    @Override
    public void setErrorType(NetErrorType type) {
        // The error page covers the content, and share is made INVISIBLE so it keeps its layout
        // space.
        rltError.setVisibility(View.VISIBLE);
        mImgShare.setVisibility(View.INVISIBLE);
        // Only NOPERMISSION sets an image and a message; any other type clears the text and leaves
        // whatever image the error view already shows.
        if (type == NetErrorType.NOPERMISSION) {
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人详情");
        } else {
            txtError.setText("");
        }
    }

    @Override
    public void setStuffInfoList(ArrayList<DynamicUserInfoBean> staffList) {
        // The error page is hidden and the content shown even for an empty list, in which case
        // nothing else is filled.
        rltError.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        this.staffList = staffList;
        if (this.staffList != null && this.staffList.size() > 0) {
            // The header is filled from the first record; the record at currentPosition is then
            // saved as a recent contact.
            currentPosition = 0;
            initData(0);
            initFragment();
            DynamicUserInfoBean staffBean = staffList.get(currentPosition);
            if (staffBean != null) {
                saveOftenContact(staffBean);
            }
        }
    }

    /**
     * Builds one fragment per record in list order, so pager position i always maps to staffList
     * index i, and registers this activity as each fragment's callback.
     */
    private void initFragment() {
        fragments = new ArrayList<>();
        for (DynamicUserInfoBean staffBean : staffList) {
            MultiUserInfoFragment multiUserInfoFragment = MultiUserInfoFragment.newInstance(staffBean);
            multiUserInfoFragment.setCallback(this);
            fragments.add(multiUserInfoFragment);
        }
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(pager);
        // With a single organisation the tab indicator is collapsed to zero height.
        if (fragments.size() == 1) {
            tabLayout.setIndicatorHeight(0);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page drives both the header contents and the record that onClick
                // acts on.
                currentPosition = position;
                initData(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the outer fragments and staffList fields, which initFragment builds from the same
     * list, so the count and the items line up.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return staffList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab is titled with the record's corp name.
            return staffList.get(position).getCorpName();
        }
    }

    private void initView() {
        statusBar = findViewById(R.id.status_view);
        mContentView = findViewById(R.id.layout_user_info_contentview);
        mImgBack = (ImageView) findViewById(R.id.id_contact_detail_ivback);
        mImgBg = (ImageView) findViewById(R.id.id_contact_detail_img_bg);
        // On Lollipop and above, the placeholder view is sized to the status bar height and the
        // background image grows by the same amount, so under the translucent status bar set in
        // onCreate the image reaches the top of the screen. For example, a 200 px image with a 24
        // px bar becomes 224 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DeviceUtil.gettatusBarHeight(Utils.getContext());
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBar.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams paramsImageBg = mImgBg.getLayoutParams();
            paramsImageBg.height += statusBarHeight;
            mImgBg.setLayoutParams(paramsImageBg);
        }

        mImgShare = (ImageView) findViewById(R.id.img_info_share);

        mContentView.setBackgroundColor(Utils.getColor(R.color.white));

        txtChatBottom = (TextView) findViewById(R.id.txt_chat_bottom);

        // These views are looked up inside mContentView rather than the whole window.
        tabLayout = (SlidingTabLayout) mContentView.findViewById(R.id.stl_tabs);
        pager = (ViewPager) mContentView.findViewById(R.id.vp_pager);

        lytChat = (LinearLayout) mContentView.findViewById(R.id.lyt_chat);
        lytCall = (LinearLayout) mContentView.findViewById(R.id.lyt_call);

        imgAvatar = (ImageView) mContentView.findViewById(R.id.img_avatar);

        mImgGender = (ImageView) mContentView.findViewById(R.id.img_gender);
        txtName = (TextView) mContentView.findViewById(R.id.txt_name);
        txtAccount = (TextView) mContentView.findViewById(R.id.txt_account);
        txtPosition = (TextView) mContentView.findViewById(R.id.txt_position);

        lytContact = (LinearLayout) mContentView.findViewById(R.id.lyt_contact);
    }

    private void initEvent() {
        mImgBack.setOnClickListener(this);
        mImgShare.setOnClickListener(this);
        lytChat.setOnClickListener(this);
        lytCall.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        txtChatBottom.setOnClickListener(this);
    }

    /**
     * Fills the header from staffList[position]. Gender picks both the gender icon and the
     * fallback portrait used when the avatar fails to load: "女" gives the female icon and
     * portrait, "男" the male ones, and any other value or null gives the male portrait with the
     * icon hidden.
     */
    private void initData(int position) {
        DynamicUserInfoBean staffBean = staffList.get(position);
        int avatarId;
        mImgGender.setVisibility(View.VISIBLE);
        if (staffBean.getGender() != null) {
            if ("女".equals(staffBean.getGender())) {
                mImgGender.setImageResource(R.drawable.female);
                avatarId = R.drawable.woman_portrait;
            } else if ("男".equals(staffBean.getGender())) {
                avatarId = R.drawable.man_portrait;
                mImgGender.setImageResource(R.drawable.male);
            } else {
                avatarId = R.drawable.man_portrait;
                mImgGender.setVisibility(View.GONE);
            }
        } else {
            avatarId = R.drawable.man_portrait;
            mImgGender.setVisibility(View.GONE);
        }

        // The avatar is loaded at 150×150, centre-cropped and made circular, with the gender
        // portrait as the error image.
        Glide.with(Utils.getContext()).load(staffBean.getAvatar()).override(150, 150).centerCrop().transform(new GlideCircleTransform(Utils.getContext())).error(avatarId).into(imgAvatar);
        // The same avatar URL is drawn blurred behind the header, falling back to the same
        // portrait.
        if (mImgBg != null) {
            Glide.with(Utils.getContext()).
                    load(staffBean.getAvatar()).
                    error(Utils.getDrawable(avatarId)).
                    centerCrop().
                    bitmapTransform(new BlurTransformation(Utils.getContext(), 2, 2)).into(mImgBg);
        }
        // An empty field hides its own TextView; each caller passes the same view as both text
        // target and view to hide.
        setTextViewText(staffBean.getEmpName(), txtName, txtName);
        setTextViewText(staffBean.getEmpCode(), txtAccount, txtAccount);
        setTextViewText(staffBean.getPositionName(), txtPosition, txtPosition);
        initContact(staffBean);
    }

    @Override
    public void showActionSheetNumberCallback(DynamicUserInfoBean staffBean, String number) {
        showActionSheetNumber(staffBean, number);
    }

    @Override
    public void showActionSheetCommonCallback(DynamicUserInfoBean staffBean, String number) {
        showActionSheetCommon(number);
    }

    /**
     * Shows hideView again whenever content exists, because an earlier page may have hidden it.
     */
    private void setTextViewText(String content, TextView txtView, View hideView) {
        if (StringUtils.isEmpty(content)) {
            hideView.setVisibility(View.GONE);
        } else {
            hideView.setVisibility(View.VISIBLE);
            txtView.setText(content);
        }
    }

    private void initContact(DynamicUserInfoBean staffBean) {
        if (StringUtils.isEmpty(staffBean.getMobile())) {
            lytContact.setVisibility(View.GONE);
            txtChatBottom.setVisibility(View.VISIBLE);
        } else {
            lytContact.setVisibility(View.VISIBLE);
            txtChatBottom.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null number does nothing. Otherwise the person is saved as a recent contact and
     * the dialer opens with the number filled in; ACTION_DIAL leaves the user to place the call.
     */
    public void call(DynamicUserInfoBean staffBean, String number) {
        if (!StringUtils.isEmpty(number)) {
            saveOftenContact(staffBean);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    public void sendMessage(String number) {
        if (!StringUtils.isEmpty(number)) {
            // The smsto URI opens a messaging app with the recipient filled in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            startActivity(intent);
        }
    }

    public void goDetail(DynamicUserInfoBean staffBean) {
        // The avatar string becomes the data URI of ZoomImageActivity; with no avatar, the tap is
        // ignored.
        if (!StringUtils.isEmpty(staffBean.getAvatar())) {
            Intent intent = new Intent(this, ZoomImageActivity.class);
            intent.setData(Uri.parse(staffBean.getAvatar()));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // no staff data yet (loading or error page): only the back button works
        DynamicUserInfoBean staffBean = staffList == null || staffList.isEmpty() ? null : staffList.get(currentPosition);
        if (staffBean == null && v.getId() != R.id.id_contact_detail_ivback) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_contact_detail_ivback:
                finish();
                break;
            case R.id.img_info_share:
                shareUserInfo(staffBean);
                break;
            case R.id.img_avatar:
                goDetail(staffBean);
                break;
            case R.id.lyt_chat:
            // Both chat entries open a private RongIM conversation keyed by the user id, titled
            // with a "[formcontact]" tag plus the name, and then record the contact.
            case R.id.txt_chat_bottom:
                String targetId = staffBean.getUserId();
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, targetId + "", "[formcontact]" + staffBean.getEmpName());
                saveOftenContact(staffBean);
                break;
            case R.id.lyt_call:
                // An empty mobile turns this into a no-op inside call.
                call(staffBean, staffBean.getMobile());
                break;
        }
    }

    /**
     * 调用系统方法分享
     */
    private void shareUserInfo(DynamicUserInfoBean staffBean) {
        Intent intent;
        // For name "Li", mobile "138" and email "a@b", the text is "Li\nTel:138\nE-mail:a@b";
        // without a mobile the Tel line is dropped. String.format prints a null email as "null".
        if (staffBean != null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            String text;
            if (!StringUtils.isEmpty(staffBean.getMobile())) {
                text = String.format("%s\nTel:%s\nE-mail:%s", staffBean.getEmpName(), staffBean.getMobile(), staffBean.getEmail());
            } else {
                text = String.format("%s\nE-mail:%s", staffBean.getEmpName(), staffBean.getEmail());
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            // The share goes through a chooser titled with the share_card string, so the user
            // picks the receiving app.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_card)));
        }
    }

    /**
     * Builds a recent-contact entry and hands it to ContactDataBaseUtils.replace. Inside staff
     * (isInside "Y") store their account number; anyone else stores the user id in its place.
     */
    private void saveOftenContact(DynamicUserInfoBean staffBean) {
        TopContactBean topContactBean = new TopContactBean();
        topContactBean.setTargetId(staffBean.getUserId());
        if ("Y".equals(staffBean.getIsInside())) {
            topContactBean.setAccountNumber(staffBean.getAccountNumber());
        } else {
            topContactBean.setAccountNumber(staffBean.getUserId());
        }
        topContactBean.setTargetTel(staffBean.getMobile());
        topContactBean.setTargetName(staffBean.getEmpName());
        topContactBean.setTargetUrl(staffBean.getAvatar());
        topContactBean.setGender(staffBean.getGender());
        // The menu id covers every organisation in the list, not just the page shown.
        topContactBean.setMenuId(getMenuId());
        ContactDataBaseUtils.replace(topContactBean);
    }

    /**
     * Appends one entry per record: "inner" or "srmoutter" plus the organisation id and a
     * semicolon. A list of an inside record in org 5 and an outside one in org 9 gives
     * "inner5;srmoutter9;", and an empty list gives "".
     */
    private String getMenuId() {
        String id = "";
        for (DynamicUserInfoBean staffBean : staffList) {
            if ("Y".equals(staffBean.getIsInside())) {
                id += "inner" + staffBean.getOrganizationId() + ";";
            } else {
                id += "srmoutter" + staffBean.getOrganizationId() + ";";
            }
        }
        return id;
    }

    public void showActionSheetCommon(final String content) {
        // The theme is switched before the sheet is constructed. Because the sheet has only the
        // copy item, any item tap copies, while cancel or an outside touch just closes it.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");
        menuView.addItems("复制");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                copy(content);
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    public void showActionSheetNumber(final DynamicUserInfoBean staffBean, final String number) {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");
        menuView.addItems("拨打电话", "发送短信", "复制", "保存到手机通讯录");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // Item positions follow the order given to addItems: 0 dial, 1 SMS, 2 copy, 3 save
                // to the phone's contacts.
                switch (itemPosition) {
                    case 0:
                        call(staffBean, number);
                        break;
                    case 1:
                        sendMessage(number);
                        break;
                    case 2:
                        copy(number);
                        break;
                    case 3:
                        preAddContact(staffBean, number);
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    private void copy(final String content) {
        // Uses the text-only setText of android.content.ClipboardManager, then confirms with a
        // toast.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(UserInfoActivity.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hold the arguments of a pending contact save across the permission dialog so
     * onRequestPermissionsResult can finish it; each new request overwrites them.
     */
    private DynamicUserInfoBean userForPermission;
    private String phoneForPermission;

    private void preAddContact(DynamicUserInfoBean staffBean, String number) {
        // Runtime permissions exist only from API 23. Below that, contact permissions are granted
        // at install time, so the contact is written at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkReadPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
            int checkWritePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS);
            String[] perssions = {};
            // The request lists only the missing permissions: both of them, read only, or write
            // only.
            if (checkReadPermission != PackageManager.PERMISSION_GRANTED && checkWritePermission != PackageManager.PERMISSION_GRANTED) {
                perssions = new String[]{Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS};
            } else if (checkReadPermission != PackageManager.PERMISSION_GRANTED) {
                perssions = new String[]{Manifest.permission.READ_CONTACTS};
            } else if (checkWritePermission != PackageManager.PERMISSION_GRANTED) {
                perssions = new String[]{Manifest.permission.WRITE_CONTACTS};
            }
            if (checkReadPermission != PackageManager.PERMISSION_GRANTED || checkWritePermission != PackageManager.PERMISSION_GRANTED) {
                userForPermission = staffBean;
                phoneForPermission = number;
                // Request code 1 is the case that onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, perssions, 1);
            } else {
                addContact(staffBean.getEmpName(), number, staffBean.getEmail());
            }
        } else {
            addContact(staffBean.getEmpName(), number, staffBean.getEmail());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The save goes ahead only when every requested permission came back granted;
                // otherwise the user is told to grant contacts access in settings.
                if (isAllPerssionsGranted(grantResults)) {
                    addContact(userForPermission.getEmpName(), phoneForPermission, userForPermission.getEmail());
                } else {
                    Toast.makeText(this, "请在设置->应用管理中，授予本应用通讯录权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isAllPerssionsGranted(int[] grantResults) {
        // An empty array returns true, because the loop finds nothing to reject.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param name        姓名
     * @param phoneNumber 手机号
     * @param email       邮箱
     */
    public void addContact(String name, String phoneNumber, String email) {
        // Inserts an empty raw contact and takes its id, then adds data rows linked to it through
        // RAW_CONTACT_ID: a given name, a mobile number and, if one is present, a work email. Any
        // exception shows the permission message.
        try {
            ContentValues values = new ContentValues();
            Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // One ContentValues object is reused and cleared between rows, so no column carries
            // over into the next insert.
            values.clear();

            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, name);
            //向联系人URI添加联系人名字
            Uri uri = getContentResolver().insert(Data.CONTENT_URI, values);
            LogUtils.e("URI", uri.toString());
            // A returned URI ending in "/0" is read as a refused insert. The permission message is
            // shown, and the phone and email rows are skipped.
            if (uri.toString().endsWith("/0")) {
                Toast.makeText(this, "请在设置->应用管理中，授予本应用通讯录权限", Toast.LENGTH_SHORT).show();
            } else {
                values.clear();

                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, phoneNumber);
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                //向联系人电话号码URI添加电话号码
                getContentResolver().insert(Data.CONTENT_URI, values);
                values.clear();

                // A null email is skipped, but an empty string is still written as a row.
                if (email != null) {
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    values.put(Email.DATA, email);
                    values.put(Email.TYPE, Email.TYPE_WORK);
                    //向联系人Email URI添加Email数据
                    getContentResolver().insert(Data.CONTENT_URI, values);
                }
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            Toast.makeText(this, "请在设置->应用管理中，授予本应用通讯录权限", Toast.LENGTH_SHORT).show();
        }
    }
}
