/*
 * Shows a searchable, paged list of one organization's external contacts, fetched as JSON through
 * OkHttpClientManager and parsed with Gson into the data list behind the adapter. A new query
 * resets the page index and calls search. Each load-more request calls search again for the next
 * page, and responses replace the list for page 0 or append to it otherwise. The fields key and
 * idx are shared between those callers and the asynchronous callback, which drops any response
 * whose query no longer matches key. Tapping a row opens the user's profile or, in resend mode,
 * confirms and returns the contact as a StaffInfo result.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.ExternalContactAdapter;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ExternalContactBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.IosSearchView;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebContactListActivity extends BaseSwipeActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = "WebContactListActivity";
    /**
     * Read from the launching intent in init; contactType goes into every request body and orgId
     * into the request URL.
     */
    private String contactType;
    private String orgId;
    /**
     * Rows requested per page; a page with fewer rows than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 10;
    private XListView listView;

    private List<ExternalContactBean> data;
    private ExternalContactAdapter adapter;
    private Gson gson;
    /**
     * Zero-based page number sent as pageNum; reset to 0 for a new query and incremented after
     * each page is appended.
     */
    private int idx = 0;
    /**
     * Query whose results are currently wanted; it starts empty to match the initial search("")
     * call in init, and responses for any other query are ignored.
     */
    private String key = "";
    private BaseHeaderBar headerBar;
    private IosSearchView searchView;

    /**
     * Plain browsing mode, where a tapped contact opens its profile and no result is returned to
     * the caller.
     */
    public static void startActivity(Context context,String windowTitle,String contactType,String orgId){
        Intent intent = new Intent(context,WebContactListActivity.class);
        intent.putExtra("windowTitle",windowTitle);
        intent.putExtra("contactType",contactType);
        intent.putExtra("orgId",orgId);
        context.startActivity(intent);
    }

    /**
     * 启动界面方法
     * @param context
     * @param windowTitle
     * @param contactType   联系人类型
     * @param orgId         单位ID
     */
    public static void startActivity(Activity context, String windowTitle, String contactType, String orgId,boolean isResendMsg){
        // Resend mode needs an Activity because the screen is started for a result with request
        // code 2; the picked contact comes back under result code 2 as the staffInfo extra.
        Intent intent = new Intent(context,WebContactListActivity.class);
        intent.putExtra("windowTitle",windowTitle);
        intent.putExtra("contactType",contactType);
        intent.putExtra("orgId",orgId);
        intent.putExtra("isResendMsg",isResendMsg);
        context.startActivityForResult(intent,2);
    }

    /**
     * When true, tapping a contact asks to resend to it instead of opening its profile.
     */
    private boolean isResendMsg = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_web_contact_list);
        setNormalStatusBar(true,-1,-1);
        init();
    }

    private DialogLoad load;
    /**
     * Creates the loading dialog lazily on first show and reuses it afterwards; hiding does
     * nothing when it was never created or is already dismissed.
     */
    private void showDialog(boolean isShow) {
        if (isShow) {
            if (load == null)
            load = new DialogLoad(this, R.style.Dialog_No_Border);
            if (load.isShowing() == false) {
                load.show();
            }
        } else {
            if (load != null && load.isShowing()){
                load.dismiss();
            }
        }
    }

    private void init() {
        headerBar = (BaseHeaderBar) findViewById(R.id.bhb_bar);
        searchView = (IosSearchView) findViewById(R.id.sv_search);
        searchView.setViewBackground(0);
        listView = (XListView) findViewById(R.id.list_view);
        headerBar.setTitle(getIntent().getStringExtra("windowTitle"));
        contactType = getIntent().getStringExtra("contactType");
        orgId = getIntent().getStringExtra("orgId");
        isResendMsg = getIntent().getBooleanExtra("isResendMsg",false);

        searchView.setHint("搜索");
        searchView.setListener(new MySearchListener());
        headerBar.setLeftImageButton(0, this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until the first page arrives, and pull-to-refresh stays off because
        // onRefresh does nothing.
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        data = new ArrayList<>();
        adapter = new ExternalContactAdapter(this,data);
        listView.setAdapter(adapter);
        gson = new Gson();
        // The first request uses an empty key and page 0, so the screen opens with the unfiltered
        // first page.
        showDialog(true);
        search("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    private class MySearchListener implements IosSearchView.OnSearchListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onQueryText(String s) {
            // key must be set before search runs, because the response callback compares the query
            // it sent with key and discards results from earlier typing.
            key = s;
            idx = 0;
            search(s);
        }

        @Override
        public void onClose() {
        }
    }

    @Override
    public void onBackPressed() {
        // The search view is cancelled before the default back handling closes the screen.
        searchView.cancel();
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests page idx for the text now in the search view; idx already points past the last
        // page appended.
        search(searchView.getText());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        searchView.toggleSoftInputMethod(false);
        // List positions run one ahead of the data index, so position 1 maps to data.get(0).
        ExternalContactBean contactBean = data.get(position - 1);
        if (isResendMsg){
            // Only the user id, name and avatar are copied, and the id fills both the
            // userIdOrAccount and userId fields.
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setUserIdOrAccount(contactBean.getUserId());
            staffInfo.setUserId(contactBean.getUserId());
            staffInfo.setUserName(contactBean.getUserName());
            staffInfo.setAvatar(contactBean.getAvatar());
            showReSendDialog(staffInfo);
        }else{
            UserInfoActivity.startActivity(this,contactBean.getUserId());
        }
    }

    private void showReSendDialog(final StaffInfo staffInfo) {
        TipDialog.Builder builder = new TipDialog.Builder(this).setContent("是否转发？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        // The StaffInfo goes back to the caller under result code 2, and the zero
                        // transition closes the screen without animation.
                        Intent intent = new Intent();
                        intent.putExtra("staffInfo",staffInfo);
                        setResult(2,intent);
                        finish();
                        overridePendingTransition(0,0);
                        dialogInterface.dismiss();

                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }

    private void search(final String s){
        JSONObject object = new JSONObject();
        try {
            object.put("key",s);
            object.put("contactType",contactType);
            // pageNum comes from the shared idx, so callers must reset or keep idx before calling.
            object.put("pageNum",idx);
            object.put("pageSize",PAGE_SIZE);
            Log.d(TAG, "search: params= " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // orgId is appended to the query string as it is, while the filters travel in the JSON
        // body.
        HttpInfoBean bean = new HttpInfoBean("i/api/externalContact/searchExternalContactlList?organizationId=" + orgId, "POST",getToken(),object.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                // On a network error idx is unchanged, so the next load-more asks for the same
                // page again.
                showDialog(false);
                Toast.makeText(WebContactListActivity.this, "网络错误,请检查网络", Toast.LENGTH_SHORT).show();
                listView.stopLoadMore();
            }
            @Override
            public void onResponse(String string) {
                // Responses for an outdated query return here before the loading dialog is hidden
                // or the list is touched.
                if (!key.equals(s))
                    return;
                showDialog(false);
                try {
                    Log.d(TAG, "onResponse: " + string);
                    JSONObject object = new JSONObject(string);
                    if (object.getBoolean("success")){
                        JSONArray array = object.getJSONArray("rows");
                        List<ExternalContactBean> externalContactBeans = gson.fromJson(array.toString(),new TypeToken<List<ExternalContactBean>>(){}.getType());
                        // Page 0 replaces the old rows and turns load-more on; later pages only
                        // append.
                        if (idx == 0) {
                            listView.setPullLoadEnable(true);
                            data.clear();
                        }
                        // Example with 23 matches: pages 0 and 1 return 10 rows each and keep
                        // load-more open, then page 2 returns 3 rows and marks the end, leaving
                        // idx at 3.
                        if (externalContactBeans.size() < PAGE_SIZE){
                            listView.stopLoadMoreNoData();
                        }else{
                            listView.stopLoadMore();
                        }
                        data.addAll(externalContactBeans);
                        adapter.notifyDataSetChanged();
                        idx++;
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false or the JSON cannot be parsed; idx is not advanced,
                // so the same page is requested again.
                listView.stopLoadMore();
                Toast.makeText(WebContactListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
