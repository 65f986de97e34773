/*
 * Receives list data from page script through a JavaScript interface and shows it in a native
 * ListView. setListViewData parses the JSON into DynamicListItemBean items, then posts the
 * finished list to the UI thread. There setAdapter installs a new adapter over that list. Each row
 * shows a title and icon, and a tap opens BaseOpenNetViewActivity with the row's target URL.
 * dataList is written only inside the posted runnable, on the UI thread.
 */
package com.zennomex.hrms.bean;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CommonAdapter;
import com.zennomex.hrms.adapter.ViewHolder;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 调用 中转的bean
 */
public class CustomListviewJsMethodBean {

    /**
     * May be null, in which case parsed data is stored in dataList but never shown.
     */
    private ListView mListview;
    private SystemWebView mSystemWebview;
    private ArrayList<DynamicListItemBean> dataList;

    public CustomListviewJsMethodBean(ListView Listview,
                                      SystemWebView SystemWebview) {
        this.mListview = Listview;
        this.mSystemWebview = SystemWebview;
    }

    /**
     * Expects an object whose data array holds items with iconUrl, title and targetUrl strings;
     * {"data":[{"iconUrl":"a","title":"b","targetUrl":"c"}]} yields one item. If data or any of
     * those keys in any item is missing, a JSONException stops the whole call after the stack
     * trace, and the rows on screen stay as they were. An empty data array posts an empty list and
     * so clears the rows.
     */
    @JavascriptInterface
    public void setListViewData(String jsonStr) {
        // Built fresh on every call and handed over on the UI thread, so an adapter already set
        // keeps its reference to the earlier list.
        final ArrayList<DynamicListItemBean> list = new ArrayList<DynamicListItemBean>();
        JSONArray jsonArray;
        JSONObject obj, item;
        try {
            // 生成json 对象
            obj = new JSONObject(jsonStr);

            jsonArray = obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.getJSONObject(i);
                String iconUrl = item.getString("iconUrl");
                String title = item.getString("title");
                String targetUrl = item.getString("targetUrl");
                DynamicListItemBean mDynamicListItemBean = new DynamicListItemBean();
                mDynamicListItemBean.setmIconUrl(iconUrl);
                mDynamicListItemBean.setmTitle(title);
                mDynamicListItemBean.setmTagetUrl(targetUrl);
                list.add(mDynamicListItemBean);
            }
            // Methods called from page script run on a WebView thread, not the main thread.
            // Android allows views to be changed only on the thread that created them, so the
            // adapter work is posted to the UI thread.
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
     * Creates a new adapter on each call and replaces any earlier one wholesale instead of
     * updating it.
     */
    private void setAdapter() {
        if (mListview != null) {
            mListview
                    .setAdapter(new CommonAdapter<DynamicListItemBean>(Utils
                            .getContext(), dataList,
                            R.layout.layout_dymanic_listview_item) {

                        @Override
                        public void convert(ViewHolder holder,
                                            final DynamicListItemBean data, int position) {
                            holder.setTextView(
                                    R.id.id_dynamic_listivew_title,
                                    data.getmTitle());
                            ImageView image=(ImageView) holder.getViewById(R.id.id_dynamic_listivew_icon);
                            // Skips loading when the URL is empty and shows the default icon
                            // instead, so a recycled row does not keep an earlier icon.
                            if (!StringUtils.isEmpty(data.getmIconUrl())) {
                                ImageLoadUtils.loadImage(data.getmIconUrl(),image,R.drawable.application_banner);
                            } else {
                                ImageLoadUtils.loadImage(null,image,R.drawable.application_banner);
                            }
                            // The listener is set on every bind, so a recycled row always opens
                            // the item it currently shows.
                            holder.getConvertView().setOnClickListener(
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            onClickToOther(data);
                                        }
                                    });
                        }

                    });
        }
    }

    private void onClickToOther(DynamicListItemBean data) {
        Intent intent = new Intent();
        intent.setClass(Utils.getContext(), BaseOpenNetViewActivity.class);
        intent.putExtra("target_url", data.getmTagetUrl());
        // The activity is started through Utils.getContext() rather than an Activity, and Android
        // requires this new-task flag when starting an activity from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }
}
