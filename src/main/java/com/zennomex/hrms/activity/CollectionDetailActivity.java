/*
 * Shows a "more" button in a detail screen for one collected item and offers to delete it from the
 * collection. The popup menu is built on first use. It has a delete entry only when the item has a
 * data id. Deleting posts an uncollect request to the same collectMsg endpoint used elsewhere and
 * reports the outcome in a toast. Unlike the channel detail screen, this one stays open after
 * success, and no setResult call is made here.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.HCCollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.BaseHeaderBar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDetailActivity extends BaseSwipeActivity implements View.OnClickListener {

    private static final String TAG = "CollectionDetail";
    /**
     * The extra key under which startActivity stores the bean and initView reads it back; both
     * sides must use this same field.
     */
    private static String EXTRA_DATA = "p1";
    private HCCollectionBean bean;
    private PopupMenu popupMenu;
    private YouTuiUtil util;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_collection_detail);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        initView();
    }

    private void initView() {
        BaseHeaderBar baseHeaderBar = (BaseHeaderBar) findViewById(R.id.bhb_bar);
        baseHeaderBar.setTitle("详情");
        baseHeaderBar.setLeftImageButton(0, this);
        // A missing extra leaves bean null, and then no "more" button is added, which keeps
        // showMoreOptions and doDelete from dereferencing null.
        bean = (HCCollectionBean) getIntent().getSerializableExtra(EXTRA_DATA);
        if (bean != null) {
            baseHeaderBar.setRightTextButton("更多", this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                showMoreOptions(v);
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    private void showMoreOptions(View v) {
        // The menu is created once and anchored to the view clicked the first time, so its entries
        // reflect the bean as it was at that moment.
        if (popupMenu == null) {
            popupMenu = new PopupMenu(this, v);
            Menu menu = popupMenu.getMenu();
            // This checks the data id, whereas the channel detail screen checks the collect id; a
            // literal "null" string also counts as absent, which leaves the menu empty.
            if (bean.getDataId() != null && !"null".equals(bean.getDataId())) {
                menu.add(1, 1, 1, "删除");
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Case 1 matches the item id passed as the second argument to menu.add above.
                    switch (item.getItemId()) {
                        case 1:
                            doDelete();
                            break;
                    }
                    // Returning true marks every click as handled, even for ids not matched by the
                    // switch.
                    return true;
                }
            });
        }
        popupMenu.show();
    }

    private void doDelete() {
        collect(bean, false);
    }

    /**
     * Both parameters are final so the anonymous callback can read them; isCollect true sends "Y"
     * and false sends "N".
     */
    private void collect(final HCCollectionBean collectionBean, final boolean isCollect){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId", collectionBean.getDataId());
            jsonObject.put("messageCollectId", collectionBean.getCollectId());
            jsonObject.put("isCollect", isCollect ? "Y" : "N");
            jsonObject.put("collectType", collectionBean.getCollectType());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg",
                "POST", SharedPreferenceUtils.getToken()
                , jsonObject.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                Toast.makeText(CollectionDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // With isCollect false, as from doDelete, the message gets the cancel
                        // prefix; with true the prefix is empty.
                        Toast.makeText(CollectionDetailActivity.this, (isCollect ? "" : "取消") + "收藏成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both when success is false and when the response is not valid JSON or
                // lacks the success field.
                Toast.makeText(CollectionDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * requestDetailCode is only passed through; since no result is set here, the caller receives
     * whatever default result the framework reports.
     */
    public static void startActivity(Activity activity, int requestDetailCode, HCCollectionBean bean) {
        Intent intent = new Intent(activity, CollectionDetailActivity.class);
        intent.putExtra(EXTRA_DATA, bean);
        activity.startActivityForResult(intent, requestDetailCode);
    }

}
