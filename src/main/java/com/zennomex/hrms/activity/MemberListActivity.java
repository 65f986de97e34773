/*
 * Shows a searchable list of staff passed in through the launch intent and returns the picked
 * member's id to the caller. The full list stays in infos while showInfo holds the visible subset.
 * The search box rebuilds showInfo on each edit, and the adapter reads only from showInfo. A tap
 * sends back the id of that row in showInfo under USER_ID with RESULT_OK; startMemberList sets the
 * extras and the request code.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class MemberListActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv;
    /**
     * Full list from the intent; it is never changed after init.
     */
    private ArrayList<StaffInfo> infos;
    private MemberAdapter adapter;
    private EditText etSearch;
    /**
     * Rows currently shown; list positions map directly to indexes here, so this list must be
     * updated before the adapter is notified.
     */
    private ArrayList<StaffInfo> showInfo = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_member_list);
        setStatusBar(true);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        init();
    }

    private void init() {
        String title = getIntent().getStringExtra("TITLE");
        infos = getIntent().getParcelableArrayListExtra("STAFFINFOS");
        // The shown list starts as a copy of the full list, so every member appears before any
        // search.
        showInfo.addAll(infos);
        findViewById(R.id.img_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        // A missing title is shown as empty text.
        if (title == null)
            title = "";
        tvTitle.setText(title);
        lv = (ListView) findViewById(R.id.lv_member);
        adapter = new MemberAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        etSearch = (EditText) findViewById(R.id.edt_search);
        lv.setTextFilterEnabled(true);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text restores the full list; otherwise the raw,
                // untrimmed text is used as the filter.
                if (!etSearch.getText().toString().trim().equals("")) {
                    search(etSearch.getText().toString());
                } else {
                    showInfo.clear();
                    showInfo.addAll(infos);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Rebuilds showInfo from infos with the members whose user name or id contains filter. The
     * match is case-sensitive, so searching ab skips a name containing only AB, and input that
     * matches nobody leaves the list empty.
     */
    private void search(String filter) {
        showInfo.clear();
        int len = infos.size();
        for (int i = 0; i < len; i++) {
            if (infos.get(i).getUserName().contains(filter) || infos.get(i).getUserIdOrAccount().contains(filter))
                showInfo.add(infos.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes showInfo, not infos, so a tap after filtering returns the member in the
        // filtered row.
        intent.putExtra("USER_ID", showInfo.get(position).getUserIdOrAccount());
        setResult(RESULT_OK, intent);
        finish();
    }

    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return showInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since rows carry no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Android passes an old row view back for reuse, so only the text and background
                // are set on each call.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(showInfo.get(position).getUserName());
            textView.setBackgroundColor(Color.WHITE);
            return convertView;
        }
    }

    /**
     * Launched for a result; the caller reads USER_ID from the returned intent under its
     * requestCode.
     */
    public static void startMemberList(Activity context, int requestCode, String title, ArrayList<StaffInfo> staffInfos) {
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("STAFFINFOS", staffInfos);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
