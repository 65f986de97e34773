/*
 * Lists, page by page, the members who have or have not read a group message, using a POST to the
 * read-count endpoint. newInstance packs the action, message id, group id and time into arguments.
 * onCreateView reads them once, builds the list and requests page 1, and each load-more raises
 * index and requests the next page. Replies are appended to data, which the adapter reads
 * directly, and the read and unread totals go to the host ReadReceiptActivtiy.
 */
package com.zennomex.hrms.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.hrms.R;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ReadReceiptActivtiy;
import com.zennomex.hrms.im.adapter.ReadReceiptAdapter;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.DialogLoad;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadReceiptFragment extends Fragment implements OnLoadmoreListener {
    private static final String TAG = "ReadReceiptFragment";
    private static final String ACTION = "action";
    private static final String MSG_ID = "msg_id";
    private static final String GROUP_ID = "group_id";
    private static final String TIME = "time";
    /**
     * Values of action; any value other than ACTION_READ is sent as "unRead".
     */
    public static final int ACTION_READ = 0x00;
    public static final int ACTION_UNREAD = 0x01;
    /**
     * Account value given to a placeholder row that is put at the head of data when a listed
     * member is not activated.
     */
    public static final String TIP_NO_ACTIVATED = "tip_no_activated";
    private SmartRefreshLayout refreshLayout;
    private int action;
    private String msgId;
    private String groupId;
    private long time;
    /**
     * One-based page number sent as pageNum; raised before each load-more and lowered after a
     * failed request.
     */
    private int index = 1;
    private int pageSize = 20;
    private View rootView;
    private RecyclerView recyclerView;
    private ReadReceiptAdapter adapter;
    private ArrayList<StaffInfo> data;
    private DialogLoad dialogLoad;
    private StaffInfoBiz staffInfoBiz;

    public static ReadReceiptFragment newInstance(int action, String msgId, String groupId, long time) {
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION, action);
        bundle.putString(MSG_ID, msgId);
        bundle.putString(GROUP_ID, groupId);
        bundle.putLong(TIME, time);
        ReadReceiptFragment fragment = new ReadReceiptFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so reading the arguments, building the adapter and the first
        // request happen once per fragment instance, even if the view is recreated.
        if (rootView == null) {
            staffInfoBiz = new StaffInfoBiz();
            getParamaters();
            rootView = inflater.inflate(R.layout.fragment_im_readreceipt, null);
            initView(rootView);
            data = new ArrayList<>();
            setAdapter();
            loadData();
        }
        return rootView;
    }

    private void getParamaters() {
        action = getArguments().getInt(ACTION);
        msgId = getArguments().getString(MSG_ID);
        groupId = getArguments().getString(GROUP_ID);
        time = getArguments().getLong(TIME);
    }

    private void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setPrimaryColorsId(R.color.main_color);
        recyclerView = rootView.findViewById(R.id.rcv_read_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogLoad = new DialogLoad(getContext(), R.style.Dialog_No_Border);
    }

    private void setAdapter() {
        adapter = new ReadReceiptAdapter(getContext(), data);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        JSONObject object = new JSONObject();
        try {
            // ACTION_READ sends type "read" and any other value "unRead"; pageNum carries index,
            // so after two load-mores it asks for page 3 with pageSize 20.
            object.put("type", action == ACTION_READ ? "read" : "unRead");
            object.put("msgId", msgId);
            object.put("groupId", groupId);
            object.put("enterTime", time);
            object.put("pageNum", index);
            object.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The blocking dialog appears only for the first page; later pages show only the load-more
        // footer.
        if (index == 1) {
            dialogLoad.show();
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloud/messageReadCount", "POST",
                SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // Errors step index back, so the next load-more request asks again for the page
                // that failed.
                if (index == 1) {
                    dialogLoad.dismiss();
                }
                // If page 1 fails, index drops to 0; the next load-more brings it back to 1, so
                // that retry shows the dialog again.
                index--;
                refreshLayout.finishLoadmore(true);
            }

            @Override
            public void onResponse(String response) {
                if (index == 1) {
                    dialogLoad.dismiss();
                }
                refreshLayout.finishLoadmore(true);
                doReponse(response);
            }
        });
    }

    private void doReponse(String response) {
        LogUtils.e(TAG, response);
        try {
            JSONObject object = new JSONObject(response);
            // "rows" is required: if it is missing or the reply is not JSON, the exception is
            // caught and nothing is added or sent to the host.
            String rows = object.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rows);
            updateDataSet(staffInfos);
            // The read and unread totals default to empty strings when absent.
            String read = object.optString("read", "");
            String unread = object.optString("unRead", "");
            // The host is cast to ReadReceiptActivtiy, so this fragment must live in that
            // activity; a detached fragment skips the update.
            if (getActivity() != null) {
                ((ReadReceiptActivtiy) getActivity()).setReadNum(read);
                ((ReadReceiptActivtiy) getActivity()).setUnReadNum(unread);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateDataSet(ArrayList<StaffInfo> staffInfos) {
        data.addAll(staffInfos);
        // New rows are appended after earlier pages. The tip row goes in at the head at most once:
        // only when data is non-empty, its first row is not already the tip, the adapter says the
        // tip was not closed, and this page has a member who is not activated. For example, a page
        // 1 where everyone is activated adds no tip; a page 2 with one "N" member inserts the tip
        // above all page-1 rows.
        if (data.size() > 0 && !TIP_NO_ACTIVATED.equals(data.get(0).getUserIdOrAccount())
                && !adapter.getCloseTip()) {
            if (existNoActivated(staffInfos)) {
                StaffInfo staffInfo = new StaffInfo();
                staffInfo.setUserIdOrAccount(TIP_NO_ACTIVATED);
                data.add(0, staffInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean existNoActivated(ArrayList<StaffInfo> staffInfos) {
        for (StaffInfo staffInfo : staffInfos) {
            // A member counts as not activated only when getIsActivated is exactly "N"; null
            // entries are skipped, and only the page just received is checked.
            if (staffInfo != null && "N".equals(staffInfo.getIsActivated())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Raised before the request, so pageNum names the next page.
        index++;
        loadData();
    }
}
