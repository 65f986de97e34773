/*
 * Shows a list of companies and, when one is tapped, opens ContactActivity for that company's
 * organization, then closes itself. Callers use startActivity, which stores the list under
 * "ORG_LIST". readIntent reads it back before setAdapter binds it, so the adapter and the
 * item-click handler index the same ArrayList by position.
 */
package com.zennomex.hrms.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CommonAdapter;
import com.zennomex.hrms.adapter.ViewHolder;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

/**
 * 单位选择
 */

public class OrgSelectActivity extends BaseSwipeActivity {
    private ListView lsvOrg;
    private CommonAdapter<Company> mAdapter;
    /**
     * Filled only from the Intent, and null if the activity was started without the "ORG_LIST"
     * extra. Click positions index straight into it.
     */
    private ArrayList<Company> companies;
    private ImageView imgBack;
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    /**
     * Entry point that packs the companies as a parcelable list under the key readIntent expects.
     */
    public static void startActivity(Context context, ArrayList<Company> companies) {
        Intent intent = new Intent(context, OrgSelectActivity.class);
        intent.putParcelableArrayListExtra("ORG_LIST", companies);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_org_select);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // API 23 and later, and MIUI or Flyme devices, get a white strip; all others get a
        // drawable background. The strip's height matches the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        readIntent();
        initView();
        setAdapter();
    }

    private void readIntent() {
        companies = getIntent().getParcelableArrayListExtra("ORG_LIST");
    }

    private void initView() {
        lsvOrg = (ListView) findViewById(R.id.lsv_orgs);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgSelectActivity.this.onBackPressed();
            }
        });
        lsvOrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the contact screen with mode 4, the IS_INSIDE flag and the tapped
                // company's organization id. It then finishes, so Back returns to the caller
                // rather than to this list.
                Intent contactIntent = new Intent(OrgSelectActivity.this, ContactActivity.class);
                contactIntent.putExtra("mode", ContactActivity.MODE_GROUP_CREATE);
                contactIntent.putExtra("IS_INSIDE", true);
                contactIntent.putExtra("organization_id", companies.get(position).getOrganizationId());
                OrgSelectActivity.this.startActivity(contactIntent);
                OrgSelectActivity.this.finish();
            }
        });
    }

    private void setAdapter() {
        mAdapter = new CommonAdapter<Company>(this, companies, R.layout.item_org) {
            @Override
            public void convert(ViewHolder viewHolder, Company data, int position) {
                // The logo is drawn as a round image, with a fallback drawable when it cannot be
                // shown.
                viewHolder.setRoundImage(R.id.img_logo, data.getLogo(), R.drawable.fake);
                viewHolder.setTextView(R.id.txt_name, data.getName());
            }
        };
        lsvOrg.setAdapter(mAdapter);
    }
}
