/*
 * Lists the user's saved items, filtered by a type tab (news, channel or file), and lets the user
 * open or delete them. Tapping a tab sets currentType and resets mIndex to 1.
 * getCollectionListByType then posts the page and type to the server, replacing collectionList on
 * page 1 and appending on later pages, with the list kept newest first. A tap opens a detail,
 * image, GIF or file viewer depending on the item's type. A long press offers deletion through
 * collect, which removes the row once the server reports success; onActivityResult also removes or
 * reloads items.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CollectionAdapter;
import com.zennomex.hrms.adapter.HorizontalListViewAdapter;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.CollectionAdapterBean;
import com.zennomex.hrms.bean.HCCollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.tbs.TBSFileReaderActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.HorizontalListView;
import com.zennomex.hrms.view.widget.XListView;
import com.velnetor.rylib.common.util.ToastUtil;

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

public class HCCollectionActivity extends BaseSwipeActivity implements View.OnClickListener,
    XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  @BindView(R.id.hc_empty_view)
  EmptyView emptyView;
  @BindView(R.id.hc_hl)
  HorizontalListView mHorizontalListView;
  HorizontalListViewAdapter mTabAdapter;

  @BindView(R.id.hc_list_view)
  XListView mListView;
  private CollectionAdapter mCollectionAdapter;
  /**
   * The backing list is shared with mCollectionAdapter and changed in place, with
   * notifyDataSetChanged after each change, so it must never be swapped for a new list.
   */
  private ArrayList<HCCollectionBean> collectionList;
  /**
   * Tab models; setVisible on each one marks which tab is highlighted.
   */
  private List<CollectionAdapterBean> collectionTypeList;

  private DialogLoad dialogLoad;
  private static final String TAG = "HCCollectionActivity";
  /**
   * The page size is sent to the server and is also the threshold for deciding that no more pages
   * remain; it is passed to CollectionChannelDetailActivity too.
   */
  private static final int DEFAULT_PAGE_SIZE = 10;
  /**
   * A 1-based page number: it is reset to 1 on refresh and tab change and incremented on
   * load-more.
   */
  private int mIndex = 1;
  @BindView(R.id.hc_bhb_bar)
  BaseHeaderBar mHeaderBar;

  //当前Type
  private String currentType = "";

  public static void startActivity(Context context) {
    Intent intent = new Intent(context, HCCollectionActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    setContentView(R.layout.activity_hc_collection);
    setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
    ButterKnife.bind(this);
    // gson must exist before getCollectionListByType runs, because its callback parses rows with
    // it.
    gson = new Gson();
    initHeaderBar();
    initXlistView();
    initHorizontalListView();
    // The initial load uses page 1 and the current type.
    getCollectionListByType();
  }

  private void initHeaderBar() {
    mHeaderBar.setTitle("我的收藏");
    mHeaderBar.setLeftImageButton(0, this);
  }

  private void initHorizontalListView() {
    if (collectionTypeList == null)
      collectionTypeList = new ArrayList<>();
    DisplayMetrics dm = getResources().getDisplayMetrics();
    final int screenWidth = dm.widthPixels;
    mTabAdapter = new HorizontalListViewAdapter(this, screenWidth, collectionTypeList,
        new HorizontalListViewAdapter.CollectionTypeClickListener() {
          @Override
          public void onCollectionTypeClick(String type, int position, boolean enable) {
            // Only the tapped tab takes the enable value and all other tabs are cleared, so at
            // most one is highlighted. When enable is false none is highlighted, but the type
            // still becomes current.
            for (int i = 0; i < collectionTypeList.size(); i++) {
              if (i == position)
                collectionTypeList.get(i).setVisible(enable);
              else
                collectionTypeList.get(i).setVisible(false);
            }
            mTabAdapter.notifyDataSetChanged();

            HCCollectionActivity.this.currentType = type;
            // Switching to a new type starts again from the first page.
            mIndex = 1;
            getCollectionListByType();
          }
        });

    mHorizontalListView.setAdapter(mTabAdapter);
    // Tabs are added after setAdapter, which is why the notify follows. The type codes here are
    // the same ones onItemClick checks.
    collectionTypeList.add(new CollectionAdapterBean("新闻", "news"));
    collectionTypeList.add(new CollectionAdapterBean("频道", "channel"));
    collectionTypeList.add(new CollectionAdapterBean("附件", "file"));
    mTabAdapter.notifyDataSetChanged();
  }

  private void initXlistView() {
    mListView.setOnItemClickListener(this);
    mListView.setOnItemLongClickListener(this);
    // Pull-refresh and load-more start disabled; load-more is turned on once page 1 returns rows.
    mListView.setPullRefreshEnable(false);
    mListView.setAutoLoadEnable(false);
    mListView.setPullLoadEnable(false);
    mListView.setXListViewListener(this);
    mListView.setRefreshTime(getTime());
    if (collectionList == null) {
      collectionList = new ArrayList<>();
    }
    mCollectionAdapter = new CollectionAdapter(this, collectionList);
    mListView.setAdapter(mCollectionAdapter);
  }

  private String getTime() {
    // Shown as the list's refresh time, in month-day hours:minutes:seconds form.
    return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_left:
        onBackPressed();
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions are one ahead of collectionList indexes, so position 1 maps to item 0.
    HCCollectionBean collectionBean = collectionList.get(position - 1);
    if (!StringUtils.isEmpty(collectionBean.getUrl())) {
      String collectType = collectionBean.getCollectType();
      // Channel and news items both open CollectionChannelDetailActivity with the same arguments.
      if ("channel".equals(collectType)) {
        CollectionChannelDetailActivity.startActivity(HCCollectionActivity.this, DEFAULT_PAGE_SIZE, collectionBean.getTitle(), collectionBean);
      } else if ("news".equals(collectType)) {
        CollectionChannelDetailActivity.startActivity(HCCollectionActivity.this, DEFAULT_PAGE_SIZE, collectionBean.getTitle(), collectionBean);
      } else if ("file".equals(collectType)) {
        // Matching is by the ending of fileType. A value ending in png or image opens the image
        // viewer in mode 2, one ending in gif uses mode 1, and anything else goes to
        // TBSFileReaderActivity.
        String formatType = collectionBean.getExtra().getFileType();
        if (StringUtils.isEmpty(formatType)) {
          ToastUtil.showToast(this, "文件内容格式错误,无法打开文件");
        } else if (formatType.endsWith("jpg") || formatType.endsWith("jpeg") || formatType.endsWith("png") || formatType.endsWith("bmp") || formatType.endsWith("image")) {
          GifPreViewActivity.startActivity(HCCollectionActivity.this, collectionBean.getUrl(), collectionBean.getCollectId(), formatType, 2);
        } else if (formatType.endsWith("gif")) {
          GifPreViewActivity.startActivity(HCCollectionActivity.this, collectionBean.getUrl(), collectionBean.getCollectId(), formatType, 1);
        } else {
          TBSFileReaderActivity.startActivity(HCCollectionActivity.this, collectionBean.getUrl(), collectionBean.getCollectId(), formatType);
        }
      } else {
        Toast.makeText(HCCollectionActivity.this, "未知类型 无法打开", Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(HCCollectionActivity.this, "跳转详情失败：链接为空", Toast.LENGTH_SHORT).show();
    }
  }


  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // Uses the same one-position offset as onItemClick.
    showMoreOptions(collectionList.get(position - 1));
    return true;
  }

  //弹出更多操作选项
  private void showMoreOptions(final HCCollectionBean bean) {
    final List<String> options = new ArrayList<>();
    // Deletion is offered only for items with a collect id; a null id or the text "null" shows no
    // dialog at all.
    if (!(bean.getCollectId() == null || "null".equals(bean.getCollectId()))) {
      options.add("删除");
    }
    if (options.size() != 0) {
      DynamicOptionPopupDialog.newInstance(this, options)
          .setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int itemId) {
              // itemId indexes options, which here can hold only the delete entry.
              String selectedItem = options.get(itemId);
              if ("删除".equals(selectedItem)) {
                collect(bean, false);
              }
            }
          })
          .show();
    }
  }

  /**
   * Posts a collect or uncollect request for bean. Its only caller passes enable false, so here it
   * always removes the saved item.
   */
  private void collect(final HCCollectionBean bean, final boolean enable) {
    JSONObject args = new JSONObject();
    try {
      args.put("messageId", bean.getDataId());
      args.put("messageCollectId", bean.getCollectId());
      // The server flag is "Y" to collect and "N" to remove.
      args.put("isCollect", enable ? "Y" : "N");
      args.put("collectType", bean.getCollectType());
    } catch (JSONException e) {
      e.printStackTrace();
      // If building the JSON fails, no request is sent and the user sees no message.
      return;
    }
    Log.d(TAG, "collect: send+" + args.toString());
    HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken(), args.toString());
    OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
      @Override
      public void onError(Call call, Exception e) {
        Toast.makeText(HCCollectionActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onResponse(String response) {
        Log.d(TAG, "onResponse: " + response);
        try {
          JSONObject json = new JSONObject(response);
          if (json.getBoolean("success")) {
            if (collectionList != null) {
              // bean is the instance taken from collectionList, so removing it drops that row.
              collectionList.remove(bean);
              mCollectionAdapter.notifyDataSetChanged();
            }
            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Reached when success is false, when the success key is missing, or when the response is
        // not valid JSON.
        Toast.makeText(HCCollectionActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onRefresh() {
    // A refresh restarts at page 1, which clears the old rows when the response arrives.
    mIndex = 1;
    getCollectionListByType();
  }

  @Override
  public void onLoadMore() {
    // The next page is requested with the advanced index, and its response is appended rather than
    // replacing the list.
    mIndex++;
    getCollectionListByType();
  }

  private Gson gson;

  private void getCollectionListByType() {
    // For example, mIndex 2 gives page=2&pageSize=10.
    String address = String.format(Locale.getDefault(), "i/api/selectMyCollectMsg?page=%d&pageSize=%d", mIndex, DEFAULT_PAGE_SIZE);
    JSONObject json = new JSONObject();
    try {
      json.put("collectType", currentType);
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    HttpInfoBean infoBean = new HttpInfoBean(address, "POST", SharedPreferenceUtils.getToken(), json.toString());
    OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
      @Override
      public void onError(Call call, Exception e) {
        if (mIndex > 1) {
          mIndex--;
        }
        mListView.stopLoadMore();
        Toast.makeText(HCCollectionActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onResponse(String response) {
        Log.d(TAG, "onResponse: " + response);
        try {
          JSONObject json = new JSONObject(response);
          if (json.getBoolean("success")) {
            ArrayList<HCCollectionBean> list = gson.fromJson(json.getJSONArray("rows").toString(), new TypeToken<ArrayList<HCCollectionBean>>() {
            }.getType());
            // Only the first page decides whether load-more is enabled and clears the old rows;
            // later pages only append.
            if (mIndex == 1) {
              if (list.size() == 0) {
                mListView.setPullLoadEnable(false);
              } else {
                mListView.setPullLoadEnable(true);
              }
              collectionList.clear();
            }
            collectionList.addAll(list);
            // The whole list is re-sorted after each append, newest creation date first, so rows
            // from a later page can land among earlier ones.
            Collections.sort(collectionList, dateComparator);
            mCollectionAdapter.notifyDataSetChanged();

            // A short page, such as 7 rows with a page size of 10, marks the end. A full page of
            // 10 leaves load-more available.
            if (list.size() < DEFAULT_PAGE_SIZE) {
              mListView.stopLoadMoreNoData();
            } else {
              mListView.stopLoadMore();
            }

            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Every failure path stops the load-more indicator before showing the error.
        if (mIndex > 1) {
          mIndex--;
        }
        mListView.stopLoadMore();
        Toast.makeText(HCCollectionActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private Comparator<HCCollectionBean> dateComparator = new Comparator<HCCollectionBean>() {
    @Override
    public int compare(HCCollectionBean o1, HCCollectionBean o2) {
      // Compares o2 to o1, reversing the natural order, so the newest creation date comes first.
      return o2.getCreationDate().compareTo(o1.getCreationDate());
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 10, result 100 removes the returned item by collect id; any other result reloads
    // from page 1 with the current type.
    if (10 == requestCode) {
      if (resultCode == 100) {
        // The returned item is read from the "p1" extra.
        HCCollectionBean collectionBean = (HCCollectionBean) data.getSerializableExtra("p1");
        if (collectionBean != null && collectionList != null && collectionList.size() > 0) {
          int index = -1;
          for (int i = 0; i < collectionList.size(); i++) {
            // Matches by collect id, and an empty id matches nothing; the first match wins.
            if (!StringUtils.isEmpty(collectionBean.getCollectId()) && collectionBean.getCollectId().equals(collectionList.get(i).getCollectId())) {
              index = i;
              break;
            }
          }
          if (index >= 0) {
            collectionList.remove(index);
          }
          // The adapter is notified even when no row matched.
          mCollectionAdapter.notifyDataSetChanged();
          return;
        }
      } else {
        mIndex = 1;
        getCollectionListByType();
      }
    }
  }

  /**
   * The generated binding calls this on a debounced click of the search view.
   */
  @OnClick(R.id.id_contacts_search)
  public void goSearchActivity() {
    Intent intent = new Intent(this, CollectionSearchActivity.class);
    startActivity(intent);
  }
}
