/*
 * Shows a channel's past messages as a paged, searchable list and opens a tapped message in
 * BaseOpenChannelOnlinelActivity. init reads the channel extras, sets up the list with load-more
 * off, records the entry time and requests page 1 with an empty key. search posts the page number,
 * page size, channel, entry time and key. Its response is used only if the key still matches the
 * current search: page 1 replaces data, later pages append, and idx then moves forward. The fields
 * idx, key and data are shared by search, the search listener and load-more.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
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
import com.zennomex.hrms.adapter.ChannelHistoryAdapter;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ChannelHistoryMessageBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.IosSearchView;
import com.zennomex.hrms.view.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道历史消息列表
 */
public class ChannelHistoryListActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private final static String TAG="ChannelHistoryList";

    /**
     * A page with fewer rows than this marks the end of the list.
     */
    private static final int PAGE_SIZE=10;
    /**
     * Fixed once in init and sent with every request, so all pages and searches in one visit use
     * the same timestamp.
     */
    private String enterDate;//进入页面的时间
    /**
     * The search text of the latest query. Responses requested with any other key are discarded.
     */
    private String key="";
    /**
     * 1-based number of the next page to request. It only increases after a successful response
     * and is reset to 1 by a new query.
     */
    private int idx=1;
    private BaseHeaderBar headerBar;
    private IosSearchView searchView;
    private XListView listView;
    private ArrayList<ChannelHistoryMessageBean> data;
    private ChannelHistoryAdapter adapter;
    private Gson gson=null;
    private String channelName;
    private DialogLoad load;
    private String channelId;

    public static void startActivity(Context context,String windowTitle,String channelId){
        Intent intent=new Intent(context,ChannelHistoryListActivity.class);
        intent.putExtra("channelId",channelId);
        intent.putExtra("windowTitle",windowTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_channel_history_list);
        setNormalStatusBar(true,-1,-1);
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        headerBar=(BaseHeaderBar) findViewById(R.id.bhb_bar);
        searchView=(IosSearchView) findViewById(R.id.sv_search);
        listView=(XListView) findViewById(R.id.list_view);
        //设置标题
        channelName=getIntent().getStringExtra("windowTitle");
        headerBar.setTitle(channelName);
        channelId=getIntent().getStringExtra("channelId");
        searchView.setHint("搜索文章");
        searchView.setListener(new MySearchListener());
        searchView.setViewBackground(0);
        headerBar.setLeftImageButton(0,this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until the first page arrives and the response turns it on.
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        data=new ArrayList<>();
        adapter=new ChannelHistoryAdapter(this,data);
        listView.setAdapter(adapter);
        gson=new Gson();
        // Formatted in the device's default locale and time zone.
        enterDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());//获取当前时间
        showDialog(true);
        search("");
    }

    /**
     * 显示加载窗口
     * @param show
     */
    private void showDialog(boolean show){
        if(show){
            if(load==null){
                load=new DialogLoad(this,R.style.Dialog_No_Border);
            }
            if(!load.isShowing()){
                load.show();
            }
        }else{
            if(load!=null&&load.isShowing()){
                load.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of data, so position 1 maps to data.get(0).
        ChannelHistoryMessageBean clickItem=data.get(position-1);
        Log.d(TAG, "clickItem: "+clickItem.toString());
        String url=clickItem.getMessageHtmlUrl();
        if(!StringUtils.isEmpty(url)){
            // Copies the row's fields plus this channel's name and id into the bean passed as
            // EXTRA_CHANNEL_BEAN, together with the URL and title extras.
            ChannelMessageDetailBean messageBean=new ChannelMessageDetailBean();
            messageBean.setCanForward(clickItem.getCanForward());
            messageBean.setIsSecretMsg(clickItem.getIsSecretMsg());
            messageBean.setChannelName(channelName);
            messageBean.setMessageId(clickItem.getMessageId());
            messageBean.setChannelId(channelId);
            messageBean.setPushImg(clickItem.getCorpMessageImg());
            messageBean.setRedirectUrl(url);
            messageBean.setPushListContent(clickItem.getCorpMessageContent());
            Intent intent = new Intent(this, BaseOpenChannelOnlinelActivity.class);
            intent.putExtra("target_url", url);
            intent.putExtra("title",channelName);
            intent.putExtra("EXTRA_CHANNEL_BEAN",messageBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d(TAG, "onItemClick: "+messageBean.toString());
            startActivity(intent);
            // Hides the soft keyboard as the detail screen opens.
            searchView.toggleSoftInputMethod(false);
        }else{
            Toast.makeText(this, "链接为空,无法查看该消息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests page idx with the view's current text. The response is kept only if that text
        // equals key.
        search(searchView.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * A null or empty key is sent as "". The request carries the current idx; idx is not changed
     * until a matching response succeeds.
     */
    private void search(final String key){
        final int page=idx;
        JSONObject object=new JSONObject();
        try {
            object.put("page",idx);
            object.put("pageSize",PAGE_SIZE);
            object.put("channelId", channelId);
            object.put("enterDate", enterDate);
            if(StringUtils.isEmpty(key)){
                object.put("key", "");
            }else{
                object.put("key",key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean bean = new HttpInfoBean("/i/api/corpMessage/queryHistoryMessage", "POST", getToken(), object.toString());

        Log.d(TAG, "search: "+bean.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                showDialog(false);
                Toast.makeText(ChannelHistoryListActivity.this, "网络错误,请检查网络", Toast.LENGTH_SHORT).show();
                listView.stopLoadMore();
            }

            @Override
            public void onResponse(String response) {
                // Drops stale responses. If the user searches "a" and then "ab", a late reply for
                // "a" no longer matches key "ab" and cannot overwrite the newer results.
                if(!ChannelHistoryListActivity.this.key.equals(key)||page!=idx){
                    return;
                }
                showDialog(false);
                try {
                    Log.d(TAG, "onResponse: "+response);
                    JSONObject root = new JSONObject(response);
                    boolean success = root.getBoolean("success");
                    if(success){
                        JSONArray array = root.getJSONArray("rows");
                        ArrayList<ChannelHistoryMessageBean> list = gson.fromJson(array.toString(),
                                new TypeToken<ArrayList<ChannelHistoryMessageBean>>() {}.getType());
                        // The first page replaces the old rows and turns on load-more.
                        if (idx == 1){
                            listView.setPullLoadEnable(true);
                            data.clear();
                        }

                        // For example, 7 rows (under 10) ends paging; exactly 10 leaves load-more
                        // active for another request.
                        if (list.size() < PAGE_SIZE){
                            listView.stopLoadMoreNoData();
                        }else{
                            listView.stopLoadMore();
                        }
                        data.addAll(list);
                        adapter.notifyDataSetChanged();
                        idx++;
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false or the JSON cannot be read; the list stays as it
                // was.
                listView.stopLoadMore();
                Toast.makeText(ChannelHistoryListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*负责处理搜索事件的监听*/
    private class MySearchListener implements IosSearchView.OnSearchListener {
        public void onStart() {
        }

        public void onClose() {
        }

        public void onQueryText(String search) {
            // key is set before the request so the response check matches it, and idx returns to 1
            // so the reply replaces the old rows.
            ChannelHistoryListActivity.this.key = search;
            idx=1;
            search(search);
        }
    }
}
