/*
 * Lists the groups bound to the current user, fetched from the app server, and either opens a
 * group chat or picks a forward target. initData issues a GET, and doResponse refills groupInfos
 * in place, since GroupListAdapter shares that list; it also updates the error panel and the IM
 * group-info cache. A tap starts a RongIM group conversation; when the intent flag isReSendMsg is
 * true, it instead asks for confirmation and returns the chosen Conversation to the caller with
 * result code 3. A long press offers removal from contacts, which posts to the server and drops
 * the row once the server confirms.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.adapter.GroupListAdapter;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 群列表展示
 */
public class GroupListActivity extends BaseSwipeActivity implements View.OnClickListener {
    /**
     * Log tag; initData logs each raw response under it.
     */
    private static final String TAG = GroupListActivity.class.getName();
    /**
     * list view - 显示群组列表
     */
    private ListView lsvGroup;
    /**
     * 群组列表数据类
     */
    private GroupInfoBiz groupInfoBiz;
    /**
     * adapter - 把数据显示到lsv_group中
     */
    private GroupListAdapter groupListAdapter;
    /**
     * 处理中的对话框
     */
    private ProgressDialog dialog;
    /**
     * 异常处理界面
     */
    private RelativeLayout rltError;
    /**
     * Children of rltError; setError fills them with an image and a text for each error type.
     */
    private ImageView imgError;
    private TextView txtError;

    /**
     * Visible while initData's request is in flight.
     */
    private ProgressBar progressBar;


