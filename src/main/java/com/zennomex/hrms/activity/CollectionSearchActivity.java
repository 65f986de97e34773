/*
 * Searches the user's collected items as they type and shows the matches in a paged list. Each
 * non-blank change to the text becomes the search key and restarts at page 1. Loading more fetches
 * the next page. The shared state is mIndex, mKey and collectionList. A page-1 response replaces
 * the list and later pages are appended. The whole list is then re-sorted newest first by creation
 * date. The page size decides whether the list view may still offer loading more.
 */
package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CollectionAdapter;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.HCCollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionSearchActivity extends BaseSwipeActivity
        implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @BindView(R.id.id_collection_seach_edit)
    EditText mEdit;

    @BindView(R.id.id_collection_seach_listview)
    XListView mListView;

    /**
     * One-based page number sent in the query; reset to 1 for a new key or a refresh, incremented
     * before a load-more request, and stepped back if that request fails.
     */
    private int mIndex = 1;
    /**
     * Serves both as the pageSize query value and as the last-page test: a page with fewer than 6
     * rows means no more data.
     */
    private static final int DEFAULT_PAGE_SIZE = 6;
    private Gson gson;
    private CollectionAdapter mCollectionAdapter;
    private String mKey;
    private TextWatcher mTextWatcher;
    private ArrayList<HCCollectionBean> collectionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_collection_search);
        ButterKnife.bind(this);
        initData();
        initXlistView();
    }

    private void initData() {
        gson = new Gson();
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text sends no request and keeps the previous mKey, so
                // clearing the field leaves the last results on screen; a non-blank key is stored
                // untrimmed.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mKey = s.toString();
                    mIndex = 1;
                    getCollectionList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEdit.addTextChangedListener(mTextWatcher);
    }

    private void initXlistView() {
        mListView.setOnItemClickListener(this);
        // Pull-refresh and load-more start disabled; load-more is switched on only after a first
        // page comes back with rows.
        mListView.setPullRefreshEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // The adapter holds this same list instance, so the response handler must change it in
        // place with clear and addAll rather than assign a new list.
        if (collectionList == null)
            collectionList = new ArrayList<>();
        mCollectionAdapter = new CollectionAdapter(this, collectionList);
        mListView.setAdapter(mCollectionAdapter);

    }

    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date());
    }

    @OnClick(R.id.id_collection_search_delete)
    public void delete() {
        mEdit.setText("");
    }

    @OnClick(R.id.id_collection_search_cancel)
    public void cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so text changes during teardown cannot trigger further requests.
        mEdit.removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        mIndex = 1;
        getCollectionList();
    }

    @Override
    public void onLoadMore() {
        mIndex++;
        getCollectionList();
    }

    private void getCollectionList() {
        // For example, page 2 produces the query page=2&pageSize=6; the body always carries
        // collectType "all" and includes key only when mKey is not empty.
        String url = String.format(Locale.getDefault(), "i/api/selectMyCollectMsg?page=%d&pageSize=%d", mIndex, DEFAULT_PAGE_SIZE);
        final int page = mIndex;
        final String key = mKey;

        JSONObject arg = new JSONObject();
        try {
            arg.put("collectType", "all");
            if (!StringUtils.isEmpty(mKey)) {
                arg.put("key", mKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean(url,
                "POST", SharedPreferenceUtils.getToken(), arg.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                if (page != mIndex || !TextUtils.equals(key, mKey))
                    return;
                if (page > 1)
                    mIndex--;
                mListView.stopLoadMore();
                Toast.makeText(CollectionSearchActivity.this, "网络错误，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (page != mIndex || !TextUtils.equals(key, mKey))
                    return;
                try {
                    JSONObject main = new JSONObject(response);
                    boolean success = main.getBoolean("success");
                    if (success) {
                        ArrayList<HCCollectionBean> entities = gson.fromJson(main.getJSONArray("rows").toString()
                                , new TypeToken<ArrayList<HCCollectionBean>>() {
                                }.getType());
                        // Example: a new key returns 6 rows, so load-more is enabled and the list
                        // becomes those 6; page 2 returns 4 rows, which are appended to make 10,
                        // and since 4 < 6 the view is told there is no more data.
                        if (mIndex == 1) {
                            if (entities.size() == 0)
                                mListView.setPullLoadEnable(false);
                            else
                                mListView.setPullLoadEnable(true);
                            collectionList.clear();
                        }
                        collectionList.addAll(entities);
                        // The whole list is re-sorted after each append, so rows from a later page
                        // can move in among earlier rows rather than staying at the end.
                        Collections.sort(collectionList, dateComparator);
                        mCollectionAdapter.notifyDataSetChanged();

                        if (entities.size() < DEFAULT_PAGE_SIZE)
                            mListView.stopLoadMoreNoData();
                        else
                            mListView.stopLoadMore();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false or the response cannot be parsed; the page number
                // steps back, the load-more indicator stops and the current list is kept unchanged.
                if (page > 1)
                    mIndex--;
                mListView.stopLoadMore();
                Toast.makeText(CollectionSearchActivity.this, "获取数据失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 日期排序比较器
     */

    private Comparator<HCCollectionBean> dateComparator = new Comparator<HCCollectionBean>() {
        // The arguments are swapped relative to natural order, so items with the later creation
        // date sort first.
        public int compare(HCCollectionBean arg0, HCCollectionBean arg1) {
            return arg1.getCreationDate().compareTo(arg0.getCreationDate());
        }
    };
}
