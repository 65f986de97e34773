/*
 * A search page over chat records, contacts and groups. Each edit of the box is debounced by 800
 * ms and then passed to the presenter. Results come back through updateDataSet, updateContactSet,
 * updateGroupSet and onLoadMoreContactSet, and each of these drops results whose keyword no longer
 * matches the trimmed box text. Contact and group rows replace type 8 rows already in
 * conversationInfos, with a type 7 "see more" row after three when this page is not itself a
 * "more" page. Tapping a type 7 row opens another instance with a moreType. In resend mode a
 * chosen person or conversation is returned as result 2 or 3, and onActivityResult relays it back
 * up the chain.
 */
package com.zennomex.hrms.im.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.adapter.IMSearchAdapter;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.IMSearchActivityPresenter;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.TipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * app顶部搜索框
 */
public class IMSearchActivity extends BaseSwipeActivity implements View.OnClickListener, IIMSearchActivity, AdapterView.OnItemClickListener, OnLoadmoreListener {

  private static final String TAG = IMSearchActivity.class.getName();
  private ImageView ivClear;
  private ImageView ivLeft;
  private TextView txtCancel;
  private EditText edtSearch;
  private ListView lsvSearch;
  private EmptyView emptyView;
  private SmartRefreshLayout refreshLayout;

  //传入controller进行查询
  private IMSearchActivityPresenter imSearchActivityPresenter;

  //为adapter填充的数据
  private ArrayList<ConversationInfo> conversationInfos;

  //存放含有搜索关键字的各种conversationInfo和联系人、群组的集合。
  private ArrayList<ConversationInfo> contactList;
  private ArrayList<ConversationInfo> groupList;

  private IMSearchAdapter adapter;
  /**
   * Read from the launching intent, default 0. Value 1 marks the full contact page, which enables
   * load-more and lists every contact with no "see more" row; 4 plays the same role for groups.
   */
  private int moreType = 0;
  /**
   * Bound to the main looper, so the debounced runnable runs on the UI thread and may touch views.
   */
  private Handler handler;
  /**
   * Prefilled search text from the intent; when non-empty the keyboard starts hidden and the box
   * is filled in onCreate.
   */
  private String keyword;
  /**
   * When true, tapping a person, discussion or group asks to forward and returns the choice as a
   * result instead of opening a chat.
   */
  private boolean isResendMsg;
  /**
   * Static, shared by all instances: records which page last installed the global connection
   * listener, so onDestroy clears only its own.
   */
  private static IMSearchActivity listenerOwner;

