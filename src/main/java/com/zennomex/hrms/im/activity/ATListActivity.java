/*
 * Lets the user pick members of a group or discussion to @-mention in a RongCloud conversation.
 * onCreate styles the status bar and reads the intent, then asks the server for members: a POST
 * batch lookup for discussions and a GET by group id for groups. loadData runs once the parsed
 * list arrives; it drops the current user, records the full count, builds the presenter and only
 * then wires up the views, adapter and listeners. The presenter holds the selection and does
 * search and reset. Confirming either mentions each selected member or, when all are selected,
 * sends an @all bulletin and trims the input text.
 */
package com.zennomex.hrms.im.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.adapter.ATListAdapter;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.im.presenter.GroupMembersPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.message.IM;

import io.rong.imkit.mention.MentionInstance;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Stack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATListActivity extends BaseSwipeActivity implements IGroupMembersActivity,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "GroupMembersActivity";

    private TextView tvConfirm;
    /**
     * The list shown by the adapter and handed to the presenter. It is replaced when a response
     * arrives and then changed in place by updateDataSet, so the adapter, the presenter and the
     * item click indexes all see the same list.
     */
    private ArrayList<StaffInfo> staffInfos;
    private ListView lsvInfos;
    private EditText edtSearch;


    private GroupMembersPresenter groupMembersPresenter;
    private int type = TYPE_SEARCH;
    private ATListAdapter lstAdapter;

    public static final String TYPE = "TYPE";
    public static final String INTENT_STAFF_INFO = "STAFF_INFO";
    public static final String INTENT_RESULT_DELETED_STAFF = "RESULT_DELETED_STAFF";

    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_DELETE = 1;
    public static final String INTENT_GROUP = "INTENT_GROUP";
    private Group group;

    private StaffInfoBiz staffInfoBiz;
    private GroupInfo groupInfo;
    private ArrayList<String> memberList;
    private int conversationType;

    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    private CheckBox cbAll;
    /**
     * Member count after the current user is removed. doResult compares the selection against it
     * to tell "everyone" from "some".
     */
    private int baseSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_at_list);
        setStatusBar(true);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mStatusBarView = findViewById(R.id.id_statusbar_view);


        // Below API 23, unless the device runs MIUI or Flyme, the status bar strip gets a drawable
        // background; in every other case it is plain white.
        if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils
                    .getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils
                    .getColor(R.color.white));
        }
        // Sizes the placeholder view to the status bar height, so the layout below starts under
        // the translucent bar.
        mStatusBarViewLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils
                .getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        cbAll = (CheckBox) findViewById(R.id.cb_all);
        // Must come before initData, which branches on conversationType and reads memberList or
        // groupInfo.
        readIntent();
        staffInfoBiz = new StaffInfoBiz();
        // The list, search and confirm views get their listeners only in loadData, after a
        // successful response, so before that point they do not respond.
        initData();


    }



    private void readIntent() {
        // Used only on the discussion path as the user ids to look up.
        memberList = getIntent().getStringArrayListExtra("AT_LIST");
        // If the extra is missing, the type defaults to GROUP, which then needs groupInfo.
        conversationType = getIntent().getIntExtra("conversationType", Conversation.ConversationType.GROUP.getValue());

        groupInfo = getIntent().getParcelableExtra("groupInfo");
    }

    private void initView() {
        lsvInfos = (ListView) findViewById(R.id.lsv_infos);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        tvConfirm = (TextView) findViewById(R.id.txt_confirm);



        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "onClick: clicked");
                // Select-all copies the current staffInfos into the selection. After a search this
                // is only the filtered subset.
                if (cbAll.isChecked()) {
                    groupMembersPresenter.getSelectedStaff().clear();
                    groupMembersPresenter.getSelectedStaff().addAll(staffInfos);
                    lstAdapter.notifyDataSetChanged();
                } else {
                    groupMembersPresenter.getSelectedStaff().clear();
                    lstAdapter.notifyDataSetChanged();
                }
            }
        });
        lsvInfos.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);

    }

    private void setAdapter() {
        lstAdapter = new ATListAdapter(this, staffInfos, this);
        lsvInfos.setAdapter(lstAdapter);
    }

    private void initEvent() {
        lsvInfos.setOnItemClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = edtSearch.getText().toString();
                // Each edit re-filters; clearing the box calls reset so the presenter restores the
                // full list.
                if (keyword.length() > 0) {
                    groupMembersPresenter.search(keyword);
                } else {
                    groupMembersPresenter.reset();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                onBackPressed();
                break;
            case R.id.txt_confirm:
                confirmMembers();
                break;
        }
    }

    /**
     * 确认选中的成员，至少需要选中一个
     */
    private void confirmMembers() {
        // The presenter decides whether the selection is empty, which blocks a confirm with
        // nothing picked.
        if (groupMembersPresenter.hasSelected()) {
            doResult();
        } else {
            Toast.makeText(this, "请至少选则一个成员", Toast.LENGTH_SHORT).show();
        }
    }


    private void doResult() {
        ArrayList<StaffInfo> checkedStaff = groupMembersPresenter.getSelectedStaff();
        Log.d(TAG, "doResult: ALL" + staffInfos.toString());
        // Example: 5 members including you gives baseSize 4. Picking all 4 takes the @all branch,
        // and picking 3 mentions each of the 3 one by one.
        if (checkedStaff.size() != baseSize) {
            int len = checkedStaff.size();
            for (int i = 0; i < len; i++) {
                String userName = checkedStaff.get(i).getUserName();
                Log.d(TAG, "doResult: " + checkedStaff.get(i).toString());
                // Every name after the first gets a leading "@". Selecting A, B, C passes "A",
                // "@B", "@C" to mentionMember.
                if (i > 0) {
                    userName = "@" + userName;
                }
                // The RongCloud UserInfo takes the id or account as its id and has no portrait.
                UserInfo userInfo = new UserInfo(checkedStaff.get(i).getUserIdOrAccount(), userName, null);
                RongMentionManager.getInstance().mentionMember(userInfo);
            }
        } else {
            // A discussion has no groupInfo, so in that case only the trailing character is
            // trimmed.
            if (groupInfo != null) {
                IM.atAllBulletin(groupInfo.getGroupId(), "@全体成员");
            }
            // Removes the last character of the input box, which the @all path does not replace
            // with a mention.
            removeLastATChar();
        }
        // RESULT_OK goes back to the caller whichever branch ran.
        setResult(RESULT_OK);
        finish();
    }

    private void removeLastATChar() {


        try {
            // 通过反射来修改 私有变量
            // 检索 MentionManager 中是否有 Stack 对象
            Field stackField = RongMentionManager.class.getDeclaredField("stack");
            stackField.setAccessible(true);
            Stack<MentionInstance> stack = (Stack<MentionInstance>) stackField.get(RongMentionManager.getInstance());

            // Only the top instance, the most recent input, is edited.
            MentionInstance mentionInstance = stack.peek();
            String inputContent = mentionInstance.inputEditText.getText().toString();
            // An empty input is left alone, so substring never gets a negative end.
            if(inputContent.length() > 0) {
                inputContent = inputContent.substring(0,inputContent.length() - 1);
                mentionInstance.inputEditText.setText(inputContent);
                // Moves the cursor to the new end; setText would otherwise leave it at the start.
                mentionInstance.inputEditText.setSelection(inputContent.length());
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggleCheck(StaffInfo staffInfo) {
        groupMembersPresenter.toggleCheck(staffInfo);
        // Keeps the select-all box in step: it is ticked only when every visible member is
        // selected.
        if (groupMembersPresenter.getSelectedStaff().size() == staffInfos.size()) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }
    }

    @Override
    public void search(String keyword) {
        groupMembersPresenter.search(keyword);
    }

    @Override
    public void updateDataSet(ArrayList<StaffInfo> data) {
        // Fills the same list the adapter holds instead of swapping the reference, so
        // notifyDataSetChanged shows the new rows.
        staffInfos.clear();
        staffInfos.addAll(data);
        lstAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isChecked(StaffInfo staffInfo) {
        return groupMembersPresenter.isChecked(staffInfo);
    }

    @Override
    public boolean isCurrentUser(String userId) {
        return groupMembersPresenter.isCurrentUser(userId);
    }

    @Override
    public void onDeleteResult(boolean isSuccess, String errorMsg) {

    }

    @Override
    public void setProgress(boolean isShow) {

    }

    @Override
    public void updateDeleteNum(int deleteNum) {

    }

    /*进入查看成员信息页面*/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes staffInfos directly, which matches the adapter because both share
        // that list.
        UserInfoActivity.startActivity(this, staffInfos.get(i).getUserIdOrAccount());
    }


    private void initData() {
        // Conversation types other than discussion and group load nothing, so the list never
        // appears.
        if (conversationType == Conversation.ConversationType.DISCUSSION.getValue()) {
            initDiscussionData();
        } else if (conversationType == Conversation.ConversationType.GROUP.getValue()) {
            initGroupData();
        }
    }

    private void initDiscussionData() {
        JSONArray keysArray = new JSONArray();
        // Request body example: members "u1","u2" give {"keys":["u1","u2"]}.
        for (int i = 0; i < memberList.size(); i++) {
            keysArray.put(memberList.get(i));
        }
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("keys", keysArray);
            HttpInfoBean info = new HttpInfoBean("i/api/staff/batchUserDetail", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(ATListActivity.this, "拉取成员列表失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    doDiscussionResponse(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doDiscussionResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A missing "rows" key or bad JSON shows a toast, but the activity stays open with an
            // empty screen.
            JSONArray rowsArray = object.getJSONArray("rows");
            staffInfos = staffInfoBiz.getStaffInfoList(rowsArray);
            loadData();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "拉取成员列表失败", Toast.LENGTH_SHORT).show();
        }
    }


    private void initGroupData() {
        String URL = "i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s";
        // The group id is put into the query string; this path needs a non-null groupInfo.
        URL = String.format(URL, groupInfo.getGroupId());
        HttpInfoBean info = new HttpInfoBean(URL, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                showGroupLoadFailed();
            }

            @Override
            public void onResponse(String response) {
                doGroupResponse(response);
            }
        });
    }

    private void doGroupResponse(String response) {
        try {
            // A false "success" flag and any parse error both end in the failure dialog below.
            boolean isSuccess = new JSONObject(response).getBoolean("success");
            if (isSuccess) {
                String rows = new JSONObject(response).getString("rows");
                staffInfos = staffInfoBiz.getStaffInfoList(rows);
                loadData();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showGroupLoadFailed();
    }

    //提示获取群成员列表失败
    private void showGroupLoadFailed() {
        new TipDialog.Builder(this).setTitle("提示")
                .setContent("拉取群成员列表失败，无法查看")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Exiting is the dialog's only button, so a failed group load always
                        // closes the screen.
                        finish();
                    }
                }).create().show();
    }

    private void loadData() {
        // Runs before baseSize is set so that the current user is left out of the total.
        removeMySelf();
        baseSize = staffInfos.size();
        cbAll.setEnabled(true);
        // Built before initView and initEvent, whose listeners call the presenter.
        groupMembersPresenter = new GroupMembersPresenter(staffInfos, this, group);
        initView();
        setAdapter();
        initEvent();
    }

    private void removeMySelf() {
        String account = SharedPreferenceUtils.getSavedUserAcount();
        // Matches the stored account against each member's id or account. A null account removes
        // no one.
        for (StaffInfo info : staffInfos) {
            if (account != null && account.equals(info.getUserIdOrAccount())) {
                staffInfos.remove(info);
                // Leaving the loop right after the removal stops the for-each iterator from
                // advancing over a changed list, which would throw
                // ConcurrentModificationException. Only the first match is removed.
                break;
            }
        }
    }
}