    /**
     * 群组信息对象
     */
    private ArrayList<GroupInfo> groupInfos = new ArrayList<>();

    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    /**
     * Read from the "isReSendMsg" extra; true turns item taps from opening a chat into choosing a
     * forward target.
     */
    private boolean isResendMsg = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_group_list);
        // 是否改变statusbar颜色
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
                mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
            } else {
                mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
            }
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // 设置高度
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Created before initData, because doResponse uses it to parse the rows.
        groupInfoBiz = new GroupInfoBiz();

        // readIntent runs first so isResendMsg is set before any tap; setAdapter must follow
        // initView because it needs lsvGroup, and initData comes last so responses reach an
        // attached adapter.
        readIntent();
        // 初始化视图
        initView();
        // 设置 adapter
        setAdapter();
        // 加载数据
        initData();
    }


    private void readIntent() {
        isResendMsg = getIntent().getBooleanExtra("isReSendMsg", false);
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);

        lsvGroup = (ListView) findViewById(R.id.lsv_group);
        rltError = (RelativeLayout) findViewById(R.id.rlt_error);
        imgError = (ImageView) findViewById(R.id.img_error);
        txtError = (TextView) findViewById(R.id.txt_error);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        lsvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In forward mode the Conversation is built from the tapped row's id, portrait and
                // name, and is returned only after the user confirms.
                if (isResendMsg) {
                    Conversation conversation = new Conversation();
                    conversation.setConversationType(Conversation.ConversationType.GROUP);
                    conversation.setTargetId(groupInfos.get(position).getGroupId());
                    conversation.setPortraitUrl(groupInfos.get(position).getGroupPortraitUri());
                    conversation.setConversationTitle(groupInfos.get(position).getGroupName());
                    showReSendDialog(conversation);
                } else {
                    // The title passed to RongIM carries the "[formcontact]" prefix before the
                    // group name.
                    RongIM.getInstance().startConversation(GroupListActivity.this,
                            Conversation.ConversationType.GROUP,
                            groupInfos.get(position).getGroupId(),
                            "[formcontact]" + groupInfos.get(position).getGroupName());
                }
            }
        });
        lsvGroup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The menu has a single option, so which is 0 only for that entry.
                OptionsPopupDialog.newInstance(GroupListActivity.this, new String[]{"从通讯录移除"})
                        .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                if (which == 0) {
                                    // position is captured at long-press time and reused as the
                                    // row to remove when the server answers.
                                    removeFromContact(groupInfos.get(position).getGroupId(), position);
                                }
                            }
                        }).show();
                return true;
            }
        });
    }

    private void removeFromContact(final String groupID, final int pos) {
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupID);
        } catch (JSONException e) {
            // If the id cannot be put into JSON, nothing is sent and no dialog appears.
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/unboundRelationship", "POST",
                SharedPreferenceUtils.getToken(), object.toString());
        showProgress(true);
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                showProgress(false);
                Toast.makeText(GroupListActivity.this, "移除失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                showProgress(false);
                try {
                    JSONObject object = new JSONObject(response);
                    // optBoolean yields false when "success" is missing, so such a reply takes the
                    // failure branch with the server's message, or an empty one; only a body that
                    // is not a JSON object reaches the catch.
                    boolean success = object.optBoolean("success");
                    if (success) {
                        Toast.makeText(GroupListActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
                        // Removing the row from the shared list and notifying the adapter updates
                        // the ListView without a new request.
                        groupInfos.remove(pos);
                        groupListAdapter.notifyDataSetChanged();
                    } else {
                        String msg = object.optString("message", "");
                        Toast.makeText(GroupListActivity.this, "移除失败 " + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GroupListActivity.this, "移除失败：服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hiding dismisses a visible dialog and always resets the field to null, so the next show
     * builds a new one.
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            dialog = ProgressDialog.show(this, "", "处理中，请稍后...");
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private void showReSendDialog(final Conversation conversation) {

        TipDialog.Builder builder = new TipDialog.Builder(this)
                .setContent("是否转发？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // With a null conversation no result is set, so the caller gets the
                        // default cancelled result; the activity still finishes.
                        if (conversation != null) {
                            intent.putExtra("conversation", conversation);
                            setResult(3, intent);
                        }
                        GroupListActivity.this.finish();
                        // Zero animation resources close the list without a transition.
                        overridePendingTransition(0, 0);
                        dialog.dismiss();
                    }
                });

        // The dialog is shown at once; each button dismisses it itself.
        TipDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * 设置 adapter
     */
    private void setAdapter() {
        // The adapter keeps the groupInfos list object, so later code must change that list in
        // place rather than replace it.
        groupListAdapter = new GroupListAdapter(this, groupInfos);
        lsvGroup.setAdapter(groupListAdapter);
    }

    /**
     * 加载群组的数据
     */
    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        String getUrl = "i/api/rongCloudGroup/finAllBindingGroupsByUserId";
        // GET request with an empty body that carries the token stored in SharedPreferenceUtils.
        HttpInfoBean httpInfoBean = new HttpInfoBean(getUrl, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport failure shows the same server-error panel as a reply that cannot be
                // parsed.
                setError(NetErrorType.SERVER_ERROR);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, response + "-");
                progressBar.setVisibility(View.GONE);
                doResponse(response);
            }
        });


    }

    /**
     * 处理服务器返回的数据
     */
    private void doResponse(String resposne) {
        // The error panel is hidden up front, so a successful reload clears an earlier error.
        rltError.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(resposne);
            // "rows" is read as a string and handed to GroupInfoBiz for parsing; if the key is
            // missing, getString throws before the clear, so the old list stays and the
            // server-error panel shows.
            String rows = jsonObject.getString("rows");
            groupInfos.clear();
            groupInfos.addAll(groupInfoBiz.parseJSONList(rows).getGroupInfos());
            groupListAdapter.notifyDataSetChanged();
            // A reply whose rows parse to zero groups, for example, leaves the list empty and
            // shows the no-data panel.
            if (groupInfos.size() == 0) {
                setError(NetErrorType.NO_DATA);
            }
            // Each group's name and portrait go into the IM cache, and a null isInside is filled
            // from the value stored for that group id in SharedPreferenceUtils.
            for (GroupInfo groupInfo : groupInfos) {
                IM.refreshGroupInfoCache(groupInfo.getGroupId(), groupInfo.getGroupName(), groupInfo.getGroupPortraitUri());
                if (groupInfo.getIsInside() == null) {//  对于之前是null的进行赋值
                    groupInfo.setIsInside(SharedPreferenceUtils.getGroupIsInSide(groupInfo.getGroupId()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setError(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * Only NO_DATA and SERVER_ERROR change the panel; any other type leaves it as it is.
     */
    private void setError(NetErrorType errorType) {
        switch (errorType) {
            case NO_DATA:
                rltError.setVisibility(View.VISIBLE);
                imgError.setImageResource(R.drawable.no_data);
                txtError.setText("暂无群组");
                break;

            case SERVER_ERROR:
                rltError.setVisibility(View.VISIBLE);
                imgError.setImageResource(R.drawable.net_error);
                txtError.setText("访问出错");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener.
        switch (v.getId()) {

            case R.id.img_back:
                onBackPressed();
                break;

            default:
                break;

        }
    }

}
