/*
 * Shows a paged list of the user's collected items for the collect type passed in through
 * arguments, fetched by POST and shown newest first. loadData requests page mIndex of
 * DEFAULT_PAGE_SIZE rows. onRefresh resets mIndex to 1 and onLoadMore advances it before calling
 * loadData, while failures step it back so the same page is asked for again. Page 1 replaces the
 * list contents and chooses between the empty view and the list, and later pages append. A long
 * press offers share and delete; delete sends an uncollect request and, on success, hands the item
 * to the host through OnFragmentInteractionListener, while removeItem drops it from the list.
 */
package com.zennomex.hrms.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CollectionAdapter;
import com.zennomex.hrms.bean.CollectionAdapterBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Bundle key under which newInstance stores the CollectionAdapterBean that onCreate reads
     * back.
     */
    private static final String ARG_DATA = "param1";
    public static final int REQUEST_DETAIL_CODE = 10;
    /**
     * Page size sent to the server; a page with fewer rows than this marks the end of the list.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final String TAG = "CollectionFragment";

    private CollectionAdapterBean adapterBean;

    private EmptyView emptyView;

    private XListView mListView;
    private CollectionAdapter mAdapter;
    private ArrayList<CollectionBean> data;
    private Gson gson;

    /**
     * One-based number of the last page requested; onRefresh sets it to 1 and onLoadMore
     * increments it before the request.
     */
    private int mIndex = 1;
    private OnFragmentInteractionListener mListener;
    /**
     * Sorts newest first: o2 is compared to o1, so items with larger creation dates come earlier.
     * The whole list is sorted again after every page, so rows from different pages can
     * interleave.
     */
    private Comparator<CollectionBean> dateComparator = new Comparator<CollectionBean>() {
        @Override
        public int compare(CollectionBean o1, CollectionBean o2) {
            return o2.getCreationDate().compareTo(o1.getCreationDate());
        }
    };

    /**
     * Created on the first share and kept so permission results and onDestroy can reach it.
     */
    private YouTuiUtil util;

    public CollectionFragment() {
        gson = new Gson();
    }

    /**
     * The bean travels as a Serializable argument, so it is restored with the fragment; onCreate
     * must read it before loadData, which needs its type value.
     */
    public static CollectionFragment newInstance(CollectionAdapterBean collectionAdapterBean) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, collectionAdapterBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adapterBean = (CollectionAdapterBean) getArguments().getSerializable(ARG_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_collection, container, false);

        emptyView = (EmptyView) inflate.findViewById(R.id.ev_empty);

        mListView = (XListView) inflate.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // Pull refresh, auto load and pull load start disabled; pull load is turned on only after
        // a non-empty first page arrives.
        mListView.setPullRefreshEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        // A fresh list is made on each view creation; the adapter is attached and the first page
        // loaded only when mAdapter is already set.
        data = new ArrayList<>();
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            loadData();
        }

        return inflate;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Timestamp in month-day hour:minute:second form, used for the list's refresh label.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave mListener null, and removal results are
        // then not reported.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Removes the item by equality from the loaded list and redraws; nothing happens before
     * onCreateView has created the list.
     */
    public void removeItem(CollectionBean collectionBean) {
        if (data != null) {
            data.remove(collectionBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results only if a share has already created the helper.
        if (util != null) {
            util.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    private void loadData() {
        // Page and size go in the query string, while the collect type goes in the JSON body; for
        // mIndex 2 the query is page=2&pageSize=10.
        String url = String.format(Locale.getDefault(), "i/api/selectMyCollectMsg?page=%d&pageSize=%d", mIndex, DEFAULT_PAGE_SIZE);
        JSONObject arg = new JSONObject();
        try {
            arg.put("collectType", adapterBean.getTypeValue());

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HttpInfoBean infoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(), arg.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                mListView.stopLoadMore();

                // On a network failure a page above 1 is stepped back so the next load-more
                // retries it; page 1 stays at 1.
                if (mIndex > 1) {
                    mIndex--;
                }

                // getActivity is null once the fragment is detached, so the toast is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                emptyView.showNetworkBlockedView();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject main = new JSONObject(response);
                    if (main.getBoolean("success")) {
                        ArrayList<CollectionBean> rows = gson.fromJson(main.getJSONArray("rows").toString(),
                                new TypeToken<ArrayList<CollectionBean>>() {
                                }.getType());
                        // Only the first page clears old rows and chooses between the no-data view
                        // and the list, so a refresh replaces the contents and later pages append.
                        if (mIndex == 1) {
                            if (rows.size() == 0) {
                                emptyView.showNoData();
                                mListView.setPullLoadEnable(false);
                            } else {
                                emptyView.hide();
                                mListView.setPullLoadEnable(true);
                            }
                            data.clear();
                        }
                        data.addAll(rows);
                        Collections.sort(data, dateComparator);
                        mAdapter.notifyDataSetChanged();
                        // A short page means the server has no more rows: with a page size of 10,
                        // a page of 7 rows calls stopLoadMoreNoData, while a full page of 10
                        // leaves load-more open.
                        if (rows.size() < DEFAULT_PAGE_SIZE) {
                            mListView.stopLoadMoreNoData();
                        } else {
                            mListView.stopLoadMore();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false or the JSON cannot be parsed. mIndex is rolled
                // back, so the next load-more requests the failed page again.
                mListView.stopLoadMore();

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                if (mIndex == 1) {
                    emptyView.showNoData();
                } else {
                    mIndex--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        mIndex++;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView position 0 is not a data row, so position 1 maps to data index 0.
        CollectionBean collectionBean = data.get(position - 1);
        if (!StringUtils.isEmpty(collectionBean.getRedirectUrl())) {
            String collectType = collectionBean.getCollectType();
            if ("channel".equals(collectType)) {
            }
        } else {
            Toast.makeText(getActivity(), "跳转详情失败：链接为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same one-row shift as onItemClick; returning true consumes the long press, so
        // no item click follows it.
        showMoreOptions(data.get(position - 1));
        return true;
    }

    /**
     * Builds the option labels from the bean: share only when its extras allow forwarding with
     * "Y", and delete only when the message id is neither null nor the text "null". With no
     * options, no dialog appears.
     */
    private void showMoreOptions(final CollectionBean bean) {
        List<String> options = new ArrayList<>();
        if (bean.getExtrasParams() != null) {
            String canForward = bean.getExtrasParams().getCanForward();
            if ("Y".equals(canForward)) {
                options.add("分享");
            }
        }
        if (bean.getMessageId() != null && !"null".equals(bean.getMessageId())) {
            options.add("删除");
        }

        if (options.size() != 0) {
            final List<String> finalOptions = options;
            DynamicOptionPopupDialog.newInstance(getContext(), options).setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int itemId) {
                    // itemId indexes the list just built, so the label is looked up instead of
                    // comparing indexes: with only delete present, itemId 0 means delete.
                    String selected = finalOptions.get(itemId);
                    if ("删除".equals(selected)) {
                        collect(bean, false);
                    } else if ("分享".equals(selected)) {
                        if (util == null) {
                            util = new YouTuiUtil(CollectionFragment.this, null);
                        }
                        util.share(bean);
                    }
                }
            }).show();
        }
    }

    /**
     * Sends a collect toggle to collectMsg with isCollect set to Y or N; the long-press menu calls
     * it with false to uncollect. The item leaves the screen only through the host's onRemoveItem
     * after a successful response.
     */
    private void collect(final CollectionBean bean, boolean addCollection) {
        JSONObject object = new JSONObject();
        try {
            object.put("messageId", bean.getMessageId());
            object.put("messageCollectId", bean.getMessageCollectId());
            object.put("isCollect", addCollection ? "Y" : "N");
            object.put("collectType", bean.getCollectType());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Log.d(TAG, "collect: send+" + object.toString());
        HttpInfoBean infoBean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getActivity(), "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject main = new JSONObject(response);
                    // Any answer whose success flag is false, or that is not valid JSON, falls
                    // through to the failure toast.
                    if (main.getBoolean("success")) {
                        if (mListener != null) {
                            mListener.onRemoveItem(bean);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getActivity(), "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the share helper release its resources together with the fragment.
        if (util != null) {
            util.onDestroy();
        }
    }

    /**
     * Implemented by the host activity; onRemoveItem receives an item whose uncollect request
     * succeeded.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onRemoveItem(CollectionBean bean);
    }
}
