/*
 * Lists the channels the saved user subscribes to, grouped under letter titles, with a side bar
 * for jumping to a letter. Each load asks the server for the user's channels and keeps only
 * attached or force-attached ones. It updates any of them already stored locally, then sorts them
 * and inserts a title entry before the first channel of each letter into channelBeanList, the list
 * the ChannelSwipeAdapter shows. Swipe actions come back through ISwipeClickListener: delete
 * unsubscribes on the server, then removes the row and, when needed, its title; pinning is kept in
 * shared preferences. The empty view shows no-data or network-blocked states, and its button
 * reloads.
 */
package com.zennomex.hrms.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.SubscriptionInfoActivity;
import com.zennomex.hrms.adapter.ChannelSwipeAdapter;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.ISwipeClickListener;
import com.zennomex.hrms.utils.ChineseToEnglish;
import com.zennomex.hrms.utils.CompareSort;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.SideBarView;
import com.zennomex.hrms.view.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户订阅的fragment
 */

public class MySubscriptionFragment extends Fragment implements ISwipeClickListener, SideBarView.LetterSelectListener, EmptyView.OnButtonClickListener {

    private static final String TAG = "MySubscriptionFragment";

    private ChannelSwipeAdapter mAdapter;
    /**
     * Created by the first showDialog call and reused afterwards.
     */
    private DialogLoad dialogLoad;
    /**
     * The adapter is built over this same list object, so every change here must be followed by
     * notifyDataSetChanged. Channel rows and inserted title rows share the list, so positions
     * count titles too.
     */
    List<ChannelBean> channelBeanList;

    private SwipeListView mySubscriptionListview;
    private SideBarView mySidebarView;
    private TextView txtTip;
    private EmptyView emptyView;

    //数据库里的频道
    private List<ChannelBean> localChannelList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //查询数据库里的频道列表
        localChannelList = ChannelDateBaseUtils.queryChannel();
        // localChannelList is read once per fragment creation; every later parse checks it to
        // decide which channels to update in the database.
        Log.d(TAG, "onCreate: " + localChannelList.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_my_subscription, container, false);
        mySubscriptionListview = (SwipeListView) root.findViewById(R.id.my_subscription_lv);
        mySidebarView = (SideBarView) root.findViewById(R.id.my_sidebar_view);
        txtTip = (TextView) root.findViewById(R.id.txt_tip);
        emptyView = (EmptyView) root.findViewById(R.id.ev_empty);
        emptyView.setListener(this);

