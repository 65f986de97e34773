/*
 * Shows the contacts tab as an expandable list and routes taps on it to the screens that handle
 * each kind of entry. The presenter fills the list through updateContact, and onWebContact then
 * adds each company's contact apps as extra child rows. The shared mMulContacts list is the data
 * behind both the adapter and every position lookup. Its groups are typed 0 for action headers, 1
 * for companies with departments, 2 for the often-used contacts and 3 for dividers. Adding a
 * contact runs from the add button through one of three entry modes (manual template, card scan or
 * phone-contacts import) into goAddPage. goAddPage opens a local or online page with a JSON
 * payload.
 */
package com.zennomex.hrms.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.CardActivity;
import com.zennomex.hrms.activity.EnterpriseSubscriptionActivity;
import com.zennomex.hrms.activity.SearchActivity;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.activity.WebContactListActivity;
import com.zennomex.hrms.adapter.MulContactAdapter;
import com.zennomex.hrms.base.BaseAppFragment;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.bean.OftenContacts;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.contact.activity.ContactActivity;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.GroupListActivity;
import com.zennomex.hrms.presenter.MulContactFragmentPresenter;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.ListDialog;
import com.zennomex.hrms.view.PopupDialog;
import com.zennomex.hrms.view.UpdateProgressbar;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the list's click, child-click and long-click listener, so
 * every list interaction arrives in one of the overrides below.
 */
