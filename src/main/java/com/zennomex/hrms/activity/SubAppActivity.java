/*
 * Lists the apps of one category and opens or downloads the one tapped. onCreate parses the menu
 * JSON from extra "resultAppList", hands it to BaseAppActivity through setResultAppList and shows
 * the group at extra "index". A tap passes the app with its row's progress bar and continue button
 * to openOrDownloadPage. getProgressBar and getRltContinueBtn give the base class the same views
 * for an app by its menu id, or null when its row is off screen, and onSuccess refreshes the rows.
 */
package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.SubApplicationAdapter;
import com.zennomex.hrms.base.BaseAppActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ApplicationGroupBean;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;

/**
 * One application category: the apps of the group at extra "index" in the menu JSON passed as
 * "resultAppList" (the same text the application tab parsed, so the group order matches its
 * tiles). Tapping an app opens it or downloads it through BaseAppActivity, with progress shown on
 * the app's row.
 */
public class SubAppActivity extends BaseAppActivity implements AdapterView.OnItemClickListener {
    private ListView lvApps;
    private SubApplicationAdapter adapter;
    /**
     * Backing list of the adapter, filled once in onCreate and never replaced, so adapter
     * positions and onItemClick positions index the same list.
     */
    private final ArrayList<ApplicationBean> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_sub_app);
        setNormalStatusBar(true, -1, -1);

        BaseHeaderBar headerBar = (BaseHeaderBar) findViewById(R.id.bhb_sub_app);
        headerBar.setLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra gives 0, the first group.
        int index = getIntent().getIntExtra("index", 0);
        ApplicationBeanBiz applicationBeanBiz = new ApplicationBeanBiz().pareJson(getIntent().getStringExtra("resultAppList"));
        setResultAppList(applicationBeanBiz);
        ArrayList<ApplicationGroupBean> groups = applicationBeanBiz.getCateoryAppList();
        // Guards a stale or missing index: with 3 groups, index 3 leaves the title unset and the
        // list empty instead of throwing.
        if (index >= 0 && index < groups.size()) {
            headerBar.setTitle(groups.get(index).getTitle());
            apps.addAll(groups.get(index).getmDataList());
        }

        lvApps = (ListView) findViewById(R.id.lv_sub_app);
        adapter = new SubApplicationAdapter(this, apps);
        lvApps.setAdapter(adapter);
        lvApps.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag holds its SubApplicationAdapter.ViewHolder; a tapped row is on screen, so
        // its progress bar and continue button are the live views.
        SubApplicationAdapter.ViewHolder holder = (SubApplicationAdapter.ViewHolder) view.getTag();
        openOrDownloadPage(apps.get(position), holder.progressbar, holder.rltContinue, null);
    }

    @Override
    protected void onSuccess(ArrayList<ApplicationBean> resultApplications) {
        // Rebinds the visible rows so they show the new state; the apps list itself is not changed
        // here.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        SubApplicationAdapter.ViewHolder holder = getHolder(menuId);
        return holder == null ? null : holder.progressbar;
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String menuId) {
        SubApplicationAdapter.ViewHolder holder = getHolder(menuId);
        return holder == null ? null : holder.rltContinue;
    }

    /**
     * The row holder of the app, or null while its row is not on screen.
     */
    private SubApplicationAdapter.ViewHolder getHolder(String menuId) {
        int position = adapter.getPosition(menuId);
        // A negative position means the adapter found no app with this menu id.
        if (position < 0) {
            return null;
        }
        // A ListView only has children for visible rows, so the child index is the position minus
        // the first visible position: position 12 with first visible 10 is child 2, while position
        // 3 gives a negative index and getChildAt returns null.
        View row = lvApps.getChildAt(position - lvApps.getFirstVisiblePosition());
        return row == null ? null : (SubApplicationAdapter.ViewHolder) row.getTag();
    }
}