        mySidebarView.setOnLetterSelectListen(this);
        // initData must run after the list view is found, because it binds the adapter to it.
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; on first display this follows the load already started from
        // onCreateView through initData.
        getMyChannelData();
    }

    private void initData() {
        channelBeanList = new ArrayList<>();
        mAdapter = new ChannelSwipeAdapter(getActivity(), channelBeanList, this);
        mySubscriptionListview.setAdapter(mAdapter);
        getMyChannelData();
    }

    private void getMyChannelData() {
        showDialog();
        // The saved user account goes into the query string; the request body is an empty JSON
        // object.
        String url = String.format("i/api/mobileChannel/queryMyMobileChannel?userId=%s", SharedPreferenceUtils.getSavedUserAcount());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                closeDialog();
                // On failure the current list is left as it is and the empty view shows the
                // network-blocked state.
                emptyView.showNetworkBlockedView();
            }

            @Override
            public void onResponse(String response) {
                closeDialog();
                // Clearing before parsing makes each response replace the list instead of
                // appending to it; a JSONException partway keeps whatever channels were parsed up
                // to that point.
                channelBeanList.clear();
                LogUtils.e("getChannelData", response + "-");
                try {
                    analysisMyChannelData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (channelBeanList.size() == 0) {
                    emptyView.showNoData();
                } else {
                    emptyView.hide();
                }
                Collections.sort(channelBeanList, new CompareSort()); // 排序
                // 设置首字母头
                List<State> states = new ArrayList<>();
                // count is the number of titles already planned, so each title's insert position
                // is shifted by the titles before it. With sorted letters A, A, B the heads are at
                // 0 and 2, giving states (0, A) and (3, B); inserting yields tA, A, A, then tB at
                // 3, giving tA, A, A, tB, B.
                int count = 0;
                for (int m = 0; m < channelBeanList.size(); m++) {
                    // getFirstLetterPosition runs on the list before any title is inserted, so m
                    // matches only the first channel found for its letter; that channel is flagged
                    // as head, which refreshDeteleItem relies on later.
                    if (m == getFirstLetterPosition(m) && !channelBeanList.get(m).getLetter().equals("@")) {
                        State mState = new State();
                        mState.setState(m + count);
                        mState.setLetter(channelBeanList.get(m).getLetter());
                        states.add(mState);
                        channelBeanList.get(m).setHead(true);
                        count++;
                    }
                }
                // Titles go in by ascending position, so each precomputed index stays valid: every
                // earlier insertion was already counted in it.
                for (int n = 0; n < states.size(); n++) {
                    String letter = states.get(n).getLetter();
                    ChannelBean channelBeanState = new ChannelBean();
                    // A title entry has an empty icon url, its letter as name and letter, and the
                    // title flag set.
                    channelBeanState.setChannelIconUrl("");
                    channelBeanState.setChannelName(letter);
                    channelBeanState.setLetter(letter);
                    channelBeanState.setTitle(true);
                    channelBeanList.add(states.get(n).getState(), channelBeanState);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills channelBeanList from the response's rows array; a response without rows adds nothing,
     * and malformed JSON throws to the caller.
     */
    private void analysisMyChannelData(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        LogUtils.json("TAG", response);
        JSONArray rows = null;
        if (object != null && object.has("rows")) {
            rows = object.getJSONArray("rows");
        }
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject mjsonObj = rows.getJSONObject(i);
                if (mjsonObj.has("channelPinyinList")) {
                    JSONArray channelPinYinJsonArr = mjsonObj.getJSONArray("channelPinyinList");
                    for (int m = 0; m < channelPinYinJsonArr.length(); m++) {
                        JSONObject channelObj = channelPinYinJsonArr.getJSONObject(m);
                        // Missing flags count as N, so only channels with isAttach or
                        // isForceAttach equal to Y are kept.
                        String isAttach = channelObj.optString("isAttach","N");
                        String isForceAttach = channelObj.optString("isForceAttach","N");
                        if ("Y".equals(isAttach) || "Y".equals(isForceAttach)) {
                            ChannelBean channelBean = new ChannelBean();
                            channelBean.setChannelId(channelObj.optString("channelId"));
                            channelBean.setChannelName(channelObj.optString("channelName"));
                            channelBean.setChannelMeaning(channelObj.optString("channelMeaning"));
                            channelBean.setChannelIconUrl(channelObj.optString("channelIconUrl"));
                            channelBean.setIsAttach(isAttach);
                            channelBean.setNotDisturb(channelObj.optString("notDisturb","N"));
                            channelBean.setCorpName(channelObj.optString("corpName", ""));
                            channelBean.setOrganizationId(channelObj.optString("organizationId", ""));
                            channelBean.setIsForceAttach(isForceAttach);
                            // An empty spell string, and any first character outside A-Z, is
                            // grouped under "#".
                            String firstSpell = ChineseToEnglish.getFirstSpell(channelObj.optString("channelName"));
                            String firstLetter = firstSpell.isEmpty() ? "#" : firstSpell.substring(0, 1).toUpperCase();
                            if (firstLetter.matches("[A-Z]")) {
                                channelBean.setLetter(firstLetter);
                            } else {
                                channelBean.setLetter("#");
                            }
                            //如果数据库里有此频道，更新数据
                            if (localChannelList.contains(channelBean)) {
                                // Only channels that localChannelList contains get their database
                                // row updated; new channels are not inserted here.
                                ChannelDateBaseUtils.updateChannel(channelBean);
                            }
                            // The pin state comes from shared preferences by channel id, not from
                            // the server.
                            boolean messageTop = SharedPreferenceUtils.isMessageTop(channelBean.getChannelId());
                            channelBean.setTop(messageTop);
                            channelBeanList.add(channelBean);
                        }
                    }
                }

            }
        }
    }

    private void showDialog() {
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        }
        dialogLoad.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called when no dialog is
     * open.
     */
    private void closeDialog() {
        if (dialogLoad != null && dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void deleteItem(int position) {
        // Swipe delete does not remove the row right away; attachChannel removes it only after the
        // server confirms.
        attachChannel(position);
    }

    /**
     * 更新删除item
     */
    private void refreshDeteleItem(int position) {

        // 设置首字母头
        if (position > 0 && position < channelBeanList.size() && channelBeanList.get(position).isHead()) {
            // Removing a head row has three cases. If it is the list's last entry, its title at
            // position - 1 goes too. If the next row has the same letter, that row becomes the
            // head and the title stays. Otherwise the channel was alone under its letter, and both
            // it and its title are removed. Example: in tA, A1, tB, B1, deleting B1 at 3 hits the
            // first case and removes tB and B1.
            List<ChannelBean> channelForDelete = new ArrayList<>();
            channelForDelete.clear();
            if (position + 1 >= channelBeanList.size()) {
                channelForDelete.add(channelBeanList.get(position - 1));
                channelForDelete.add(channelBeanList.get(position));
            } else if (channelBeanList.get(position).getLetter().equals(channelBeanList.get(position + 1).getLetter())) {
                channelBeanList.get(position + 1).setHead(true);
                channelForDelete.add(channelBeanList.get(position));
            } else {
                channelForDelete.add(channelBeanList.get(position - 1));
                channelForDelete.add(channelBeanList.get(position));
            }
            channelBeanList.removeAll(channelForDelete);
        } else {
            // Rows that are not heads, and position 0, are removed alone.
            channelBeanList.remove(position);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 接口取消关注频道
     *
     * @param position
     */
    private void attachChannel(final int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("channelId", channelBeanList.get(position).getChannelId());
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
            // isAttach N is the unsubscribe request.
            object.put("isAttach", "N");
            showDialog();
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpChannel/attachChannel", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call request, Exception e) {
                    closeDialog();
                    Toast.makeText(getActivity(), "取消订阅失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    closeDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.optBoolean("success");
                        // Only a success flag of true updates the database, the bean and the list;
                        // a false or missing flag, or an unparsable body, just shows the failure
                        // toast.
                        if (success) {
                            ChannelBean channelBean = channelBeanList.get(position);
                            Log.d(TAG, "onResponse: " + channelBean.toString());
                            //更新数据库
                            ChannelDateBaseUtils.setChannelIsAttach(channelBean.getChannelId(), "N");
                            channelBean.setIsAttach("N");
                            //更新列表
                            refreshDeteleItem(position);
                        } else {
                            Toast.makeText(getActivity(), "取消订阅失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "取消订阅失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickItem(int position) {
        SubscriptionInfoActivity.actionStart(getActivity(), channelBeanList.get(position));
    }

    @Override
    public void setTop(int pos, boolean isTop, ViewGroup parent) {
        // The pin flag is written to shared preferences first; the bean and the list change only
        // when that write reports success.
        boolean success = SharedPreferenceUtils.setChannelTop(channelBeanList.get(pos).getChannelId(), isTop);
        if (success) {
            channelBeanList.get(pos).setTop(isTop);
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "置顶失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLetterSelected(String letter) {
        // While a finger moves along the side bar, the list jump and the floating tip letter are
        // kept in step; onLetterReleased hides the tip.
        setListviewPosition(letter);
        txtTip.setText(letter);
        txtTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLetterChanged(String letter) {
        setListviewPosition(letter);
        txtTip.setText(letter);
    }

    @Override
    public void onLetterReleased(String letter) {
        txtTip.setVisibility(View.GONE);
    }

    /**
     * Returns the index of the first entry whose letter's first character equals the value
     * ChineseToEnglish.getCnAscii returns for this entry's upper-cased first letter character, or
     * -1 when none matches.
     */
    private int getFirstLetterPosition(int position) {
        String letter = channelBeanList.get(position).getLetter();
        int cnAscii = ChineseToEnglish.getCnAscii(letter.toUpperCase().charAt(0));
        int size = channelBeanList.size();
        for (int i = 0; i < size; i++) {
            if (cnAscii == channelBeanList.get(i).getLetter().charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    private void setListviewPosition(String letter) {
        int firstLetterPosition = mAdapter.getFirstLetterPosition(letter);
        // -1 from the adapter means no row has that letter, and the list stays where it is.
        if (firstLetterPosition != -1) {
            mySubscriptionListview.setSelection(firstLetterPosition);
        }
    }

    @Override
    public void onClick(TextView view, boolean isNetworkBlocked) {
        // Both the no-data and the network-blocked states retry the same full reload.
        getMyChannelData();
    }

    /**
     * A planned title insertion, where state is the index already adjusted for the titles placed
     * before it.
     */
    public class State {
        int state;
        String letter;

        public int getState() {
            return state;
        }

        // 当前State应该所处的位置
        public void setState(int state) {
            this.state = state;
        }

        public String getLetter() {
            return letter;
        }

        // State对应的letter
        public void setLetter(String letter) {
            this.letter = letter;
        }
    }

}
