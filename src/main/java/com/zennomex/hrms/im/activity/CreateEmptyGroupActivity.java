/*
 * Lets the user name a new group and optionally give it an avatar, then creates the group on the
 * server and opens GroupInfoActivity with the group it returns. The avatar path runs from a
 * bottom-sheet choice to either the camera (after a permission check) or the gallery, then through
 * the system crop intent. The cropped bitmap is uploaded, and the URL the server returns is stored
 * in avatarPath, which addGroup later sends as groupPortraitUri. The request-code constants route
 * each step's result through onActivityResult. The dialog field holds one progress dialog at a
 * time: it is opened before each network call and cancelled by that call's callbacks.
 */
package com.zennomex.hrms.im.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEmptyGroupActivity extends BaseSwipeActivity implements View.OnClickListener {

    private View mStatusBarView;
    private ImageView ivAvatar;
    private EditText etName;
    /**
     * Avatar URL sent as groupPortraitUri; it is replaced on a successful upload or by the
     * default-avatar choice, and otherwise keeps its initial value.
     */
    private String avatarPath = "";
    private static final String DEFAULT_AVATAR_URL = "";
    private ProgressDialog dialog;
    private static final String TAG = "CreateEmptyGroupActivit";
    /**
     * Request codes let onActivityResult tell the steps apart; both TAKE_PICTURE and CHOOSE_FILE
     * results lead into a CROP request.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int REQUEST_PERMISSION = 3;
    private static final int CHOOSE_FILE = 2;
    private static final int CROP = 1;
    /**
     * File Uri the camera writes the photo into; setOutUri sets it before each capture and
     * onActivityResult reads it back to crop the photo.
     */
    private android.net.Uri outUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_create_group);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        //android M+
        if(Build.VERSION.SDK_INT >= 23){
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }else{
            if(DeviceUtil.isMiui() || DeviceUtil.isFlyme()){
                mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
            }else{
                mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
            }
        }
        // The placeholder view is sized to the status bar height, so the layout content below it
        // clears the bar made translucent above.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);

        // Must follow setContentView, because initView looks views up by id.
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_add_group).setOnClickListener(this);
        ivAvatar = (ImageView) findViewById(R.id.img_add_avatar);
        etName = (EditText) findViewById(R.id.et_group_name);
        findViewById(R.id.img_back).setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_add_avatar:
                addAvatar();
                break;
            case R.id.btn_add_group:
                addGroup();
                break;
        }
    }

    private void addGroup() {
        // Trimmed, so a name made only of whitespace counts as empty and is rejected before any
        // request or dialog.
        String groupName = etName.getText().toString().trim();
        if("".equals(groupName)){
            Toast.makeText(this, "请设置群组姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // This progress dialog is closed in both callbacks before doResponse runs.
        dialog(true,"创建中，请稍后...");
        try {
            JSONObject object = new JSONObject();
            String empNo = SharedPreferenceUtils.getSavedUserAcount();
            object.put("empNo",empNo);
            object.put("groupName",groupName);
            object.put("groupPortraitUri",avatarPath);
            Log.d(TAG, "addGroup: obj="+object.toString());
            // The POST body carries the saved account number, the name and the current avatarPath,
            // so any avatar must be uploaded before the create button is pressed.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/createGroup","POST", SharedPreferenceUtils.getToken(),object.toString());
            Log.d(TAG, "addGroup: url="+httpInfoBean.getUrl());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    dialog(false,null);
                    doResponse(false,"请求失败,请稍后再试");
                }

                @Override
                public void onResponse(String response) {
                    dialog(false,null);
                    doResponse(true,response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A false hasResponse means a network error, and message is the text to show; true means message is
     * the raw server body. Success needs success true and total above 0, and then the first row is
     * parsed into a GroupInfo. A failing check or a JSONException falls through to the failure
     * toast.
     */
    private void doResponse(boolean hasResponse, String message) {
        if(!hasResponse){
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }else{
            try {
                JSONObject object = new JSONObject(message);
                boolean success = object.getBoolean("success");
                final int total = object.getInt("total");
                if(success && total > 0){
                    Toast.makeText(this, "创建群组成功", Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, "doResponse: response="+message);
                    // rows[0] is read as a string and handed to GroupInfoBiz for parsing.
                    String json = object.getJSONArray("rows").getString(0);
                    GroupInfo groupInfo = new GroupInfoBiz().parseJSON(json).getGroupInfo();
                    toGroupInfo(groupInfo);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "创建群组失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void toGroupInfo(GroupInfo groupInfo) {
        Intent data = new Intent(this, GroupInfoActivity.class);
        // GroupInfoActivity receives the group under the "GROUP_INFO" extra key.
        data.putExtra("GROUP_INFO",groupInfo);
        startActivity(data);
    }

    /**
     * The option order in avatarOptions fixes the positions tested below: 0 is the default avatar, 1 is
     * the camera, 2 is the gallery.
     */
    private void addAvatar() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        String [] avatarOptions = {"使用默认头像", "拍照", "选择本地头像"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, avatarOptions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The sheet closes first, whichever option was picked.
                    dialog.cancel();
                if(position == 0){
                    avatarPath = DEFAULT_AVATAR_URL;
                    ivAvatar.setImageResource(R.drawable.rc_default_group_portrait);
                }else if(position == 1){
                    // If a permission is missing, checkPermissions has already requested it and
                    // returns false; takePic then runs from onRequestPermissionsResult instead.
                    boolean hasPermission = checkPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if(hasPermission) {
                        takePic();
                    }
                } else if(position == 2) {
                    chooseFile();
                }
            }
        });
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns true only when every permission is already granted; an empty list also gives true.
     * At the first missing one it requests the whole set in one REQUEST_PERMISSION call and stops
     * checking.
     */
    private boolean checkPermissions(String ...permissions) {
        boolean allGranted = true;
        for(int i=0;i<permissions.length;i++){
            int state = ContextCompat.checkSelfPermission(this, permissions[i]);
            if(state != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,permissions, REQUEST_PERMISSION);
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    private void chooseFile(){
        // The picked image's Uri comes back in data.getData() under CHOOSE_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_FILE);
    }

    private void takePic(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Must run before putExtra so the extra carries the fresh Uri.
        setOutUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    private void setOutUri() {
        // Uses one fixed path and deletes any earlier capture there before the camera writes a new
        // one.
        java.io.File file = new File(Environment.getExternalStorageDirectory() + "/capture.jpg");
        file.delete();
        Log.d(TAG, "takePicThumb: file="+ Uri.fromFile(file).toString());
        outUri = Uri.fromFile(file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: "+requestCode+" "+resultCode+" "+(data==null));
        // Cancelled results are ignored at every step. With EXTRA_OUTPUT set, the photo is in
        // outUri rather than in data, so the camera branch crops outUri. Crop results arrive
        // inline because crop sets return-data.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == TAKE_PICTURE){
                crop(outUri);
            } else if(requestCode == CROP){
                compress(data);
            }else if(requestCode == CHOOSE_FILE){
                if(data != null){
                    Uri originUri = data.getData();
                    if(originUri != null){
                        crop(originUri);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Granted only if every result is granted; an empty grantResults array counts as not
        // granted.
        if(requestCode == REQUEST_PERMISSION){
            boolean granted = grantResults.length > 0;
            for(int state: grantResults){
                if(state != PackageManager.PERMISSION_GRANTED){
                    granted = false;
                    break;
                }
            }
            if(granted){
                takePic();
            }
        }

    }

    /**
     * Asks for a 1:1 crop scaled to 300x300. Because return-data is true, the bitmap comes back in
     * the "data" extra that compress reads.
     */
    private void crop(Uri in) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);
        intent.putExtra("outputX",300);
        intent.putExtra("outputY",300);
        intent.putExtra("scale",true);
        intent.putExtra("return-data",true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        try {
            startActivityForResult(intent, CROP);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法裁剪图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void compress(Intent data) {
        // Only extracts the returned bitmap and starts the upload; it does nothing when the crop
        // result carries no "data" extra.
        if (data != null && data.hasExtra("data")){
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
            dialog(true,"上传中，请稍后...");
            uploadImage(bitmap);
        }
    }

    /**
     * true shows a new progress dialog with tip and stores it; false cancels the stored one and
     * clears the field, so each false call must follow a true call.
     */
    private void dialog(boolean show,String tip) {
        if(show){
            dialog = ProgressDialog.show(this, "", tip);
        }else {
            dialog.cancel();
            dialog = null;
        }
    }

    private void uploadImage(final Bitmap bitmap) {
        // The upload is authorised with the saved token as a Bearer header.
        Headers headers = new Headers.Builder().add("Authorization", "Bearer " + SharedPreferenceUtils.getToken()).build();
        OkHttpClientManager.uploadImage("i/api/rongCloudObjectUpload", headers, bitmap, new OkHttpClientManager.ResultCallback<Object>() {
            @Override
            public void onError(Call call, Exception e) {
                dialog(false,null);
                // On a network error the picker icon is restored; avatarPath keeps whatever it
                // held before.
                ivAvatar.setImageResource(R.drawable.ic_add_square);
                Toast.makeText(CreateEmptyGroupActivity.this, "请求错误，清稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "onResponse: avatar upload response="+response);
                dialog(false,null);
                try {
                    // Only a status of "S" counts as success; then objectUrl becomes avatarPath
                    // and the local bitmap is shown. Any other status or a parse error leaves
                    // avatarPath unchanged and shows the failure toast.
                    JSONObject obj = new JSONObject((String) response);
                    String status = obj.getString("status");
                    if("S".equals(status)){
                        avatarPath = obj.getJSONObject("returnData").getString("objectUrl");
                        ivAvatar.setImageBitmap(bitmap);
                        Toast.makeText(CreateEmptyGroupActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(CreateEmptyGroupActivity.this, "上传图片失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
