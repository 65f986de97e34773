/*
 * Runs a search screen. Text typed in the box is debounced by one second and then posted as a
 * paged query to the staff contact endpoint. In the 'all' mode it is also posted to each extra
 * menu's own endpoint. Replies become typed rows in a list shared with SearchRecyclerAdapter. The
 * mode string mainMenuType is chosen in init from the launching intent, and it decides which
 * requests doSearch sends and how large a page is. Each reply is applied only if the trimmed box
 * text still equals the key it was sent with. A 'more' row either loads the next page in place or
 * opens a new SearchActivity narrowed to one category.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.SearchRecyclerAdapter;
import com.zennomex.hrms.adapter.SearchRecyclerAdapter.SearchData;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ColleagueSearchBean;
import com.zennomex.hrms.contact.activity.BaseContactAppActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.EmptyView;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's callback for result, phone and 'more' clicks, and as the EmptyView's
 * retry listener.
 */
public class SearchActivity extends BaseContactAppActivity implements SearchRecyclerAdapter.Callback, EmptyView.OnButtonClickListener {
    /**
     * Intent extra keys. If EXTRA_MENU_TYPE is present, the page was opened from onCheckMore, and
     * init then also reads EXTRA_KEY and EXTRA_MENU_DATA. EXTRA_MENU_INIT_DATA carries the extra
     * menu list for the top-level page.
     */
    public static final String EXTRA_MENU_DATA = "EXTRA_MENU_DATA";
    public static final String EXTRA_KEY = "EXTRA_KEY";
    public static final String EXTRA_MENU_TYPE = "EXTRA_MENU_TYPE";
    public static final String EXTRA_MENU_INIT_DATA = "EXTRA_MENU_INIT_DATA";
    /**
     * Page size used whenever single is true. The combined view keeps pageSize at its smaller
     * default, so each section shows only a short preview.
     */
    private static final int DEFAULT_SINGLE_COUNT = 30;
    private static final String TAG = "SearchActivity";
    @BindView(R.id.id_search_editSearch)
    EditText mEditText;
    @BindView(R.id.id_search_clear_history)
    LinearLayout mClearHistoryLinear;
    @BindView(R.id.id_search_history_li)
    LinearLayout mHisotryLi;
    @BindView(R.id.lyt_his_text_container)
    LinearLayout lytHisTextContainer;
    @BindView(R.id.rlt_error)
    RelativeLayout rltError;
    @BindView(R.id.img_error)
    ImageView imgError;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.rv_container)
    RecyclerView rvContacts;
    @BindView(R.id.ev_empty)
    EmptyView emptyView;
    /**
     * Backing list shared with the adapter. doSearch calls adapter.clearAll and then appends
     * header rows directly into this list.
     */
    private ArrayList<SearchRecyclerAdapter.SearchData> contacts;
    private SearchRecyclerAdapter adapter;
    /**
     * Holds 'all', 'contact' or 'dynamic'. It is assigned only in init and compared in doSearch.
     */
    private String mainMenuType;
    /**
     * Rows requested per page: 4 in the combined view and DEFAULT_SINGLE_COUNT when single is
     * true. A first page whose row count equals this value gets a 'more' row.
     */
    private int pageSize = 4;
    /**
     * True when only one category is searched. In that case 'more' rows page in place and
     * loadAllDynamicData sends nothing.
     */
    private boolean single = true;
    /**
     * Extra searchable menus for the combined view; each one gets its own header row and its own
     * request.
     */
    ArrayList<ApplicationBean> contactMenu;
    /**
     * The single menu searched in 'dynamic' mode. When it is null, doSearch adds nothing for that
     * mode.
     */
    private ApplicationBean singleBean;
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_search);
        // Must run after setContentView, because it looks up the status-bar spacer inside the
        // inflated layout.
        setupBar();
        init();
    }

    private void setupBar() {
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        // Sizes the spacer to the device status-bar height, so the content below it starts under
        // the status bar.
        mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
    }

    private void init() {
        setStatusBar(true);
        // Every @BindView field is null until this call, so binding has to come before the field
        // accesses below.
        ButterKnife.bind(this);
        rvContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contacts = new ArrayList<>();
        adapter = new SearchRecyclerAdapter(this, contacts, this);
        rvContacts.setAdapter(adapter);
        mainMenuType = getIntent().getStringExtra(EXTRA_MENU_TYPE);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnEditorActionListener(actionListener);
        emptyView.setListener(this);
        // A missing menu type marks the top-level entry. History is shown and the mode is 'all',
        // but it drops to 'contact' with a full page when no extra menus were passed. Example: two
        // menus give single=false and pageSize=4, while an empty or absent list gives single=true
        // and pageSize=30.
        if (mainMenuType == null) {
            mainMenuType = "all";
            initHistoryView();
            contactMenu = (ArrayList<ApplicationBean>) getIntent().getSerializableExtra(EXTRA_MENU_INIT_DATA);
            single = contactMenu == null || contactMenu.size() == 0;
            if (single) {
                pageSize = DEFAULT_SINGLE_COUNT;
                mainMenuType = "contact";
            }
        } else {
            // A narrowed page always runs in single mode. Setting the text below fires
            // mTextWatcher, which is already attached, so the search starts about a second later
            // without user input. EXTRA_KEY must be non-null here because its length is read.
            single = true;
            pageSize = DEFAULT_SINGLE_COUNT;
            String key = getIntent().getStringExtra(EXTRA_KEY);
            singleBean = (ApplicationBean) getIntent().getSerializableExtra(EXTRA_MENU_DATA);
            mEditText.setText(key);
            mEditText.setSelection(key.length());
        }
    }

    /**
     * Adds the contact header, then one type 0 header row per extra menu in list order, each
     * tagged with its menu name as the menu type.
     */
    private void addHeader() {
        SearchRecyclerAdapter.SearchData contact = new SearchRecyclerAdapter.SearchData(0, "contact");
        contact.title = "联系人";
        contacts.add(contact);
        if (contactMenu != null) {
            for (ApplicationBean menu : contactMenu) {
                SearchRecyclerAdapter.SearchData header = new SearchRecyclerAdapter.SearchData(0, menu.getMenuName());
                header.title = menu.getMenuName();
                contacts.add(header);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the watcher that onStop removed, so that typing triggers searches again
        // after the screen returns.
        mEditText.addTextChangedListener(mTextWatcher);
    }

    /**
     * Resets the list and hides the empty view, then adds the mode's header rows and requests page
     * 0 of each source for that mode. An empty string only clears. Results arrive asynchronously
     * and are merged through adapter.addAll.
     */
    private void doSearch(String s, boolean cancel) {
        adapter.clearAll();
        emptyView.hide();
        if (s.length() > 0) {
            if ("contact".equals(mainMenuType)) {
                SearchRecyclerAdapter.SearchData contact = new SearchRecyclerAdapter.SearchData(0, "contact");
                contact.title = "联系人";
                contacts.add(contact);
                loadContact(0, cancel);
            } else if ("all".equals(mainMenuType)) {
                addHeader();
                loadContact(0, cancel);
                loadAllDynamicData();
            } else if ("dynamic".equals(mainMenuType)) {
                if (singleBean != null) {
                    SearchRecyclerAdapter.SearchData header = new SearchRecyclerAdapter.SearchData(0, singleBean.getMenuName());
                    header.title = singleBean.getMenuName();
                    contacts.add(header);
                    loadDynamicData(singleBean, 0, cancel);
                }
            }
        }
    }

    /**
     * Posts a paged query for one extra menu, addressed by its interface and line codes in the
     * query string. The key is captured now so the callbacks can compare it with the box text when
     * the reply arrives. If cancel is true, the body is built but nothing is sent.
     */
    private void loadDynamicData(final ApplicationBean menu, final int pageIndex, boolean cancel) {
        String url = String.format("r/api?sysName=%s&apiName=%s", menu.getInterfaceCode(), menu.getLineCode());
        JSONObject object = new JSONObject();
        final String key = mEditText.getText().toString().trim();
        try {
            object.put("key", key);
            object.put("page", pageIndex);
            object.put("pagesize", pageSize);
        } catch (JSONException e) {
            return;
        }
        HttpInfoBean infoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils
                .getToken(), object.toString());
        Log.d(TAG, "loadDynamicData: " + infoBean.toString());
        if (!cancel) {
            OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Completion is reported only while the search text is unchanged, so a failure
                    // for an older key has no effect.
                    if (key.equals(mEditText.getText().toString().trim())) {
                        adapter.setFinished(pageIndex, 0, menu.getMenuName());
                    }
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.json(TAG, response);
                    if (key.equals(mEditText.getText().toString().trim())) {
                        int count = 0;
                        try {
                            JSONObject root = new JSONObject(response);
                            JSONArray rows = root.getJSONArray("rows");
                            if (rows != null && rows.length() > 0) {
                                count = rows.length();
                                ArrayList<SearchData> list = new ArrayList<>();
                                for (int i = 0, len = rows.length(); i < len; i++) {
                                    JSONObject rowJson = rows.getJSONObject(i);
                                    // Type 2 marks a result row. The raw JSON object is kept in
                                    // data, and titleRight holds userId, which onItemClicked
                                    // passes to contactDetails.
                                    SearchRecyclerAdapter.SearchData item = new SearchRecyclerAdapter.SearchData(2, menu.getMenuName());
                                    item.title = rowJson.optString("userName");
                                    item.icon = rowJson.optString("avatar");
                                    item.titleRight = rowJson.optString("userId");
                                    item.subtitle = rowJson.optString("extattr");
                                    item.phone = rowJson.optString("mobile");
                                    item.gender = rowJson.optString("genderId");
                                    item.data = rowJson;
                                    item.applicationBean = menu;
                                    list.add(item);
                                }
                                // A full first page suggests that more results exist, so a type 1
                                // 'more' row is added with idx 0; later pages never add another
                                // one. Example: with pageSize 4, a reply of 4 rows on page 0 adds
                                // the row, while a reply of 3 rows does not.
                                if (pageIndex == 0 && rows.length() == pageSize) {
                                    SearchRecyclerAdapter.SearchData more = new SearchRecyclerAdapter.SearchData(1, menu.getMenuName());
                                    more.idx = 0;
                                    more.applicationBean = menu;
                                    list.add(more);
                                }
                                adapter.addAll(key, list, pageSize);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.setFinished(pageIndex, count, menu.getMenuName());
                    }
                }
            });
        }
    }

    /**
     * Sends one independent page-0 request per extra menu. Replies may arrive in any order.
     */
    private void loadAllDynamicData() {
        if (contactMenu != null && !single) {
            for (ApplicationBean menu : contactMenu) {
                loadDynamicData(menu, 0, false);
            }
        }
    }

    /**
     * Reads the stored history as a JSON array string and adds one tappable view per entry,
     * walking the array from its last element to its first. Tapping an entry puts its text in the
     * box, which triggers the debounced search. If the string is not a valid JSON array, nothing
     * is added and the panel's visibility is left as it was.
     */
    private void initHistoryView() {
        String historys = SharedPreferenceUtils.getSearchHistoryList();
        try {
            JSONArray array = new JSONArray(historys);
            if (array.length() > 0) {
                mHisotryLi.setVisibility(View.VISIBLE);
            } else {
                mHisotryLi.setVisibility(View.GONE);
            }
            for (int i = array.length() - 1; i >= 0; i--) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_contact_search_history, null);
                TextView txtView = (TextView) view.findViewById(R.id.txt_history);
                final String txt = array.get(i).toString();
                txtView.setText(txt);
                lytHisTextContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditText.setText(txt);
                        mEditText.setSelection(txt.length());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard's search action runs doSearch immediately, without the one-second delay. Any
     * other action returns false so the editor handles it normally. The history panel is hidden
     * for every action.
     */
    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            mHisotryLi.setVisibility(View.GONE);
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = v.getText().toString().trim();
                doSearch(key, false);
                return true;
            }
            return false;

        }

    };
    /**
     * Each edit flags the previously posted DelayRunnable as cancelled and posts a new one 1000 ms
     * later. Example: typing 'a' then 'b' within a second posts two runnables; the first is
     * flagged and returns without searching, and the second searches 'ab'.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        boolean enableEditLock = false;
        private DelayRunnable lastDelayRunnable;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mHisotryLi.setVisibility(View.GONE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHisotryLi.setVisibility(View.GONE);
            findViewById(R.id.id_search_historylinear).setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the delete icon's space in the layout while the box
            // is empty.
            if (s.length() > 0) {

                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cancelling only sets a flag. The old runnable stays posted and does nothing when it
            // runs.
            if (lastDelayRunnable != null) lastDelayRunnable.setCancel(true);
            if (s.toString().trim().length() > 0) {
                // debounce: search only after typing has paused
                lastDelayRunnable = new DelayRunnable();
                mEditText.postDelayed(lastDelayRunnable, 1000);
            } else {
                adapter.clearAll();
            }
        }

        // Reads the box text when it runs rather than when it was posted, so it always searches
        // the latest trimmed text.
        class DelayRunnable implements Runnable {
            boolean cancel = false;

            public void run() {
                if (!cancel) {
                    enableEditLock = false;
                    String s = mEditText.getText().toString().trim();
                    if (!"".equals(s)) {
                        doSearch(s, cancel);
                    }
                }
            }

            public void setCancel(boolean cancel) {
                this.cancel = cancel;
            }
        }
    };

    /**
     * Posts one page of the staff query, including external contacts, with page and pagesize sent
     * as strings. Results become type 2 rows tagged 'contact'. As in loadDynamicData, the
     * callbacks act only while the box text still equals the captured key.
     */
    private void loadContact(final int page, boolean cancel) {
        JSONObject params = new JSONObject();
        final String key = mEditText.getText().toString().trim();
        try {
            params.put("key", key);
            params.put("withExternalContact", "Y");
            params.put("page", String.valueOf(page));
            params.put("pagesize", String.valueOf(pageSize));
        } catch (JSONException e) {
            Toast.makeText(this, "提交参数不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpInfoBean bean = new HttpInfoBean("i/api/staff/queryWithExternalContactByPage", "POST", SharedPreferenceUtils.getToken(), params.toString());
        Log.d(TAG, "loadContact: " + bean.toString());
        if (!cancel) {
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // The network-blocked view is shown before the key check, so it appears for
                    // any failed contact request.
                    emptyView.showNetworkBlockedView();
                    if (key.equals(mEditText.getText().toString().trim())) {
                        adapter.setFinished(page, 0, "contact");
                    }
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "loadContact.onResponse: " + response);
                    if (key.equals(mEditText.getText().toString().trim())) {
                        // A plain substring test on the raw body detects the no-permission reply
                        // before any JSON parsing. The error panel is shown and the section
                        // finishes with 0 rows.
                        if (response.contains("NoPermission")) {
                            rltError.setVisibility(View.VISIBLE);
                            imgError.setImageResource(R.drawable.no_data);
                            txtError.setText("您没有权限查看联系人");
                            adapter.setFinished(page, 0, "contact");
                        } else {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A false success flag, a missing field or invalid JSON all fall
                                // through to the setFinished call with 0 rows at the end. The
                                // early return keeps the success path from reporting twice.
                                if (obj.getBoolean("success")) {
                                    JSONArray arr = obj.getJSONArray("rows");
                                    Gson gson = new Gson();
                                    ArrayList<ColleagueSearchBean> data = gson.fromJson(arr.toString(), new TypeToken<ArrayList<ColleagueSearchBean>>() {
                                    }.getType());
                                    int count = 0;
                                    if (data != null && data.size() > 0) {
                                        // The key is saved to history only when a page is
                                        // non-empty but shorter than pageSize. Example: with
                                        // pageSize 30, a reply of 12 rows saves the key; a reply
                                        // of 30 or 0 rows does not.
                                        if (data.size() < pageSize) {
                                            SharedPreferenceUtils.addSearchHistory(key);
                                        }
                                        count = data.size();
                                        rltError.setVisibility(View.GONE);
                                        ArrayList<SearchRecyclerAdapter.SearchData> datas = new ArrayList<>();
                                        for (ColleagueSearchBean colleague : data) {
                                            SearchData item = new SearchData(2, "contact");
                                            item.title = colleague.getUserName();
                                            item.gender = colleague.getGenderId();
                                            if (StringUtils.isEmpty(colleague.getAccountNumber())) {
                                                item.titleRight = "";
                                            } else {
                                                item.titleRight = colleague.getAccountNumber();
                                            }
                                            item.subtitle = colleague.getDeptInfo();
                                            item.icon = colleague.getAvatar();
                                            item.phone = colleague.getMobile();
                                            // The whole bean goes into data, and onItemClicked
                                            // casts it back to ColleagueSearchBean for contact
                                            // rows.
                                            item.data = colleague;
                                            datas.add(item);
                                        }
                                        // This 'more' row has no applicationBean; onCheckMore
                                        // tells it apart from other 'more' rows by its 'contact'
                                        // menu type.
                                        if (page == 0 && data.size() == pageSize) {
                                            SearchData more = new SearchData(1, "contact");
                                            more.idx = 0;
                                            datas.add(more);
                                        }
                                        adapter.addAll(key, datas, pageSize);
                                    }
                                    adapter.setFinished(page, count, "contact");
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adapter.setFinished(page, 0, "contact");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Detaches the watcher so that text changes while the screen is stopped start no searches;
        // onResume adds it back.
        mEditText.removeTextChangedListener(mTextWatcher);
        super.onStop();
    }

    /**
     * Wipes the stored history and hides the history panel and its clear button. The inflated
     * entry views stay in their container.
     */
    @OnClick(R.id.id_search_clear_history)
    public void clearHistory() {
        SharedPreferenceUtils.clearSearchHistoryList();
        mHisotryLi.setVisibility(View.GONE);
        mClearHistoryLinear.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_delete})
    public void clearInput(View v) {
        // Emptying the text goes through mTextWatcher, which hides the delete icon and clears the
        // results.
        mEditText.setText("");
    }

    @OnClick({R.id.id_search_tvsearch})
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPhoneClicked(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onItemClicked(int pos, SearchRecyclerAdapter.SearchData sData) {
        Log.d(TAG, "onItemClicked: sData=" + sData.toString());
        if (sData.type == 2) {
            if ("contact".equals(sData.menuType)) {
                ColleagueSearchBean colleague = (ColleagueSearchBean) sData.data;
                String userId = colleague.getUserId();
                if (StringUtils.isEmpty(userId)) {
                    Toast.makeText(this, "数据为空,无法查看", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Utils.getContext(), UserInfoActivity.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }
            } else {
                contactDetails(sData.applicationBean, sData.titleRight);
            }
        }
    }

    @Override
    public void onCheckMore(int pos, SearchRecyclerAdapter.SearchData data) {
        //查看更多
        if ("contact".equals(data.menuType)) {
            if (single) {
                int idx = data.idx + 1;
                loadContact(idx, false);
                data.idx = idx;
            } else {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra(EXTRA_KEY, mEditText.getText().toString().trim());
                intent.putExtra(EXTRA_MENU_TYPE, "contact");
                this.startActivity(intent);
            }
        } else {
            if (single) {
                int idx = data.idx + 1;
                loadDynamicData(singleBean, idx, false);
                data.idx = idx;
            } else {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra(EXTRA_KEY, mEditText.getText().toString().trim());
                intent.putExtra(EXTRA_MENU_TYPE, "dynamic");
                intent.putExtra(EXTRA_MENU_DATA, data.applicationBean);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onEmpty() {
        // Switches the empty view to its no-data state when the adapter reports that it has no
        // rows.
        emptyView.showNoData();
    }

    @Override
    public void onClick(TextView view, boolean isNetworkBlocked) {
        // Setting the same trimmed text fires mTextWatcher and reruns the debounced search. The
        // network flag is not consulted.
        mEditText.setText(mEditText.getText().toString().trim());
    }
}
