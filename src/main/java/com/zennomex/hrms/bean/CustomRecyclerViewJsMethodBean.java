/*
 * Exposes one JavaScript-callable method that turns a JSON payload of list items into
 * DynamicListItemBean objects and shows them in a RecyclerView. Parsing runs on the thread that
 * calls setListViewData, which for a @JavascriptInterface method is the WebView's JavaScript
 * bridge thread rather than the UI thread. The finished list is then handed to the UI thread,
 * where it replaces dataList and setAdapter rebuilds the layout manager, animator and adapter
 * around it. mDividerAdded is the only state kept between calls.
 */
package com.zennomex.hrms.bean;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.webkit.JavascriptInterface;

import com.zennomex.hrms.adapter.DividerItemDecoration;
import com.zennomex.hrms.adapter.DynamicRecyclerViewAdapter;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRecyclerViewJsMethodBean {

    private RecyclerView mRecyclerView;
    private SystemWebView mSystemWebview;
    /**
     * Replaced as a whole on each successful setListViewData call, and only ever assigned on the
     * UI thread.
     */
    private ArrayList<DynamicListItemBean> dataList;
    /**
     * Read and written only inside setAdapter, so only on the UI thread.
     */
    private boolean mDividerAdded;

    public CustomRecyclerViewJsMethodBean(RecyclerView recyclerView, SystemWebView systemWebview){
        mSystemWebview = systemWebview;
        mRecyclerView = recyclerView;
    }

    /**
     * The JSON must be an object with a "data" array, and each element needs all seven keys, with
     * "height" readable as an int. A missing key or wrong type throws JSONException, which is only
     * printed, so the call is dropped and the RecyclerView keeps whatever it showed before. An
     * empty "data" array still reaches setAdapter and shows an empty list.
     */
    @JavascriptInterface
    public void setListViewData(String json){
        // Built locally and published only after the loop finishes, so a failure partway through
        // never leaves a half-filled list on screen.
        final ArrayList<DynamicListItemBean> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.getJSONArray("data");
            for(int i = 0;i < jsonArray.length() ;i++){
                JSONObject item = jsonArray.getJSONObject(i);
                String iconUrl = item.getString("iconUrl");
                String title = item.getString("title");
                String targetUrl = item.getString("targetUrl");
                String author = item.getString("author");
                String count = item.getString("count");
                String type = item.getString("type");
                int height = item.getInt("height");
                DynamicListItemBean dynamicListItemBean = new DynamicListItemBean();
                dynamicListItemBean.setmIconUrl(iconUrl);
                dynamicListItemBean.setmTitle(title);
                dynamicListItemBean.setmTagetUrl(targetUrl);
                dynamicListItemBean.setHeight(height);
                dynamicListItemBean.setmAuthor(author);
                dynamicListItemBean.setmCount(count);
                dynamicListItemBean.setmType(type);
                list.add(dynamicListItemBean);
            }

            // Android views may only be changed on the UI thread, so both the field swap and the
            // adapter rebuild are posted there.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataList = list;
                    setAdapter();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The divider decoration is added to the RecyclerView only on the first call, so repeated calls
     * keep the same spacing.
     */
    private void setAdapter(){
        // All three are recreated on every call: a vertical staggered grid with two columns and a
        // new adapter over the current list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(new DynamicRecyclerViewAdapter(dataList));
        if (!mDividerAdded) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(16));
            mDividerAdded = true;
        }
    }

}
