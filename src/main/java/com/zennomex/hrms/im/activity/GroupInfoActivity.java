/*
 * Shows and edits the settings of one chat group: the member grid, avatar, name, bulletin, QR
 * code, the pin, no-disturb, add-to-contact and open-invite switches, and the actions for clearing
 * history, transferring the group and quitting or dismissing it. The group arrives as a GroupInfo
 * parcel in the launching intent. The activity then builds a GroupInfoPresenter, which does the
 * loading and server work and reports back through the IGroupInfoActivity callbacks
 * (updateGroupMembers, finisBasicData, setView and the various on…Finished methods). Changing the
 * avatar is a chain of activity results: camera or gallery, then the system crop screen, then an
 * upload. Member, name and quit changes are passed back to the caller through setResult codes.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.bumptech.glide.Glide;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.MemberListActivity;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.adapter.GroupInfoAdapter;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.GroupInfoPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.NoScrollGridView;
import com.zennomex.hrms.view.SwitchView;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imlib.model.Group;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Also acts as the click, grid-item and switch listener for its own views, so every dispatch is
 * keyed on view id.
 */
public class GroupInfoActivity extends BaseSwipeActivity implements View.OnClickListener, IGroupInfoActivity
        , AdapterView.OnItemClickListener, SwitchView.OnStateChangedListener {
    public static final String TAG = GroupInfoActivity.class.getName();

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult;
     * REQUEST_PERMISSION is matched only in onRequestPermissionsResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CROP = 1;
    private static final int CHOOSE_FILE = 2;
    private static final int REQUEST_GROUP_NAME_CODE = 100;
    /**
     * Result code handed to the caller when quitting or dismissing succeeds, right before finish.
     */
    public static final int RESULT_QUIT_DISMISS_GROUP = 101;
    public static final int REQUEST_GROUP_KICK_CODE = 102;
    private static final int REQUEST_GROUP_TRANSFER = 103;
    private static final int REQUEST_PERMISSION = 3;
    private static final int REQUEST_CODE_BULLET = 3;
    public static final int REQUEST_CHECK_ALL = 105;

    private TextView txtTitle;
    private RelativeLayout rltQuitGroup, rltOpenInvite;
    private NoScrollGridView gridView;
    private TextView txtAll, txtQuitGroup, txtBulletContent, txtBulletNotSet;
    private ProgressBar pbLoading;

    private GroupInfoAdapter adapter;
    /**
     * Backing list of the grid adapter; updateGroupMembers clears and refills this same instance
     * so the adapter keeps pointing at it.
     */
    private ArrayList<StaffInfo> staffInfos = new ArrayList<>();

    private ImageView ivAvatar;
    private TextView tvName;
    /**
     * Where takePic asks the camera to write the photo; read back when the TAKE_PICTURE result
     * arrives to start cropping.
     */
    private Uri outUri;

    /**
     * The single progress dialog that dialog(boolean, String) opens and closes around each slow
     * presenter call.
     */
    private ProgressDialog dialog;

    private GroupInfoPresenter groupInfoPresenter;
    private SwitchView swTop, swDisturb, swAddToContact, swOpenInvite;
    /**
     * False until the presenter calls setView; it decides the bulletin's read-only flag, the
     * quit-versus-dismiss path and whether the delete tile does anything.
     */
    private boolean isCreator = false;
    private RelativeLayout rltBarCode;
    /**
     * Last avatar URL known to be good, reloaded into ivAvatar when an upload fails.
     */
    private String lastAvatarUrl = "";//上次成功的url
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    /**
     * Group passed in by the caller; its name is updated locally after a rename.
     */
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent; the spacer view set up below fills the space it
        // leaves.
        StatusBarUtil.setTranslucentForImageViewInFragment(GroupInfoActivity.this, null);
        setContentView(R.layout.activity_im_group_info);

        setStatusBar(true);
        //Change status bar color to drawble
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below Android M, and on devices that are neither MIUI nor Flyme, the spacer gets the
        // drawable background; otherwise it is plain white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));

        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }

        // Sized to the device's status bar height so the content starts just below the bar.
        mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);


        //fetch data
        readIntent();
        initView();

        groupInfoPresenter = new GroupInfoPresenter(this, groupInfo);
        // The loading dialog stays up until finisBasicData or setErrorType hides it.
        dialog(true, "加载数据中,请稍后...");
        groupInfoPresenter.initData();
        setAdapter();
    }

    private void readIntent() {
        // Precondition: the caller must put GROUP_INFO in the intent; without it groupInfo is null
        // and the log line below throws.
        groupInfo = getIntent().getParcelableExtra("GROUP_INFO");
        LogUtils.e(GroupInfoActivity.class.getName(), groupInfo.getGroupId() +
                "-" + groupInfo.getGroupName());
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        gridView = (NoScrollGridView) findViewById(R.id.grv_group_info);
        gridView.setOnItemClickListener(this);
        txtAll = (TextView) findViewById(R.id.txt_all_members);
        findViewById(R.id.rl_modify_avatar).setOnClickListener(this);
        findViewById(R.id.rl_modify_name).setOnClickListener(this);
        findViewById(R.id.rl_bulletin).setOnClickListener(this);
        findViewById(R.id.rl_clear_message).setOnClickListener(this);
        findViewById(R.id.txt_all_members).setOnClickListener(this);
        findViewById(R.id.rl_transfer_group).setOnClickListener(this);
        rltBarCode = (RelativeLayout) findViewById(R.id.rl_barcode);
        rltBarCode.setOnClickListener(this);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        swTop = (SwitchView) findViewById(R.id.switch_top);
        swDisturb = (SwitchView) findViewById(R.id.switch_no_disturb);
        swAddToContact = (SwitchView) findViewById(R.id.switch_add_group_to_contact);
        rltOpenInvite = (RelativeLayout) findViewById(R.id.rlt_open_invite);
        swOpenInvite = (SwitchView) findViewById(R.id.switch_open_invite);
        swTop.setOnStateChangedListener(this);
        swDisturb.setOnStateChangedListener(this);
        swAddToContact.setOnStateChangedListener(this);
        swOpenInvite.setOnStateChangedListener(this);

        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(groupInfo.getGroupName());
        txtQuitGroup = (TextView) findViewById(R.id.txt_quit_group);
        txtBulletContent = (TextView) findViewById(R.id.txt_bullet_content);
        txtBulletNotSet = (TextView) findViewById(R.id.txt_bullet_not_set);
    }

    private void setAdapter() {
        adapter = new GroupInfoAdapter(this, staffInfos);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // rlt_quit_group gets its listener only in setView, so that case can fire only after the
        // presenter has decided whether the user is the creator.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_all_members:
                checkAllMembers();
                break;
            case R.id.rl_modify_name:
                modifyName();
                break;
            case R.id.rl_modify_avatar:
                modifyAvatar();
                break;
            case R.id.rl_bulletin:
                //跳转到公告界面
                BulletinActivity.starBulletinActivityForResult(this, groupInfo.getGroupId(),
                        groupInfo.getGroupName(), !isCreator, REQUEST_CODE_BULLET);
                break;
            case R.id.rl_transfer_group:
                transferGroup();
                break;
            case R.id.rl_barcode:
                showBarcode();
                break;
            case R.id.rl_clear_message:
                clearHistory();
                break;
            case R.id.rlt_quit_group:
                quitGroup();
                break;
            default:
                break;
        }
    }

    private void showBarcode() {
        // The QR payload comes from the QRCODE_GROUP_FORMAT string resource, filled with the group
        // id and the current user's id.
        String data = String.format(Locale.getDefault(),
                Utils.getString(R.string.QRCODE_GROUP_FORMAT),
                groupInfo.getGroupId(), Utils.getUserId());
        //二维码内容data，群名，头像，人数
        BarcodeActivity.startActivity(this,"群二维码",groupInfo.getGroupPortraitUri(), R.drawable
                .ic_hmap_logo,groupInfo.getGroupName(),groupInfoPresenter.getStaffInfos().size()+"人",
                "Y".equals(groupInfo.getIsInside()), data,groupInfo.getGroupId());
    }

    private void checkAllMembers() {
        Intent intent = new Intent(this, GroupMembersActivity.class);
        // The member list goes into the intent only below 500 entries; at 500 or more an empty
        // list is sent, so GroupMembersActivity gets no members from here.
        if (groupInfoPresenter.getStaffInfos().size() < 500){//小于500人才能传数据
            intent.putParcelableArrayListExtra("STAFF_INFO", groupInfoPresenter.getStaffInfos());
        }else{
            intent.putParcelableArrayListExtra("STAFF_INFO",new ArrayList<StaffInfo>());
        }
        intent.putExtra("TYPE", GroupMembersActivity.TYPE_SEARCH);
        // The Rong Group is built with a null portrait; only its id and name are filled in.
        Group group = new Group(groupInfo.getGroupId(),
                groupInfo.getGroupName(), null);
        intent.putExtra("INTENT_GROUP", group);
        intent.putExtra("EXTRA_IS_CREATOR", isCreator);
        startActivityForResult(intent,REQUEST_CHECK_ALL);
    }

    private void transferGroup() {
        ArrayList<StaffInfo> staffInfos = groupInfoPresenter.getStaffInfos();
        // Copies the list first so removing the creator does not change the presenter's own list;
        // remove relies on StaffInfo equality to find the creator entry.
        ArrayList<StaffInfo> infos = new ArrayList<>(staffInfos);
        infos.remove(groupInfoPresenter.getCreatorInfo());
        MemberListActivity.startMemberList(this, REQUEST_GROUP_TRANSFER,
                "请选择一个新群主", infos);
    }

    private void clearHistory() {
        // Asks for confirmation before clearing; the outcome comes back through
        // onClearMessageHistory, which only reports failure.
        TipDialog dialog = new TipDialog.Builder(this).setContent("确定删除群组的聊天记录吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        groupInfoPresenter.clearChatHistory();
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void quitGroup() {
        // The creator dismisses the group, anyone else quits it; the progress dialog stays up
        // until onQuitGroupFinished.
        new TipDialog.Builder(this).setContent(isCreator ? "是否确定解散群？" : "是否确定退出群？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dialog(true, "处理中，请稍后...");
                        if (isCreator) {
                            groupInfoPresenter.dismissGroup();
                        } else {
                            groupInfoPresenter.quitGroup();
                        }
                    }
                })
                .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    private void modifyName() {
        // ACTION_MODE 0 with the group id and current name; the new name comes back as
        // RESULT_GROUP_NAME under REQUEST_GROUP_NAME_CODE.
        Intent intent = new Intent(this, DiscussionNameActivity.class);
        intent.putExtra("ACTION_MODE", DiscussionNameActivity.MODE_GROUP_NAME);
        intent.putExtra("targetId", groupInfo.getGroupId());
        intent.putExtra("title", groupInfo.getGroupName());
        startActivityForResult(intent, REQUEST_GROUP_NAME_CODE);
    }

    private void modifyAvatar() {
        // A bottom sheet with two entries: position 0 takes a photo and position 1 picks an image
        // from the gallery.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{"拍照", "选择本地头像"
                }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the local bottom sheet, not the progress dialog field, which the local
                // name hides here.
                dialog.cancel();
                if (position == 0) {
                    //拍照
                    if (checkPermissions("android.permission.CAMERA", "android.permission" +
                            ".WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                        takePic();
                    }
                } else if (position == 1) {
                    //选择文件
                    chooseFile();
                }
            }
        });
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private boolean checkPermissions(String... permissions) {
        // Stops at the first missing permission but then requests the whole array. For example,
        // with CAMERA granted and storage denied, all three are requested and false is returned.
        boolean granted = true;
        for (int i = 0, len = permissions.length; i < len; ++i) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager
                    .PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
        return granted;
    }

    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The gallery result arrives under CHOOSE_FILE, and its data URI is cropped.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_FILE);
    }

    private void takePic() {
        // Always the same capture.jpg in the external storage root; the old file is deleted first,
        // and a false return when it does not exist is ignored.
        File file = new File(Environment.getExternalStorageDirectory() + "/capture.jpg");
        file.delete();
        Log.d(TAG, "takePicThumb: file=" + Uri.fromFile(file).toString());
        outUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With EXTRA_OUTPUT the camera writes the image to outUri, which is why the TAKE_PICTURE
        // branch crops outUri and not the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode + " " + (data == null));
        // Checked before RESULT_OK because the bulletin screen returns code 4, not RESULT_OK; this
        // screen then closes too.
        if(requestCode == REQUEST_CODE_BULLET && resultCode == BulletinActivity.RESULT_CODE_BULLET_SUCCESS){
            this.finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                crop(outUri);
            } else if (requestCode == CHOOSE_FILE) {
                // A gallery result without a data URI is silently ignored.
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                }
            } else if (requestCode == CROP) {
                // The crop result carries the bitmap in its extras because crop() sets
                // return-data.
                compress(data);
            } else if (requestCode == REQUEST_GROUP_NAME_CODE) {
                if (data != null && data.hasExtra("RESULT_GROUP_NAME")) {
                    String name = data.getStringExtra("RESULT_GROUP_NAME");
                    tvName.setText(name);
                    // Updates the local groupInfo so later intents (bulletin, QR code, member
                    // screens) use the new name.
                    groupInfo.setGroupName(name);
                    Intent intent = new Intent();
                    intent.putExtra("groupName",name);
                    // Result code 5 with groupName reaches the caller when this screen finishes;
                    // the activity stays open here.
                    setResult(5,intent);
                }
            } else if (requestCode == REQUEST_GROUP_KICK_CODE) {
                if (data != null && data.hasExtra("RESULT_DELETED_STAFF")) {
                    ArrayList<StaffInfo> deletedStaff = data.getParcelableArrayListExtra("RESULT_DELETED_STAFF");
                    // A missing or empty deleted list leaves the presenter, the grid and the
                    // result untouched.
                    if (deletedStaff != null && deletedStaff.size() > 0) {
                        ArrayList<StaffInfo> staffInfo = new ArrayList<>(groupInfoPresenter
                                .getStaffInfos());
                        // Subtracts the kicked members from a copy using StaffInfo equality. For
                        // example, 10 members with 2 kicked gives adjustData 8, a title of
                        // "聊天详情(8)" and count 8 in result code 6.
                        staffInfo.removeAll(deletedStaff);
                        groupInfoPresenter.adjustData(staffInfo);
                        adapter.notifyDataSetChanged();
                        txtTitle.setText(String.format(Locale.getDefault(), "聊天详情(%d)",
                                groupInfoPresenter.getStaffInfos().size()));
                        Intent intent = new Intent();
                        intent.putExtra("count", groupInfoPresenter.getStaffInfos().size());
                        setResult(6, intent);
                    }
                }
            } else if (requestCode == REQUEST_GROUP_TRANSFER) {
                if (data != null && data.hasExtra("USER_ID")) {
                    String uid = data.getStringExtra("USER_ID");
                    dialog(true, "转让中，请稍后...");
                    // The progress dialog stays up until onGroupTransferFinished.
                    groupInfoPresenter.transferGroup(uid);
                } else {
                    // Any OK result without USER_ID counts as a bad selection.
                    Toast.makeText(this, "该用户用户名错误", Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode == REQUEST_CHECK_ALL){
                if (data != null && data.hasExtra("EXTRA_RETAIN_STAFF")) {
                    ArrayList<StaffInfo> retainStaff = data.getParcelableArrayListExtra("EXTRA_RETAIN_STAFF");
                    // Only a change in size is detected. With 12 members before and 12 retained
                    // nothing happens; with 12 before and 9 retained the data is adjusted.
                    if (retainStaff != null && retainStaff.size() != groupInfoPresenter.getStaffInfos()
                            .size()) {//被删除了员工
                        if (retainStaff.size() > 0){//还有员工，更新数据
                            groupInfoPresenter.adjustData(retainStaff);
                            adapter.notifyDataSetChanged();
                            txtTitle.setText(String.format(Locale.getDefault(), "聊天详情(%d)",
                                    groupInfoPresenter.getStaffInfos().size()));
                            Intent intent = new Intent();
                            intent.putExtra("count", groupInfoPresenter.getStaffInfos().size());
                            setResult(6, intent);
                        }else{//没有员工了，重新加载群成员
                            // When no member is retained, the presenter reloads the members
                            // instead of showing an empty grid.
                            groupInfoPresenter.initGroupMembers();
                        }
                    }

                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            boolean granted = grantResults.length > 0;
            // Any denied entry cancels the photo, and so does an empty grantResults array.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                takePic();
            } else {
                Toast.makeText(this, "授权失败，请手动到应用设置中打开相机和存储的权限！",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void compress(Intent data) {
        // Without a "data" extra nothing happens: no dialog and no upload.
        if (data != null && data.hasExtra("data")) {
            Bitmap bmp = data.getParcelableExtra("data");
            dialog(true, "处理中，请稍后...");
            groupInfoPresenter.uploadImage(bmp);
        }
    }


    @Override
    public void dialog(boolean show, String msg) {
        if (show) {
            dialog = ProgressDialog.show(this, "", msg);
        } else if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    private void crop(Uri in) {
        // Asks the crop screen for a 1:1 selection scaled to 300×300, returned as a bitmap in the
        // result (return-data) rather than written to a file; the result comes back under CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP);
    }

    @Override
    public void updateGroupMembers(ArrayList<StaffInfo> staffInfos, boolean isAll) {
        // The title counts the presenter's full list, while the grid shows the list passed in, so
        // the two numbers can differ.
        txtTitle.setText(String.format("聊天详情(%d)", groupInfoPresenter.getStaffInfos().size()));
        this.staffInfos.clear();
        this.staffInfos.addAll(staffInfos);
        adapter.notifyDataSetChanged();
        // The "all members" link is hidden when the passed list already holds every member.
        if (isAll) {
            txtAll.setVisibility(View.GONE);
        } else {
            txtAll.setVisibility(View.VISIBLE);
        }
        // Re-checks QR row visibility now that the presenter's group data is available.
        initBarCodeVisible(groupInfoPresenter.getGroupInfo());
    }

    @Override
    public void setErrorType(NetErrorType errorType) {
        // Hides the loading dialog first; the tip dialog cannot be cancelled, so its only way out
        // is "退出", which finishes the activity.
        dialog(false, null);
        final TipDialog tipDialog = new TipDialog.Builder(this).setContent("您暂时无法查看群信息")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        GroupInfoActivity.this.finish();
                    }
                }).create();
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    @Override
    public void setView() {
        // The transfer row already got its listener in initView; creators get the invite switch
        // row, and non-creators have the transfer row removed from the layout.
        isCreator = groupInfoPresenter.isGroupCreater();
        if (isCreator) {
            rltOpenInvite.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_transfer_group).setOnClickListener(this);
            txtQuitGroup.setText("解散群");
        } else {
            findViewById(R.id.rl_transfer_group).setVisibility(View.GONE);
            txtQuitGroup.setText("删除并退出群组");
        }
        // The quit row becomes clickable only from here, after the creator check.
        findViewById(R.id.rlt_quit_group).setOnClickListener(this);
    }

    @Override
    public void finisBasicData(GroupInfo groupInfo) {
        // Seeds lastAvatarUrl with the loaded portrait, so a later failed upload falls back to it.
        lastAvatarUrl = groupInfo.getGroupPortraitUri();
        Glide.with(this).load(groupInfo.getGroupPortraitUri()).into(ivAvatar);
        tvName.setText(groupInfo.getGroupName());
        // The switch starts from the server's binding flag and is enabled only once the data has
        // loaded.
        swAddToContact.toggleSwitch(groupInfo.isBinding());
        swAddToContact.setEnabled(true);
        // Only "Y" turns the invite switch on; any other value, null included, turns it off.
        if ("Y".equals(groupInfo.getOpenInvite())) {
            swOpenInvite.toggleSwitch(true);
        } else {
            swOpenInvite.toggleSwitch(false);
        }
        initBarCodeVisible(groupInfo);
        dialog(false, null);
    }

    private void initBarCodeVisible(GroupInfo groupInfo) {
        // The QR row is shown to creators, and to everyone when open invite is "Y"; nothing here
        // hides it again when neither holds.
        if (groupInfoPresenter.isGroupCreater() || "Y".equals(groupInfo.getOpenInvite())){
            rltBarCode.setVisibility(View.VISIBLE);
        }

        // Runs after the show check, so if either string resource is empty the row is hidden no
        // matter what.
        if (StringUtils.isEmpty(Utils.getString(R.string.launch_scheme))
                || StringUtils.isEmpty(Utils.getString(R.string.QRCODE_GROUP_FORMAT))){
            rltBarCode.setVisibility(View.GONE);
        }

    }

    @Override
    public void onQuitGroupFinished(boolean isCreator, boolean success) {
        dialog(false, null);
        if (!success) {
            // The isCreator argument from the presenter picks the wording, e.g. a failed dismiss
            // shows "解散群失败，请稍后再试".
            String msg = (isCreator ? "解散群" : "退出群") + "失败，请稍后再试";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Success tells the caller that the user is no longer in the group, then closes.
            setResult(RESULT_QUIT_DISMISS_GROUP);
            finish();
        }
    }

    @Override
    public void setBulletShortContent(String shortContent) {
        // Empty content leaves the "not set" label showing and the content label as it was.
        if (!StringUtils.isEmpty(shortContent)) {
            txtBulletNotSet.setVisibility(View.GONE);
            txtBulletContent.setVisibility(View.VISIBLE);
            txtBulletContent.setText(shortContent);
        }
    }

    @Override
    public void onUploadAvatarFinished(String url, boolean success) {
        dialog(false, null);
        if (!success) {
            Toast.makeText(this, "头像修改失败", Toast.LENGTH_SHORT).show();
        }
        // A failed upload, or a success with a null URL, reloads lastAvatarUrl so the view never
        // keeps a picture the server did not accept.
        if (success && url != null) {
            Glide.with(this).load(url).into(ivAvatar);
            lastAvatarUrl = url;
        } else {
            //返回上次的
            Glide.with(this).load(lastAvatarUrl).into(ivAvatar);
        }
    }

    @Override
    public void onClearMessageHistory(boolean success) {
        if (!success) {
            Toast.makeText(this, "清除聊天记录失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setNotficationSwitch(boolean isOn) {
        // Sets the no-disturb switch to the state the presenter reports.
        swDisturb.toggleSwitch(isOn);
    }

    @Override
    public void setSwithcOpenInvite(boolean success, String msg) {
        if (success) {
            // The open-invite switch is flipped from its current state once the presenter
            // confirms; on failure it is left as it is.
            swOpenInvite.toggleSwitch(swOpenInvite.isOpened() ? false : true);
        } else {
            Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid holds sentinel tiles whose userName is "create" (add members) or "delete"
        // (remove members) next to the real members.
        String userName = staffInfos.get(position).getUserName();
        if ("create".equals(userName)) {
            //添加群成员
            Intent intent = new Intent(this, ContactActivity.class);
            intent.putExtra("mode", ContactActivity.MODE_GROUP_INVITE);
            // The contact picker is told whether the group is internal, and gets the organization
            // id only when it is.
            intent.putExtra("IS_INSIDE", "Y".equals(groupInfo.getIsInside()));
            if ("Y".equals(groupInfo.getIsInside())) {
                intent.putExtra("organization_id", groupInfo.getOrganizationId());
            }
            ArrayList<StaffInfo> staffInfos = new ArrayList<>();
            // Each copy carries only the user id or account of an existing member.
            for (StaffInfo staffInfo : groupInfoPresenter.getStaffInfos()) {
                StaffInfo copy = new StaffInfo();
                copy.setUserIdOrAccount(staffInfo.getUserIdOrAccount());
                staffInfos.add(copy);
            }
            intent.putParcelableArrayListExtra("baseStaffs", staffInfos);
            intent.putExtra("groupInfo", groupInfo);
            startActivity(intent);
        } else if ("delete".equals(userName)) {
            // For non-creators a tap on the delete tile does nothing.
            if (isCreator) {
                Intent intent = new Intent(this, GroupMembersActivity.class);
                // The same 500-member limit as checkAllMembers; the result comes back under
                // REQUEST_GROUP_KICK_CODE.
                if (groupInfoPresenter.getStaffInfos().size() < 500){//小于500人才能传数据
                    intent.putParcelableArrayListExtra("STAFF_INFO", groupInfoPresenter.getStaffInfos());
                }else{
                    intent.putParcelableArrayListExtra("STAFF_INFO",new ArrayList<StaffInfo>());
                }
                intent.putExtra("TYPE", GroupMembersActivity.TYPE_DELETE);
                Group group = new Group(groupInfo.getGroupId(),
                        groupInfo.getGroupName(), null);
                intent.putExtra("INTENT_GROUP", group);
                intent.putExtra("OPEN_INVITE", groupInfo.getOpenInvite());
                startActivityForResult(intent, REQUEST_GROUP_KICK_CODE);
            }
        } else {
            // Members without an id or account cannot open a profile, so a toast is shown instead.
            if (StringUtils.isEmpty(staffInfos.get(position).getUserIdOrAccount())) {
                Toast.makeText(this, "未找到该用户信息！", Toast.LENGTH_SHORT).show();
                return;
            }
            UserInfoActivity.startActivity(this, staffInfos.get(position).getUserIdOrAccount());
        }
    }

    @Override
    public void setSwitchToContact(boolean success, String msg) {
        Log.d(TAG, "setSwitchToContact: " + success + " " + swAddToContact.isOpened());
        if (!success) {
            // On failure the switch's current state is passed back to toggleSwitch and the server
            // message is shown; on success the state is flipped.
            swAddToContact.toggleSwitch(swAddToContact.isOpened());
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            swAddToContact.toggleSwitch(swAddToContact.isOpened() ? false : true);
        }
    }

    @Override
    public void onGroupTransferFinished(boolean success) {
        dialog(false, null);
        if (!success) {
            Toast.makeText(this, "群转让失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            // After a successful transfer the user is no longer the creator, so the screen is
            // left.
            onBackPressed();
        }
    }

    @Override
    public void getTopStatus(boolean status, String errorMsg) {
        // Sets the pin switch to the presenter's reported state, which can undo the immediate
        // toggle made in toggleToOn or toggleToOff; a non-null errorMsg is also shown.
        swTop.toggleSwitch(status);
        if (errorMsg != null) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void toast(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setProgress(boolean done) {
        // The progress bar and the member grid are never visible at the same time.
        pbLoading.setVisibility(done ? View.GONE : View.VISIBLE);
        gridView.setVisibility(done ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleToOn(SwitchView view) {
        Log.d(TAG, "toggleToOn: " + view.getId() + " " + view.isOpened());
        switch (view.getId()) {
            case R.id.switch_no_disturb:
                // No-disturb, add-to-contact and open-invite only notify the presenter and wait
                // for its callbacks, while the pin switch is also set at once.
                groupInfoPresenter.switchNoDisturb(true);
                break;
            case R.id.switch_top:
                groupInfoPresenter.switchTop(true);
                swTop.toggleSwitch(true);
                break;
            case R.id.switch_add_group_to_contact:
                groupInfoPresenter.switchAddToContact(true);
                break;
            case R.id.switch_open_invite:
                // Open invite is sent as "Y"/"N", the same form finisBasicData reads from
                // getOpenInvite.
                groupInfoPresenter.switchOpenInvite("Y");
                break;
        }
    }

    @Override
    public void toggleToOff(SwitchView view) {
        Log.d(TAG, "toggleToOn: " + view.getId() + " " + view.isOpened());
        switch (view.getId()) {
            case R.id.switch_no_disturb:
                groupInfoPresenter.switchNoDisturb(false);
                break;
            case R.id.switch_top:
                // The switch is forced off right away; getTopStatus later sets the state the
                // presenter reports.
                groupInfoPresenter.switchTop(false);
                swTop.toggleSwitch(false);
                break;
            case R.id.switch_add_group_to_contact:
                groupInfoPresenter.switchAddToContact(false);
                break;
            case R.id.switch_open_invite:
                // "N" turns open invite off; setSwithcOpenInvite flips the switch once the
                // presenter confirms.
                groupInfoPresenter.switchOpenInvite("N");
                break;
        }
    }
}