public class MulContactFragment extends BaseAppFragment implements IMulContactFragment, AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    private static final String TAG = "MulContactFragment";
    @BindView(R.id.lsv_contact)
    ExpandableListView lsvContact;
    @BindView(R.id.ev_empty)
    EmptyView emptyView;
    @BindView(R.id.id_contact_iv_scan)
    ImageView ivScan;
    @BindView(R.id.tv_add_contact)
    ImageView ivAddContact;
    private MulContactAdapter mAdapter;
    private DialogLoad dialogLoad;
    /**
     * Maps an organization id to that company's app set. It stays null until the first
     * onWebContact callback, and onChildClick checks for that.
     */
    private HashMap<String, ApplicationBeanBiz> orgAppMap;
    /**
     * Holds all contact apps of all companies, in list order. The add button, search and detail
     * lookups read it, and it is rebuilt on each onWebContact.
     */
    private ArrayList<ApplicationBean> webContact = new ArrayList<>();

    /**
     * Request code passed to CardActivity for card scans. This fragment's onActivityResult only
     * handles the contact-picker code.
     */
    private static final int REQUEST_SCAN_CARD = 113;

    /**
     * These keys and action values make up the JSON payload handed to contact pages.
     * CONTACT_ACTION_TYPE selects the main, detail or add path in both page openers.
     */
    public static final String CONTACT_ACTION_TYPE = "contact_action_type";
    public static final String CONTACT_EXTRA = "contact_extra";
    public static final String CONTACT_SKIP_URL = "skipUrl";
    public static final int CONTACT_ACTION_ADD = 1;
    public static final int CONTACT_ACTION_DETAIL = 2;
    public static final int CONTACT_ACTION_MAIN = 3;

    private MulContactFragmentPresenter contactFragmentPresenter = null;
    /**
     * Typed group rows backing the adapter. It is cleared and rebuilt by updateContact and patched
     * in place by onWebContact and updateOfftenContacts.
     */
    private ArrayList<MulContactBean> mMulContacts = new ArrayList<>();
    /**
     * 是否显示等待款
     */
    private boolean shouldDialogShow = false;
    /**
     * Request code for the system contact picker, kept distinct from REQUEST_SCAN_CARD so
     * onActivityResult can tell the results apart.
     */
    private static final int REQUEST_PICK_SYSTEM_CONTACT = 0x111;
    /**
     * Set just before the picker is launched and read in onActivityResult, so the picked contact
     * is added through the app the user chose. Manual entry clears it.
     */
    private ApplicationBean currentAddSystemContactApplicationBean; // 从手机通讯录导入联系人时所用的菜单


    @Override
    public int setContentView() {
        return R.layout.fragment_mul_contact;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        // The adapter must be attached before loadData creates the presenter, which may call back
        // into updateContact.
        setAdapter();
        dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        loadData();
        lsvContact.setGroupIndicator(null);
        lsvContact.setOnGroupClickListener(this);
        lsvContact.setOnChildClickListener(this);
        lsvContact.setOnItemLongClickListener(this);

        // Only the network-error button retries loading. The no-data state's button does nothing
        // here.
        emptyView.setListener(new EmptyView.OnButtonClickListener() {
            @Override
            public void onClick(TextView textView, boolean isNetwork) {
                if(isNetwork){
                    contactFragmentPresenter.initData();
                }
            }
        });
    }

    /**
     * Type-0 header rows consume the click (returning true), so they never expand or collapse and
     * instead open the group list or the channel subscription screen by tag. All other groups
     * return false and keep the default expand and collapse behaviour.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean result = false;
        if (mMulContacts.get(groupPosition).getType() == 0) {
            result = true;
            if (mMulContacts.get(groupPosition).getTag().equals("group")) {
                Intent intent = new Intent(getActivity(), GroupListActivity.class);
                startActivity(intent);

            } else if (mMulContacts.get(groupPosition).getTag().equals("chanel")) {
                EnterpriseSubscriptionActivity.actionStart(getActivity());
            }

        }
        return result;
    }

    /**
     * For a company group, department ids -1 and -2 are fixed client and supplier entries, type 6
     * rows are contact apps added by onWebContact, and any other row opens that department's
     * contact list. For the often-contacts group the child opens the contact's detail page.
     * Returning false lets the list keep its default child-click handling.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (mMulContacts.get(groupPosition).getType() == 1) {
            String orgId = mMulContacts.get(groupPosition).getCompany().getOrganizationId();
            // Publishes the tapped company's app set through setResultAppList before any
            // navigation, but only once onWebContact has supplied a map holding that organization.
            if (orgAppMap != null && orgAppMap.get(orgId) != null) {
                setResultAppList(orgAppMap.get(orgId));
            }
            ArrayList<AdDeptInfoBean> deptList = mMulContacts.get(groupPosition).getCompany().getDepts();
            if (deptList.get(childPosition).getId() == -1) {
                WebContactListActivity.startActivity(getActivity(), "客户", "client"
                        , mMulContacts.get(groupPosition).getCompany().getOrganizationId());
            } else if (deptList.get(childPosition).getId() == -2) {
                WebContactListActivity.startActivity(getActivity(), "供应商", "supplier"
                        , mMulContacts.get(groupPosition).getCompany().getOrganizationId());
            } else if (deptList.get(childPosition).getType() == 6) {
                // App rows use the application view holder, so its progress bar and continue
                // button can report the download if the page is not yet local.
                MulContactAdapter.ViewHolderApplication holder = (MulContactAdapter.ViewHolderApplication) v.getTag();
                JSONObject object = new JSONObject();
                try {
                    object.put(CONTACT_ACTION_TYPE, CONTACT_ACTION_MAIN);
                    object.put(CONTACT_SKIP_URL, "contactList");
                    ApplicationBean applicationBean = mMulContacts.get(groupPosition).getCompany().getDepts().get(childPosition).getApplicationBean();
                    LogUtils.e("MulContactFragment0",applicationBean.getMenuId());
                    openOrDownloadPage(applicationBean, holder.progressbar, holder.rltContinue, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                int deptId = deptList.get(childPosition).getId();
                Intent intent = new Intent(getContext(), ContactActivity.class);
                intent.putExtra("organizationId", mMulContacts.get(groupPosition).getCompany().getOrganizationId());
                intent.putExtra("id", deptId);
                intent.putExtra("isContact", true);
                startActivity(intent);
            }
        } else if (mMulContacts.get(groupPosition).getType() == 2) {
            TopContactBean contactBean = mMulContacts.get(groupPosition).getOftenContacts().getmOftenContact().get(childPosition);
            goDetailPage(contactBean);
        }
        return false;
    }

    /**
     * mMulContacts is never replaced, only cleared and refilled, so the adapter keeps seeing the
     * same list object.
     */
    private void setAdapter() {
        mAdapter = new MulContactAdapter(getContext(), mMulContacts);
        lsvContact.setAdapter(mAdapter);
    }

    /**
     * Refreshes the often-contacts group on each resume, for example after a contact was used or
     * removed on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateOfftenContacts();
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (contactFragmentPresenter == null) {
            contactFragmentPresenter = new MulContactFragmentPresenter(this);
        }
    }

    /**
     * On becoming visible it reloads menu data and replays the last requested loading-dialog
     * state, which showDialog may have recorded while the fragment was hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (contactFragmentPresenter != null) {
                contactFragmentPresenter.getMenuData();
            }
            showDialog(shouldDialogShow);
        }
    }
    @Override
    public int setStatusBarColor() {
        return Utils.getColor(R.color.white);
    }
    /**
     * Rebuilds the list in a fixed order: channel header, divider, the presenter's rows, then
     * divider plus often contacts when any exist. Every group is then expanded so departments and
     * contacts show without a tap.
     */
    @Override
    public void updateContact(ArrayList<MulContactBean> contactDatas) {
        emptyView.setVisibility(View.GONE);
        mMulContacts.clear();
        initGroupAndChanel();
        mMulContacts.addAll(contactDatas);
        initOftenContacts();
        mAdapter.notifyDataSetChanged();
        for (int i = mMulContacts.size() - 1; i >= 0; i--) {
            lsvContact.expandGroup(i, true);
        }
    }

    //设置企业频道
    private void initGroupAndChanel() {
        MulContactBean channelBean = new MulContactBean();
        channelBean.setType(0);
        channelBean.setResID(R.drawable.img_enterprise_chanel);
        channelBean.setTag("chanel");
        channelBean.setText("企业频道");
        mMulContacts.add(channelBean);

        MulContactBean dividerBean = new MulContactBean();
        dividerBean.setType(3);
        mMulContacts.add(dividerBean);
    }

    //设置常用联系人
    private void initOftenContacts() {

        MulContactBean dividerBean = new MulContactBean();
        dividerBean.setType(3);

        MulContactBean mulContactBean = new MulContactBean();
        mulContactBean.setType(2);

        OftenContacts oftenContacts = new OftenContacts();
        oftenContacts.setText("常用联系人");
        ArrayList<TopContactBean> oftenContactList = ContactDataBaseUtils.getOftenContactIncludeWeb();

        oftenContacts.setmOftenContact(oftenContactList);
        mulContactBean.setOftenContacts(oftenContacts);
        if (oftenContactList.size() > 0) {
            mMulContacts.add(dividerBean);
            mMulContacts.add(mulContactBean);
            // Expands the group just appended, which is the last one.
            lsvContact.expandGroup(mMulContacts.size() - 1, true);
        }

    }

    //更新常用
    private void updateOfftenContacts() {
        if(mMulContacts.size()==0){
            return ;
        }
        ArrayList<TopContactBean> oftenContactList = ContactDataBaseUtils.getOftenContactIncludeWeb();
        if (oftenContactList.size() == 0) {
            for (int i = 0; i < mMulContacts.size(); i++) {
                if (mMulContacts.get(i).getType() == 2) {
                    // Only the first type-2 entry and the separator added before it are removed,
                    // and the method returns right away, so the index shift caused by remove does
                    // not matter.
                    mMulContacts.remove(i);
                    mMulContacts.remove(i - 1);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        for (int i = 0; i < mMulContacts.size(); i++) {
            if (mMulContacts.get(i).getType() == 2) {
                mMulContacts.get(i).getOftenContacts().setmOftenContact(oftenContactList);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        initOftenContacts();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The search screen receives the current contact apps as its initial menu data.
     */
    @OnClick(R.id.et_setting_look)
    public void goSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("EXTRA_MENU_INIT_DATA", webContact);
        startActivity(intent);
    }

    /**
     * With more than one contact app a drop-down lists them, using each item id as its index into
     * webContact. With one app it goes straight to that app's add flow.
     */
    @OnClick(R.id.tv_add_contact)
    public void addContact() {

        if (webContact.size() > 1) {

            PopupDialog popupMenu = new PopupDialog(getContext());
            PopupDialog.Menu items = popupMenu.getMenu();

            for (int i = 0; i < webContact.size(); i++) {
                items.add(Menu.NONE, i, webContact.get(i).getMenuName(), webContact.get(i).getMenuIcon());
            }

            popupMenu.showAsDropdown(ivAddContact, new PopupDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(PopupDialog.MenuItem item) {
                    int index = item.getItemId();
                    onAddContact(webContact.get(index));
                }
            });
        } else {
            onAddContact(webContact.get(0));
        }

    }

    /**
     * canOpenPage gates the whole flow. Option 0 starts from an empty template whose keys match
     * those getContactDetails fills. Option 1 asks for camera or album, then scans a card with
     * this app. Option 2 remembers the app and reads the phone's contacts.
     */
    public void onAddContact(final ApplicationBean applicationBean ) {
        if(canOpenPage(applicationBean)){
                OptionsPopupDialog.newInstance(getActivity(), new String[]{"手工录入", "名片扫描", "手机通讯录导入"}).setOptionsPopupDialogListener(
                        i -> {
                            if (i == 0) {
                                JSONObject contactTemplate ;
                                try {
                                     // The template lists every field the add page expects, all
                                     // empty, so a manual entry opens with blank inputs. If
                                     // parsing ever fails, an empty object is sent instead.
                                     contactTemplate = new JSONObject("{\n" +
                                            "                \"name\": \"\",\n" +
                                            "                \"phone\": \"\",\n" +
                                            "                \"email\": \"\",\n" +
                                            "                \"fullName\": \"\",\n" +
                                            "                \"department\": \"\",\n" +
                                            "                \"position\": \"\",\n" +
                                            "                \"addressDetails\": \"\",\n" +
                                            "                \"addressZipCode\": \"\",\n" +
                                            "                \"remark\": \"\"\n" +
                                            "            }");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                   contactTemplate = new JSONObject();
                                }
                                goAddPage(applicationBean , contactTemplate);
                                currentAddSystemContactApplicationBean = null;
                            }else if(i == 1){
                                OptionsPopupDialog.newInstance(getActivity(), new String[]{ "拍照","从相册中选择"}).setOptionsPopupDialogListener(
                                        id -> CardActivity.startActivity(MulContactFragment.this, REQUEST_SCAN_CARD, id,applicationBean)).show();
                            }else if(i == 2){
                                currentAddSystemContactApplicationBean = applicationBean;
                                readSystemContact();
                            }
                        }).show();
        }

    }

    /**
     * With READ_CONTACTS granted it opens the system contact picker. Otherwise it requests the
     * permission with code 1, and onRequestPermissionsResult calls back here once it is granted.
     */
    private void readSystemContact() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            final Intent intent = new Intent( Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_SYSTEM_CONTACT);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }

    }

    /**
     * A grant retries the picker. A denial only shows a toast asking the user to enable the
     * contacts permission in system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readSystemContact();
                } else {
                    Toast.makeText(getActivity(), "请手动去 系统设置-权限设置，设置 读写联系人 为允许", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Menu ids containing inner or srmoutter open the in-app user profile by target id. Any other
     * id is matched to a contact app in webContact and opens that app's detail page, with the
     * account number as contactId. If no app matches, nothing happens.
     */
    private void goDetailPage(TopContactBean topContactBean) {
        if ((topContactBean != null && topContactBean.getMenuId().contains("inner")) || topContactBean.getMenuId().contains("srmoutter")) {
            UserInfoActivity.startActivity(getActivity(), topContactBean.getTargetId());
        } else {

            String menuId = topContactBean.getMenuId();

            ApplicationBean applicationBean = getContactAppByMenuId(menuId);
            if (applicationBean != null) {

                try {
                    JSONObject object = new JSONObject();
                    object.put(CONTACT_ACTION_TYPE, CONTACT_ACTION_DETAIL);
                    object.put(CONTACT_SKIP_URL, "contactDetail");

                    JSONObject idObject = new JSONObject();
                    idObject.put("contactId", topContactBean.getAccountNumber());

                    Log.d(TAG, "goDetailPage: " + topContactBean.getAccountNumber());
                    object.put(CONTACT_EXTRA, idObject);

                    // LOCAL menus open from downloaded files, and all other menu types open
                    // online.
                    if ("LOCAL".equals(applicationBean.getMenuType())) {
                        doOpenNativePage(applicationBean, object);
                    } else {
                        doOpenOnlinePage(applicationBean, object);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "数据为空", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Returns the first app whose menu id equals the given id, or null when webContact has none.
     * menuId must be non-null.
     */
    private ApplicationBean getContactAppByMenuId(String menuId) {
        ApplicationBean ret = null;
        Iterator<ApplicationBean> iterator = webContact.iterator();
        while (iterator.hasNext()) {
            ApplicationBean bean = iterator.next();
            if (menuId.equals(bean.getMenuId())) {
                ret = bean;
                break;
            }
        }
        return ret;
    }

    /**
     * Wraps the contact fields under CONTACT_EXTRA with the add action, the contactAdd skip url
     * and the app's menu id. Both page openers then pick the add path from the action.
     */
    private void goAddPage(ApplicationBean applicationBean,JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CONTACT_ACTION_TYPE, CONTACT_ACTION_ADD);
            jsonObject.put(CONTACT_SKIP_URL, "contactAdd");
            jsonObject.put("menuId",applicationBean.getMenuId());
            jsonObject.put(CONTACT_EXTRA,object);
            if ("LOCAL".equals(applicationBean.getMenuType())) {
                doOpenNativePage(applicationBean, jsonObject);
            } else {
                doOpenOnlinePage(applicationBean, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans a card without a contact app, unlike the scan offered inside onAddContact.
     */
    @OnClick(R.id.id_contact_iv_scan)
    public void scan() {
        OptionsPopupDialog.newInstance(getActivity(), new String[]{"相机", "图库"}).setOptionsPopupDialogListener(
                i -> CardActivity.startActivity(MulContactFragment.this, REQUEST_SCAN_CARD, i, null)).show();

    }

    /**
     * Flags the presenter before the base class tears down the views, so it can tell that the view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        if (contactFragmentPresenter != null) {
            contactFragmentPresenter.setDestoryView(true);
        }
        super.onDestroyView();
    }

    /**
     * Only the no-permission and no-internet errors change the empty view. Other error types leave
     * it as it is.
     */
    @Override
    public void setError(NetErrorType type) {
        if (type == NetErrorType.NOPERMISSION) {
            emptyView.showNoData();
        } else if (type == NetErrorType.NO_INTERNET_CONECT) {
            emptyView.showNetworkBlockedView();
        }

    }

    /**
     * The requested state is stored even when the dialog cannot show yet, so setUserVisibleHint
     * can apply it later. The dialog only shows while the fragment is visible to the user.
     */
    @Override
    public void showDialog(boolean isShow) {
        shouldDialogShow = isShow;
        if (dialogLoad != null) {
            if (isShow && getUserVisibleHint()) {
                dialogLoad.show();
            } else {
                dialogLoad.dismiss();
            }
        }

    }

    /**
     * For each company group it runs clearMenuDept and then appends one type-6 department row per
     * contact app of that organization. The same apps are collected into webContact. Companies
     * whose app list is null or empty get no rows. The add button is visible only when at least
     * one app exists.
     */
    @Override
    public void onWebContact(HashMap<String, ApplicationBeanBiz> appMap) {
        orgAppMap = appMap;
        webContact.clear();

        for (MulContactBean mulContactBean : mMulContacts) {
            if (mulContactBean.getType() != 1) {
                continue;
            }
            String orgId = mulContactBean.getCompany().getOrganizationId();

            mulContactBean.clearMenuDept();

            ApplicationBeanBiz appBiz = appMap.get(orgId);
            if (appBiz.getContactAppList() == null || appBiz.getContactAppList().size() <= 0) {
                continue;
            }

            webContact.addAll(appBiz.getContactAppList());

            for (ApplicationBean applicationBean : appBiz.getContactAppList()) {
                AdDeptInfoBean adDeptInfoBean = new AdDeptInfoBean();
                adDeptInfoBean.setType(6);
                adDeptInfoBean.setApplicationBean(applicationBean);
                mulContactBean.getCompany().getDepts().add(adDeptInfoBean);
            }
        }

        mAdapter.notifyDataSetChanged();
        if (webContact.size() > 0) {
            ivAddContact.setVisibility(View.VISIBLE);
        } else {
            ivAddContact.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the pressed view's coordinates back to a flat position and then to a group and
     * child pair. Group rows, where the child index is -1, and children outside the often-contacts
     * group are ignored. All paths return true, so a long press never falls through to a click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        int npos = lsvContact.pointToPosition((int) view.getX(), (int) view.getY());
        if (npos != AdapterView.INVALID_POSITION) {
            long pos = lsvContact.getExpandableListPosition(npos);
            final int childPos = ExpandableListView.getPackedPositionChild(pos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            if (childPos == AdapterView.INVALID_POSITION) {
                return true;
            }
            if (!(mMulContacts.get(groupPos).getType() == 2)) {
                return true;
            }
            final TopContactBean topContactBean = mMulContacts.get(groupPos).getOftenContacts().getmOftenContact().get(childPos);
            ListDialog.newInstance(getActivity(), new String[]{"删除"}, true, new ListDialog.OnDialogListItemClickListener() {
                @Override
                public void onClick(String item, int position, Dialog dialog) {

                    if (position == 0) {
                        String number = topContactBean.getAccountNumber();
                        // An empty account number cannot identify a stored contact, so the dialog
                        // just closes without deleting.
                        if (!"".equals(number)) {
                            ContactDataBaseUtils.deleteOftenContact(number);
                            updateOfftenContacts();
                        }
                    }
                    dialog.cancel();
                }
            }).show();
            return true;
        }
        return true;
    }

    /**
     * Finds the on-screen row for an app entry by menu id. The flat row index minus the first
     * visible position gives the child view index, and the row's holder supplies the progress bar.
     * The result is null when the group is collapsed or the row is scrolled off screen.
     */
    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        UpdateProgressbar progressbar = null;
        int rowPosition = -1;
        int firstPos = lsvContact.getFirstVisiblePosition();
        int[] postion = getPostion(menuId);
        if (postion != null) {
            rowPosition = getChildViewPosition(postion[0], postion[1]);
        }
        if (rowPosition > 0) {
            View rowView = lsvContact.getChildAt(rowPosition - firstPos);
            if (rowView != null) {
                MulContactAdapter.ViewHolderApplication viewHolder = (MulContactAdapter.ViewHolderApplication) rowView.getTag();
                progressbar = viewHolder.progressbar;
            }
        }
        return progressbar;
    }

    /**
     * Same lookup as getProgressBar, returning the row's continue button instead.
     */
    @Override
    protected RelativeLayout getRltContinueBtn(String menuId) {
        RelativeLayout rltContinue = null;
        int rowPosition = -1;
        int firstPos = lsvContact.getFirstVisiblePosition();
        int [] postion = getPostion(menuId);
        if(postion!=null){
            rowPosition = getChildViewPosition(postion[0],postion[1]);
        }
        if(rowPosition>0){
            View rowView = lsvContact.getChildAt(rowPosition - firstPos);
            if (rowView != null) {
                MulContactAdapter.ViewHolderApplication viewHolder = (MulContactAdapter.ViewHolderApplication) rowView.getTag();
                rltContinue = viewHolder.rltContinue;
            }
        }
        return rltContinue;
    }

    /**
     * Returns the group and child indices of the first type-6 entry, in any company, whose app has
     * the given menu id, or null if there is none.
     */
    private int[] getPostion(String menuId){
        for (int i = 0; i < mMulContacts.size(); i++) {
            if (mMulContacts.get(i).getType() == 1) {
                ArrayList<AdDeptInfoBean> mDepts = mMulContacts.get(i).getCompany().getDepts();
                for (int j = 0; j < mDepts.size(); j++) {
                    if (mDepts.get(j).getType() == 6) {
                        if (menuId.equals(mDepts.get(j).getApplicationBean().getMenuId())) {
                            return new int[]{i,j};
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Computes a child's flat row index. Each earlier expanded group adds its getChildViewCount
     * and each collapsed one adds one row, then childPosition plus one is added for the child's
     * own group header. For example, with group 0 collapsed, child 2 of group 1 gives 1 + 2 + 1 =
     * 4. A collapsed target group yields -1.
     */
    private int getChildViewPosition(int groupPostion,int childPosition) {
        int result;
        if (lsvContact.isGroupExpanded(groupPostion)) {
            int position = 0;
            for (int j = 0; j < groupPostion; j++) {
                if (lsvContact.isGroupExpanded(j)) {
                    position = position + mMulContacts.get(j).getChildViewCount();
                }else {
                    position = position + 1;
                }
            }
            result = position + childPosition +1 ;
        }else {
            result = -1;
        }

        return result;
    }

    /**
     * The path is files dir, then www, then menu id, then the action-specific local path, with the
     * main page as the default action. For example, menu m1 with main path index.html resolves to
     * www/m1/index.html. A missing file drops the menu from the local cache and the hotpatch
     * table. The page opens only when the file exists and the menu is still registered.
     */
    @Override
    protected void doOpenNativePage(ApplicationBean applicationBean, JSONObject extra) {
        try {
            extra.put("menuId", applicationBean.getMenuId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String menuLocalPath = null;

        int action = extra.optInt(CONTACT_ACTION_TYPE, CONTACT_ACTION_MAIN);
        if (action == CONTACT_ACTION_MAIN) {
            menuLocalPath = applicationBean.getContactMainPath();
        } else if (action == CONTACT_ACTION_DETAIL) {
            menuLocalPath = applicationBean.getContactDetailPath();
        } else if (action == CONTACT_ACTION_ADD) {
            menuLocalPath = applicationBean.getContactAddPath();
        }
        String postPath = applicationBean.getMenuId() + "/" + menuLocalPath;
        String path = getActivity().getFilesDir().getPath() + "/" + "www" + "/" + postPath;
        boolean isExist = Utils.isFileExist(path);
        if (isExist == false) {//校验本地文件是否存在
            mLocalMenuInfor.remove(applicationBean.getMenuId());
            HotpatchDataBaseUtils.delete(applicationBean);
        } else if(HotpatchDataBaseUtils.isMenuExist(applicationBean)){
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
            intent.putExtra("target_url", "www/" + postPath);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra(CONTACT_EXTRA, extra.toString());
            intent.putExtra("title", applicationBean.getMenuName());
            /**
             * 路径为 files + www + menuId 文件夹
             */
            intent.putExtra("target_path", getActivity().getFilesDir().getAbsolutePath().concat("/www/").concat(applicationBean.getMenuId()));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Picks the URL for the payload's action, defaulting to the main page. The method does nothing
     * when that URL is empty, so menuId and the click statistic are only recorded for pages
     * actually opened.
     */
    @Override
    protected void doOpenOnlinePage( ApplicationBean applicationBean, @Nullable JSONObject extra) {
        String targetUrl = null;
        int action = extra.optInt(CONTACT_ACTION_TYPE, CONTACT_ACTION_MAIN);
        if (action == CONTACT_ACTION_MAIN) {
            targetUrl = applicationBean.getContactMainPath();
        } else if (action == CONTACT_ACTION_DETAIL) {
            targetUrl = applicationBean.getContactDetailPath();
        } else if (action == CONTACT_ACTION_ADD) {
            targetUrl = applicationBean.getContactAddPath();
        }
        if (!StringUtils.isEmpty(targetUrl)) {
            try {
                extra.put("menuId", applicationBean.getMenuId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", targetUrl);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.putExtra(CONTACT_EXTRA, extra.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Only picker results are handled here. A successful pick is converted to the add-page JSON
     * and sent through the app remembered before the picker opened, and that app is then cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_SYSTEM_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        JSONObject resultJson = getContactDetails(uri);
                        Log.d(TAG, "onActivityResult: " + data.toString() + " " + uri + "  " + resultJson);
                        goAddPage(currentAddSystemContactApplicationBean, resultJson);
                        currentAddSystemContactApplicationBean = null;
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
            }

        }
    }

    /**
     * Collects the picked contact into the keys of the manual-entry template: the name, first
     * phone, first postal address, organization company and title, first email and note. The
     * department and zip code are never filled. If the contact row cannot be read, an empty object
     * is returned.
     */
    private JSONObject getContactDetails(Uri contactData) throws JSONException {
        ContentResolver contentResolver = getActivity().getContentResolver();
        // 查询所选的联系人
        Cursor cursor = contentResolver.query(contactData, null, null, null, null);
        JSONObject main = new JSONObject();
        if (cursor != null && cursor.moveToFirst()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            main.put("name",displayName);
            int phoneNum = cursor.getInt(phoneColumn);

            // The id, name and phone flag are already read, so the contact cursor is closed before
            // the per-kind data queries that use contactId.
            cursor.close();

            // The phone table is only queried when the contact reports having at least one number.
            if (phoneNum > 0) {
                // 获得联系人的电话号码的cursor;
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                if (phones != null) {
                    //遍历所有的电话号码
                    if (phones.moveToFirst()) {
                        while (phones.isAfterLast() == false) {
                            String strPhoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Every phone row is visited, but only the first number is kept.
                            if(!main.has("phone")) {
                                main.put("phone", strPhoneNumber);
                            }
                            phones.moveToNext();
                        }
                    }
                    phones.close();
                }


            }

            // 查询地址信息
            Cursor postal = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (postal != null) {
                if (postal.moveToFirst()) {
                    String workAddress = postal.getString(postal.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                    main.put("addressDetails",workAddress);
                }
                postal.close();
            }
            // 查询公司和职位
            String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] orgWhereParams = new String[]{contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
            // Organization rows store the company name in DATA and the job title in DATA4, which
            // map to fullName and position.
            Cursor orgCur = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, orgWhereParams, null);
            if (orgCur != null) {
                if (orgCur.moveToFirst()) {
                    String fullName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                    String position = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
                    main.put("fullName",fullName);
                    main.put("position",position);
                }
                orgCur.close();
            }
            // 查询email
            Cursor emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (emails != null) {
                if (emails.moveToFirst()) {
                    String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    main.put("email",emailAddress);
                }
                emails.close();
            }
            // 查询备注
            String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] noteWhereParams = new String[]{contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
            // Only the first note row is used, and it becomes the remark field.
            Cursor noteCur = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteWhereParams, null);
            if (noteCur != null) {
                if (noteCur.moveToFirst()) {
                    String noteStr = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                    main.put("remark",noteStr);
                }
                noteCur.close();
            }
        }

        return main;
    }
}
