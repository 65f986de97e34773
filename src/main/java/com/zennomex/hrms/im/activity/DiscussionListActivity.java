/*
 * Lists the members of a discussion, or of a group depending on the MODE extra, passed in through
 * the "staffInfos" intent extra. The "type" extra chooses the view: "delete" shows a checkable
 * list with a delete button, and "search" shows a grid. A single staffInfos list is shared by the
 * DiscussionListPresenter and both adapters. The presenter handles search, check toggling and
 * deletion, and pushes new contents through updateDataSet, which refills that list in place. On
 * back, discussion mode returns result code 1 and group mode returns RESULT_OK with the
 * presenter's deleted indexes.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.adapter.DiscussionInfoAdapter;
import com.zennomex.hrms.im.adapter.DiscussionListAdapter;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.DiscussionListPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Discussion;

import java.util.ArrayList;

public class DiscussionListActivity extends BaseSwipeActivity implements IDiscussionListActivity, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key read in readIntent. A missing value falls back to MODE_DISCUSSION.
     */
    public static final String MODE = "MODE";
    public static final int MODE_DISCUSSION = 0;
    public static final int MODE_GROUP = 1;

    private static final String TAG = "DiscussionListActivity";
    private static final String TYPE_DELETE = "delete";
    private static final String TYPE_SEARCH = "search";

    private int mode = MODE_DISCUSSION;
    private String type;
    private Discussion discussion;

    private ListView lsvInfos;
    private GridView gvInfos;
    private EditText edtSearch;
    private TextView txtDelete;
    private DiscussionListAdapter lstAdapter;
    private DiscussionInfoAdapter gvAdapter;
    private DiscussionListPresenter discussionListPresenter;
    private ArrayList<StaffInfo> staffInfos;
    private ProgressDialog progressDialog;
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_discussion_list);

        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        //6.0以下且非小米、魅族的手机，状态栏用图片背景；其他用白色背景
        if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);

        readIntent();

        // The presenter is built right after readIntent, so it receives the list with its trailing
        // entries already removed, along with the type and discussion from the intent.
        discussionListPresenter = new DiscussionListPresenter(staffInfos, this, type, discussion);
        discussionListPresenter.setMode(mode);

        initView();
        setAdapter();
        initEvent();

    }

    /**
     * The last entry is always dropped. The new last entry is also dropped if its user name is
     * "-1", "-2" or "delete". Example: [A, B, -1, -2] becomes [A, B, -1] and then [A, B], while
     * [A, B, C] becomes [A, B]. The extra must hold at least two entries, or the indexing throws.
     */
    private void readIntent() {
        staffInfos = getIntent().getParcelableArrayListExtra("staffInfos");
        staffInfos.remove(staffInfos.size() - 1);
        StaffInfo last = staffInfos.get(staffInfos.size() - 1);
        if (last.getUserName().equals("-1") || last.getUserName().equals("-2") || TYPE_DELETE.equals(last.getUserName())) {
            staffInfos.remove(staffInfos.size() - 1);
        }

        this.mode = getIntent().getIntExtra(MODE, MODE_DISCUSSION);
        this.type = getIntent().getStringExtra("type");
        this.discussion = getIntent().getParcelableExtra("discussion");
    }

    private void initView() {
        lsvInfos = (ListView) findViewById(R.id.lsv_infos);
        gvInfos = (GridView) findViewById(R.id.grv_group_info);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        txtDelete = (TextView) findViewById(R.id.txt_delete);

        // For a null or unknown type, no visibility is changed and the layout's defaults stay in
        // effect.
        if (type != null && type.equals(TYPE_DELETE)) {
            lsvInfos.setVisibility(View.VISIBLE);
            gvInfos.setVisibility(View.GONE);
            txtDelete.setVisibility(View.VISIBLE);
        } else if (type != null && type.equals(TYPE_SEARCH)) {
            lsvInfos.setVisibility(View.GONE);
            gvInfos.setVisibility(View.VISIBLE);
            txtDelete.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        // Both adapters wrap the same list. The list adapter gets this activity as its third
        // argument; the grid adapter gets null there.
        lstAdapter = new DiscussionListAdapter(this, staffInfos, this);
        lsvInfos.setAdapter(lstAdapter);

        gvAdapter = new DiscussionInfoAdapter(this, staffInfos, null);
        gvInfos.setAdapter(gvAdapter);
    }

    private void initEvent() {
        lsvInfos.setOnItemClickListener(this);
        gvInfos.setOnItemClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty key filters through the presenter's serach; clearing the field calls
                // reset instead.
                String key = edtSearch.getText().toString();
                if (key.length() > 0) {
                    discussionListPresenter.serach(key);
                } else {
                    discussionListPresenter.reset();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_delete:
                // The progress dialog opened here is closed by the next updateDataSet, which is
                // how the presenter reports the result of the delete.
                dialog(true, "删除中，请稍后...");
                discussionListPresenter.delete();
                break;
        }
    }

    @Override
    public void toggleCheck(StaffInfo staffInfo) {
        // Check state, search and current-user checks are all answered by the presenter; this
        // activity only forwards them.
        discussionListPresenter.toggleCheck(staffInfo);
    }

    @Override
    public void search(String key) {
        discussionListPresenter.serach(key);
    }

    @Override
    public void updateDataSet(ArrayList<StaffInfo> staffInfos) {
        // Dismisses any progress dialog first, then refills the shared list so that both adapters
        // show the new contents.
        dialog(false, null);
        this.staffInfos.clear();
        this.staffInfos.addAll(staffInfos);
        lstAdapter.notifyDataSetChanged();
        gvAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isChecked(StaffInfo staffInfo) {
        return discussionListPresenter.isChecked(staffInfo);
    }

    @Override
    public boolean isCurrentUser(String userId) {
        return discussionListPresenter.isCurrentUser(userId);
    }

    @Override
    public void updateDeleteNum(int num) {
        // For example, 3 checked members gives the label "删除(3)".
        txtDelete.setText("删除(" + num + ")");
    }

    @Override
    public void onBackPressed() {
        if (mode == MODE_DISCUSSION) {
            // DiscussionInfoActivity treats result 1 for its request 3 as a signal to reload the
            // discussion data.
            setResult(1); //resultCode = 1
        } else if (mode == MODE_GROUP) {
            Intent intent = new Intent();
            intent.putExtra("deletedIdx", discussionListPresenter.getDeletedIdx());
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is read from the shared staffInfos list, the same list that both the list
        // adapter and the grid adapter display.
        UserInfoActivity.startActivity(this,staffInfos.get(i).getUserIdOrAccount());
    }

    /**
     * Showing a dialog replaces the stored reference. Hiding dismisses the dialog only if it is
     * still showing, then clears the reference.
     */
    private void dialog(boolean show, String msg) {
        if (show) {
            progressDialog = ProgressDialog.show(this, "", msg);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