  /**
   * Runs 800 ms after the last edit. An empty box still calls search with an empty string, and the
   * clear button is hidden.
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      String text = edtSearch.getText().toString().trim();
      ivClear.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
      search(text);
    }
  };


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The intent must be read first, because keyword decides the soft input mode set before
    // super.onCreate.
    readIntent();
    if (StringUtils.isEmpty(keyword)) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
          | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    super.onCreate(savedInstanceState);

    handler = new Handler(getMainLooper());
    StatusBarUtil.setTranslucentForImageViewInFragment(this, null);



    setContentView(R.layout.activity_im_search);
    setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);

    initView();
    setAdapter();
    // The presenter is created before initEvent and the prefill below, because the debounced
    // runnable calls it.
    imSearchActivityPresenter = new IMSearchActivityPresenter(this, moreType);
    initEvent();
    // setText runs after initEvent, so the watcher fires and the prefilled keyword is searched 800
    // ms later, just like typed text.
    if (!StringUtils.isEmpty(keyword)) {
      edtSearch.setText(keyword);
      edtSearch.setSelection(edtSearch.length());
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      //隐藏软键盘
      imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      // Pages opened with a keyword show a back arrow in place of the cancel text.
      ivLeft.setVisibility(View.VISIBLE);
      txtCancel.setVisibility(View.GONE);
    }
    setStatusListener();
    // The listener reports only changes, so the status at start is checked once here.
    onChangedStatus(RongIM.getInstance().getCurrentConnectionStatus());
  }

  /**
   * RongIM holds a single static listener, so each call replaces whatever another page installed.
   * It is called again in onResume so the visible page owns it.
   */
  private void setStatusListener() {
    listenerOwner = this;
    RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
      @Override
      public void onChanged(final ConnectionStatus connectionStatus) {
        // The callback may arrive off the UI thread; the toast and the activity start are posted
        // to it.
        Utils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onChangedStatus(connectionStatus);
          }
        });

      }
    });
  }

  /**
   * Only a kick by another client is handled: a toast is shown, login is opened and finishAffinity
   * closes this task's stack. Other statuses are ignored.
   */
  private void onChangedStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
    if (connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
      Toast.makeText(this, "您的账号在别处登录，请重新登录", Toast.LENGTH_SHORT).show();
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
      finishAffinity();
    }
  }

  private void readIntent() {
    isResendMsg = getIntent().getBooleanExtra("isReSendMsg", false);
    moreType = getIntent().getIntExtra("moreType", 0);
    keyword = getIntent().getStringExtra("keyword");
  }

  /**
   * 初始化控件
   */
  private void initView() {
    txtCancel = (TextView) findViewById(R.id.txt_cancel);
    edtSearch = (EditText) findViewById(R.id.edt_search);
    lsvSearch = (ListView) findViewById(R.id.lsv_search);
    emptyView = (EmptyView) findViewById(R.id.ev_empty);
    ivClear = (ImageView) findViewById(R.id.iv_clear);
    ivLeft = (ImageView) findViewById(R.id.iv_left);
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    refreshLayout.setEnableRefresh(false);
    // Load-more is enabled only on the full contact page (moreType 1).
    if (moreType == 1) {
      refreshLayout.setEnableLoadmore(true);
      refreshLayout.setOnLoadmoreListener(this);
      refreshLayout.setPrimaryColorsId(R.color.main_color);
    } else {
      refreshLayout.setEnableLoadmore(false);
    }

  }

  /**
   * The adapter keeps this same list, so every update mutates conversationInfos in place and then
   * notifies.
   */
  private void setAdapter() {
    conversationInfos = new ArrayList<>();
    adapter = new IMSearchAdapter(this, conversationInfos);
    lsvSearch.setAdapter(adapter);
    lsvSearch.setOnItemClickListener(this);
  }

  /**
   * 绑定各种事件
   */
  private void initEvent() {
    txtCancel.setOnClickListener(this);
    ivClear.setOnClickListener(this);
    ivLeft.setOnClickListener(this);
    edtSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        //防止短时间内连续搜索
          handler.removeCallbacks(runnable);
          handler.postDelayed(runnable, 800);
      }
    });
  }

  /**
   * 搜索函数 ，keyWord为搜索关键字
   */
  private void search(String keyWord) {
    imSearchActivityPresenter.search(keyWord);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txt_cancel:
      case R.id.iv_left:
        onBackPressed();
        break;
      case R.id.iv_clear:
        // Clearing goes through the text watcher, so the list is searched again with an empty
        // keyword after the delay.
        edtSearch.setText("");
        break;
    }
  }


  @Override
  public void updateDataSet(String keyword, ArrayList<ConversationInfo> data) {
    // Results for an older keyword are dropped, so a slow reply cannot overwrite the list for the
    // text now in the box. The comparison uses the trimmed text, as the search did.
    if (keyword != null && keyword.equals(edtSearch.getText().toString().trim())) {
      conversationInfos.clear();
      conversationInfos.addAll(data);
      adapter.setKeyword(edtSearch.getText().toString());
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void updateContactSet(String keyword, ArrayList<ConversationInfo> data) {
    if (keyword.equals(edtSearch.getText().toString().trim())) {
      contactList = data;
      // Contacts are inserted only when row 1 is a type 8 row. Example with 5 contacts and
      // moreType 0: the type 8 row is removed, a "see more" row is put at index 3 of contactList,
      // and rows 0 to 3 (three contacts plus the footer) go in at index 1.
      if (conversationInfos.size() >= 2) {
        ConversationInfo secondRow = conversationInfos.get(1);

        if (secondRow.getType() == 8) {
          conversationInfos.remove(1);
          if (moreType != 1 && contactList.size() > 3) {
            if (contactList.size() > 3) {
              ConversationInfo conversationInfobottom = new ConversationInfo();
              conversationInfobottom.setTargetName("查看更多联系人");
              conversationInfobottom.setType(7);
              conversationInfobottom.setMoreType(1);
              // This adds to the list the presenter passed in, not to a copy.
              contactList.add(3, conversationInfobottom);
              conversationInfos.addAll(1, contactList.subList(0, 4));
            }
          } else {//点击查看更多联系人跳转页面，不会出现查看更多的footer
            // Reached on the full contact page, or with three contacts or fewer; for example, 2
            // contacts are both inserted at index 1.
            conversationInfos.addAll(1, contactList);
          }
          // With no contacts nothing was inserted, and row 0 is removed as well.
          if (contactList.size() == 0) {
            conversationInfos.remove(0);
          }
        }
      }
      adapter.notifyDataSetChanged();
      if (adapter.getCount() == 0) {
        emptyView.showNoData();
      } else {
        emptyView.hide();
      }
    }
  }

  @Override
  public void onLoadMoreContactSet(String keyword, ArrayList<ConversationInfo> data) {
    // Load-more is finished before the keyword check, so the spinner stops even when the results
    // are stale.
    refreshLayout.finishLoadmore(true);
    if (keyword.equals(edtSearch.getText().toString().trim())) {
      // Loaded contacts are appended at the end of the list.
      conversationInfos.addAll(data);
      adapter.notifyDataSetChanged();
    }
  }

  /*数据被装载到rest组里后，ui刷新调用此方法,保存了群组的结果到实例变量里，再把它们添加到数据集中,用于适配器填充数据*/
  @Override
  public void updateGroupSet(String keyword, ArrayList<ConversationInfo> data) {
    if (keyword.equals(edtSearch.getText().toString().trim())) {

      groupList = data;
      if (groupList.size() == 0) {
        // With no groups, every row named "群组" is removed; i-- re-checks the index that the next
        // row shifts into.
        for (int i = 0; i < conversationInfos.size(); i++) {
          if ("群组".equals(conversationInfos.get(i).getTargetName())) {
            conversationInfos.remove(i);
            i--;
          }
        }
      } else {
        // A return of -1 (no type 8 group row) or 0 inserts nothing. Example with 6 groups and
        // moreType 0: the footer goes to index 3 and the first four rows replace the type 8 row at
        // location.
        int location = removeGroupLoading();
        if (location > 0) {
          if (moreType != 4 && groupList.size() > 3) {
            if (groupList.size() > 3) {

              ConversationInfo conversationInfobottom = new ConversationInfo();
              conversationInfobottom.setTargetName("查看更多群组");
              conversationInfobottom.setType(7);
              conversationInfobottom.setMoreType(4);
              groupList.add(3, conversationInfobottom);
              conversationInfos.addAll(location, groupList.subList(0, 4));//替换点了更多后的progressbar
            }
          } else {
            conversationInfos.addAll(location, groupList);
          }
        }
      }
      adapter.notifyDataSetChanged();
      if (adapter.getCount() == 0) {
        emptyView.showNoData();
      } else {
        emptyView.hide();
      }
    }
  }

  /**
   * Removes the first type 8 row named "群组" and returns its former index, or -1 if there is none.
   * The caller must notify the adapter.
   */
  private int removeGroupLoading() {
    for (int i = 0; i < conversationInfos.size(); i++) {
      ConversationInfo conversationInfo = conversationInfos.get(i);
      if ((8 == conversationInfo.getType()) && "群组".equals(conversationInfo.getTargetName())) {
        conversationInfos.remove(i);
        return i;
      }
    }
    return -1;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The placeholder is removed before the clicked row is read, so position is shifted back when
    // it sat above the click, and a tap on the placeholder itself does nothing.
    int loading = removeGroupLoading();
    adapter.notifyDataSetChanged();
    if (loading == position) {
      return;
    }
    if (loading >= 0 && loading < position) {
      position--;
    }
    // Types 1, 2 and 9 open the detail page with request code 2, carrying the untrimmed box text.
    if (conversationInfos.get(position).getType() == 2
        || conversationInfos.get(position).getType() == 1
        || conversationInfos.get(position).getType() == 9) {//只让点击查找聊天记录的item启动对应intent
      Intent intent = new Intent(this, SearchDetailActivity.class);
      intent.putExtra("CONVERSATIONINFO", conversationInfos.get(position));
      intent.putExtra("KEYWORD", edtSearch.getText().toString());
      intent.putExtra("isReSendMsg", isResendMsg);
      startActivityForResult(intent, 2);
    } else if (conversationInfos.get(position).getType() == 3) {

      if (isResendMsg) {
        StaffInfo staffInfo = new StaffInfo();
        staffInfo.setUserIdOrAccount(conversationInfos.get(position).getTargetId());
        staffInfo.setUserName(conversationInfos.get(position).getTargetName());
        showReSendDialog(staffInfo, null);

      } else {
        // A person with no target id cannot be opened, so only a toast is shown.
        if (conversationInfos.get(position).getTargetId() != null) {
          // The overload that takes the row's sent time is used only when that time is positive.
          if (conversationInfos.get(position).getSentTime() > 0) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                conversationInfos.get(position).getTargetId(), conversationInfos.get(position).getTargetName()
                , conversationInfos.get(position).getSentTime());
          } else {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                conversationInfos.get(position).getTargetId(), conversationInfos.get(position).getTargetName());
          }
        } else {
          Toast.makeText(this, "未查到此用户信息", Toast.LENGTH_SHORT).show();
        }

      }
    } else if (conversationInfos.get(position).getType() == 4) {
      if (isResendMsg) {
        Conversation conversation = new Conversation();
        conversation.setTargetId(conversationInfos.get(position).getTargetId());
        conversation.setConversationType(Conversation.ConversationType.DISCUSSION);
        conversation.setConversationTitle(conversationInfos.get(position).getTargetName());
        showReSendDialog(null, conversation);
      } else {
        if (conversationInfos.get(position).getSentTime() > 0) {
          RongIM.getInstance().startConversation(this, Conversation.ConversationType.DISCUSSION,
              conversationInfos.get(position).getTargetId(), conversationInfos.get(position).getTargetName()
              , conversationInfos.get(position).getSentTime());
        } else {
          RongIM.getInstance().startConversation(this, Conversation.ConversationType.DISCUSSION,
              conversationInfos.get(position).getTargetId(), conversationInfos.get(position).getTargetName());
        }
      }
    } else if (conversationInfos.get(position).getType() == 10) {
      if (isResendMsg) {

        Conversation conversation = new Conversation();
        conversation.setTargetId(conversationInfos.get(position).getTargetId());
        conversation.setConversationType(Conversation.ConversationType.GROUP);
        conversation.setConversationTitle(conversationInfos.get(position).getTargetName());
        showReSendDialog(null, conversation);
      } else {
        if (conversationInfos.get(position).getSentTime() > 0) {
          RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP,
              conversationInfos.get(position).getTargetId(), conversationInfos.get(position).getTargetName()
              , conversationInfos.get(position).getSentTime());
        } else {
          RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP,
              conversationInfos.get(position).getTargetId(), conversationInfos.get(position).getTargetName());
        }
      }
    } else if (conversationInfos.get(position).getType() == 7) {
      Intent intent = new Intent(this, IMSearchActivity.class);
      intent.putExtra("moreType", conversationInfos.get(position).getMoreType());
      intent.putExtra("keyword", edtSearch.getText().toString());
      intent.putExtra("isReSendMsg", isResendMsg);
      startActivityForResult(intent, 2);
    }
  }

  /**
   * Callers pass exactly one non-null argument. On confirm, a person gives result 2 and a
   * conversation gives result 3; the page then finishes without animation. If both are null it
   * finishes with no result set.
   */
  private void showReSendDialog(final StaffInfo staffInfo, final Conversation conversation) {

    TipDialog.Builder builder = new TipDialog.Builder(this)
        .setContent("是否转发？")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            Intent intent = new Intent();

            if (staffInfo != null) {
              intent.putExtra("staffInfo", staffInfo);
              IMSearchActivity.this.setResult(2, intent);
            } else {
              if (conversation != null) {
                intent.putExtra("conversation", conversation);
                IMSearchActivity.this.setResult(3, intent);
              }
            }
            IMSearchActivity.this.finish();
            IMSearchActivity.this.overridePendingTransition(0, 0);
            dialog.dismiss();
          }
        });
    TipDialog dialog = builder.create();
    dialog.show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-takes the global connection listener, which a page opened on top may have replaced.
    setStatusListener();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The connection listener is cleared when this activity is destroyed, unless another search
    // page has set its own listener since.
    if (listenerOwner == this) {
      RongIM.setConnectionStatusListener(null);
      listenerOwner = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results 2 and 3 from a child page are passed on unchanged, so a choice made several nested
    // pages deep closes each page back to the original caller. Other codes are ignored.
    if (requestCode == 2 && resultCode == 2) {
      setResult(2, data);
      finish();
      overridePendingTransition(0, 0);
    } else if (requestCode == 2 && resultCode == 3) {
      setResult(3, data);
      finish();
      overridePendingTransition(0, 0);
    }
  }

  @Override
  public void onLoadmore(RefreshLayout refreshlayout) {
    // Uses the trimmed text, the same text that onLoadMoreContactSet compares against.
    imSearchActivityPresenter.loadMoreContact(edtSearch.getText().toString().trim());
  }
}
