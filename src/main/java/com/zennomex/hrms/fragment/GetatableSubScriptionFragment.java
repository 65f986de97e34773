/*
 * Lists all channels the user can subscribe to, grouped by the first letter of each channel name,
 * with a letter side bar for jumping and a swipe action that subscribes. getChannelData fetches
 * the channels by GET, and analysisChannelData fills channelBeanList and updates locally stored
 * copies. The list is then sorted and a title row is inserted in front of each letter group.
 * channelBeanList is shared with ChannelAdapter and rebuilt in place, so the adapter only needs
 * notifyDataSetChanged. A loading dialog covers each request, and the empty view shows the no-data
 * or network state and retries when its button is pressed.
 */
package com.zennomex.hrms.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.activity.SubscriptionInfoActivity;
import com.zennomex.hrms.adapter.ChannelAdapter;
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

public class GetatableSubScriptionFragment extends Fragment implements ISwipeClickListener, SideBarView.LetterSelectListener, EmptyView.OnButtonClickListener {

    private SwipeListView getatableSubscriptionListview;
    private ChannelAdapter mAdapter;
    private DialogLoad dialogLoad;
    private SideBarView mySidebarView;
    private TextView txtTip;
    /**
     * Holds both channel rows and the inserted letter title rows, so adapter positions index this
     * list directly.
     */
    List<ChannelBean> channelBeanList;
    /**
     * Channels stored in the local database, read once in onCreate; parsed channels found here are
     * updated in the database.
     */
    private List<ChannelBean> localChannelList;
    private static final String TAG = "GetatableSubScriptionFragment";
    private EmptyView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localChannelList = ChannelDateBaseUtils.queryChannel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_getatable_subscription, container, false);
        getatableSubscriptionListview = (SwipeListView) root.findViewById(R.id.getatable_subscription_lv);
        mySidebarView = (SideBarView) root.findViewById(R.id.my_sidebar_view);
        txtTip = (TextView) root.findViewById(R.id.txt_tip);
        emptyView = (EmptyView) root.findViewById(R.id.ev_empty);
        emptyView.setListener(this);
        mySidebarView.setOnLetterSelectListen(this);
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again each time the fragment resumes, so subscription changes made elsewhere
        // appear; on first display this comes after the request made from onCreateView.
        getChannelData();
    }

    private void initData() {
        // The adapter keeps this list instance, so it must be cleared and refilled, not replaced.
        channelBeanList = new ArrayList<>();
        Collections.sort(channelBeanList, new CompareSort());
        mAdapter = new ChannelAdapter(getActivity(), channelBeanList, this);
        getatableSubscriptionListview.setAdapter(mAdapter);
        getChannelData();
    }

    private void getChannelData() {
        showDialog();
        // The user account goes in the query string, and the GET carries an empty JSON body.
        String url = String.format("i/api/mobileChannel/queryAllMobileChannel?userId=%s", SharedPreferenceUtils.getSavedUserAcount());
        LogUtils.e("UserAcount:", SharedPreferenceUtils.getSavedUserAcount());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                closeDialog();
                emptyView.showNetworkBlockedView();
            }

            @Override
            public void onResponse(String response) {
                closeDialog();
                // Clearing first stops title rows and channels from an earlier response from
                // doubling up.
                channelBeanList.clear();
                LogUtils.e("getChannelData", response + "-");
                try {
                    // A parse error is caught here, so any channels added before it are still
                    // grouped and shown.
                    analysisChannelData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Checked before title rows are added, so only real channels are counted.
                if (channelBeanList.size() == 0) {
                    emptyView.showNoData();
                } else {
                    emptyView.hide();
                }

                Collections.sort(channelBeanList, new CompareSort());
                List<State> states = new ArrayList<State>();
                int count = 0;
                // A row starts a group when getFirstLetterPosition returns its own index, and "@"
                // groups get no title. Each title inserted earlier shifts the row by one, hence m
                // + count: groups starting at 0 and 3 get titles at 0 and 4.
                for (int m = 0; m < channelBeanList.size(); m++) {
                    if (m == getFirstLetterPosition(m) && !channelBeanList.get(m).getLetter().equals("@")) {
                        State mState = new State();
                        mState.setState(m + count);
                        mState.setLetter(channelBeanList.get(m).getLetter());
                        states.add(mState);
                        channelBeanList.get(m).setHead(true);
                        count++;
                    }
                }
                // Inserting in ascending order keeps each stored index correct, because every
                // insert shifts only the rows after it.
                for (int n = 0; n < states.size(); n++) {
                    String letter = states.get(n).getLetter();
                    ChannelBean channelBeanState = new ChannelBean();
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
     * 获取当前位置第一个拼音首字母的位置
     */
    private int getFirstLetterPosition(int position) {
        // Scans from the top and returns the index of the first row whose letter's first character
        // equals the value getCnAscii gives for this row's uppercased letter, or -1 when none
        // matches.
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

    /**
     * The empty view's button retries the fetch in both the network state and the no-data state.
     */
    @Override
    public void onClick(TextView view, boolean isNetworkBlocked) {
        getChannelData();
    }

    /**
     * Reads rows[].channelPinyinList[] and turns each entry into a ChannelBean; isAttach,
     * notDisturb and isForceAttach default to "N", and corpName and organizationId default to
     * empty text.
     */
    private void analysisChannelData(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        LogUtils.json(TAG, response);
        JSONArray rows = null;
        // Without a rows array nothing is added, and the caller then shows no data.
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
                        String isAttach = channelObj.optString("isAttach", "N");
                        String isForceAttach = channelObj.optString("isForceAttach", "N");
                        ChannelBean channelBean = new ChannelBean();
                        channelBean.setChannelId(channelObj.optString("channelId"));
                        channelBean.setChannelName(channelObj.optString("channelName"));
                        channelBean.setChannelMeaning(channelObj.optString("channelMeaning"));
                        channelBean.setChannelIconUrl(channelObj.optString("channelIconUrl"));
                        channelBean.setIsAttach(isAttach);
                        channelBean.setNotDisturb(channelObj.optString("notDisturb", "N"));
                        channelBean.setIsForceAttach(isForceAttach);
                        channelBean.setCorpName(channelObj.optString("corpName", ""));
                        channelBean.setOrganizationId(channelObj.optString("organizationId", ""));
                        // An empty first spelling, for example when the channel name is empty,
                        // falls into the "#" group.
                        String firstSpell = ChineseToEnglish.getFirstSpell(channelObj.optString("channelName"));
                        String firstLetter = firstSpell.isEmpty() ? "#" : firstSpell.substring(0, 1).toUpperCase();
                        // Anything other than a single letter from A to Z, such as a digit, goes
                        // into the "#" group.
                        if (firstLetter.matches("[A-Z]")) {
                            channelBean.setLetter(firstLetter);
                        } else {
                            channelBean.setLetter("#");
                        }

                        // contains relies on ChannelBean equality; matching local channels get the
                        // server's current values written to the database.
                        if (localChannelList.contains(channelBean)) {
                            ChannelDateBaseUtils.updateChannel(channelBean);
                        }

                        channelBeanList.add(channelBean);
                    }
                }
            }
        }
    }

    /**
     * Creates the dialog once and reuses it for later requests.
     */
    private void showDialog() {
        if (null == dialogLoad)
            dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        dialogLoad.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    private void closeDialog() {
        if (null != dialogLoad) {
            if (dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }
        }
    }

    /**
     * A touch on the side bar scrolls to the letter and shows it in the large tip; onLetterChanged
     * follows the finger and onLetterReleased hides the tip.
     */
    @Override
    public void onLetterSelected(String word) {
        setListviewPosition(word);
        txtTip.setText(word);
        txtTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLetterChanged(String word) {
        setListviewPosition(word);
        txtTip.setText(word);
    }

    @Override
    public void onLetterReleased(String word) {
        txtTip.setVisibility(View.GONE);
    }

    /**
     * The adapter returns -1 when no row has that letter, and the list then stays where it is.
     */
    private void setListviewPosition(String word) {
        int firstLetterPosition = mAdapter.getFirstLetterPosition(word);
        if (firstLetterPosition != -1) {
            getatableSubscriptionListview.setSelection(firstLetterPosition);
        }
    }

    /**
     * Pairs a group letter with the list index where its title row is inserted.
     */
    public class State {
        String letter;
        int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }
    }

    @Override
    public void deleteItem(int position){
        attachChannel(channelBeanList.get(position));
    }
    @Override
    public void clickItem(int position){
        SubscriptionInfoActivity.actionStart(getActivity(),channelBeanList.get(position));
    }
    @Override
    public void setTop(int pos, boolean isTop, ViewGroup parent){

    }
    /**
     * Posts isAttach Y for this channel and user; on success it marks the channel attached in the
     * database and in memory, then opens its message screen. The dialog is shown only after the
     * body is built, so a JSON error sends nothing and leaves no dialog open.
     */
    private void attachChannel(final ChannelBean channelBean) {
        try {
            JSONObject object = new JSONObject();
            object.put("channelId", channelBean.getChannelId());
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
            object.put("isAttach", "Y");

            showDialog();
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpChannel/attachChannel", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    closeDialog();
                    Toast.makeText(getActivity(), "订阅失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    closeDialog();
                    try {
                        JSONObject responseJsonObj = new JSONObject(response);
                        LogUtils.json(TAG, response);
                        if (responseJsonObj.getBoolean("success")) {
                            ChannelDateBaseUtils.setChannelIsAttach(channelBean.getChannelId(), "Y");
                            channelBean.setIsAttach("Y");
                            ChannelMessageDetailActivity.actionStart(getActivity(), channelBean);
                            return;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "订阅失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
