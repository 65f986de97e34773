/*
 * ButterKnife binding for ApplicationActivity. The constructor takes the inflated source view,
 * looks up required child views by id and assigns them to the target's fields. It attaches
 * debounced click listeners that call manage, goSearch and back on the target. unbind reverses
 * this by clearing the fields and listeners, and it may run only once.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.CustomDragGridView;

public class ApplicationActivity_ViewBinding<T extends ApplicationActivity> implements Unbinder{

    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;
    /**
     * Kept so that unbind can detach this view's click listener.
     */
    private View manageView;
    private View searchView;

    private View backView;

    @UiThread
    public ApplicationActivity_ViewBinding(final T target, View source){
        this.target = target;

        View view;
        // findRequiredView* throws if the id is missing from source, so a layout change that drops
        // an id fails at bind time rather than later.
        target.mCustomGridView = Utils.findRequiredViewAsType(source, R.id.id_all_application_gridview, "field 'mCustomGridView'", CustomDragGridView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_all_application_recyclerview, "field 'mRecyclerView'", RecyclerView.class);

        // 编辑按钮
        view = Utils.findRequiredView(source, R.id.id_ap_manage_tv_manage, "field 'mTvMange' and method 'manage'");
        target.mTvMange = Utils.castView(view, R.id.id_ap_manage_tv_manage, "field 'mTvMange'", TextView.class);
        manageView = view;
        // DebouncingOnClickListener ignores rapid repeated taps, so manage is not run twice by one
        // quick double tap.
        manageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.manage();
            }
        });

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.id_application_manage_title, "field 'mTvTitle'", TextView.class);
        target.lytTip = Utils.findRequiredViewAsType(source, R.id.lyt_tip, "field 'lytTip'", LinearLayout.class);
        target.txtTipDrag = Utils.findRequiredViewAsType(source, R.id.txt_tip_drag, "field 'txtTipDrag'", TextView.class);

        // 输入框
        view = Utils.findRequiredView(source, R.id.id_search_editSearch, "field 'mEditSearch' and method 'goSearch'");
        target.mEditSearch = Utils.castView(view, R.id.id_search_editSearch, "field 'mEditSearch'", EditText.class);
        searchView = view;
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goSearch();
            }
        });

        target.imgSearch = Utils.findRequiredViewAsType(source, R.id.img_search_icon, "field 'imgSearch'", ImageView.class);
        target.txtApplicationTitle = Utils.findRequiredViewAsType(source, R.id.txt_application_title, "field 'txtApplicationTitle'", TextView.class);

        // 返回按钮
        view = Utils.findRequiredView(source,R.id.id_ap_manage_iv_back, "method 'back'");
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A local copy is taken so that the null check and the clearing below act on the same
        // reference.
        T target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mCustomGridView = null;
        target.mRecyclerView = null;
        target.mTvMange = null;
        target.mTvTitle = null;
        target.lytTip = null;
        target.txtTipDrag = null;
        target.mEditSearch = null;
        target.imgSearch = null;
        target.txtApplicationTitle = null;

        // Listeners are detached before the references are dropped, so the views no longer hold
        // the anonymous listeners that point back to the target.
        manageView.setOnClickListener(null);
        manageView = null;

        searchView.setOnClickListener(null);
        searchView = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
