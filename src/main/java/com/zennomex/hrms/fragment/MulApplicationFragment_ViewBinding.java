/*
 * Fills MulApplicationFragment's view fields from an inflated layout and wires five clickable
 * views to its handler methods. The constructor looks up each required view, throwing if the id is
 * missing or the type is wrong, and keeps each clickable view in a private field. unbind then
 * nulls the target's fields, detaches each stored listener and drops the target, so it can run
 * only once.
 */
package com.zennomex.hrms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zhouwei.mzbanner.MZBannerView;

public class MulApplicationFragment_ViewBinding<T extends MulApplicationFragment> implements Unbinder {
  protected T target;

  /**
   * The five private view fields exist so unbind can remove the listeners. Three of them belong to
   * views the fragment never receives as fields.
   */
  private View rltAppView;

  private View addImageView;

  private View searchView;

  private View noticeView;

  private View moreAnnouncementView;

  @UiThread
  public MulApplicationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View, so no type check is made for blackView.
    target.blackView = Utils.findRequiredView(source, R.id.view_black, "field 'blackView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_application_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.mz_banner, "field 'mBanner'", MZBannerView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
    target.mSubMenuContainer = Utils.findRequiredViewAsType(source, R.id.id_application_linear_container, "field 'mSubMenuContainer'", LinearLayout.class);
    // A view that is both a field and a click target is found once and then cast. The description
    // string names both uses, so an error about a missing id says which field and method needed
    // it.
    view = Utils.findRequiredView(source, R.id.rlt_app, "field 'rltApp' and method 'onAppsTitleClick'");
    target.rltApp = Utils.castView(view, R.id.rlt_app, "field 'rltApp'", RelativeLayout.class);
    rltAppView = view;
    // The anonymous listener captures the final target parameter, so it keeps the fragment
    // reachable from the view until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppsTitleClick();
      }
    });
    target.rltApp0 = Utils.findRequiredViewAsType(source, R.id.rlt_app0, "field 'rltApp0'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_application_swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.application_iv_add, "field 'addImageView' and method 'addMore'");
    target.addImageView = Utils.castView(view, R.id.application_iv_add, "field 'addImageView'", ImageView.class);
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMore();
      }
    });
    target.noticeViewFlipper = Utils.findRequiredViewAsType(source, R.id.application_notice_vf, "field 'noticeViewFlipper'", ViewFlipper.class);
    // This is a method-only binding: the search view gets a click handler but no field on the
    // fragment, so only searchView holds it.
    view = Utils.findRequiredView(source, R.id.application_ll_search, "method 'gotoSearchApplicationActivity'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSearchApplicationActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.application_rl_notice, "method 'gotoMessageTab'");
    noticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMessageTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.application_ll_more_announcement, "method 'goToMoreAnnouncement'");
    moreAnnouncementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToMoreAnnouncement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.blackView = null;
    target.mRecyclerView = null;
    target.mBanner = null;
    target.imgBanner = null;
    target.mSubMenuContainer = null;
    target.rltApp = null;
    target.rltApp0 = null;
    target.txtTitle = null;
    target.mSwipeRefreshLayout = null;
    target.addImageView = null;
    target.noticeViewFlipper = null;

    // Listeners are cleared through the private copies, since the fragment never holds searchView,
    // noticeView or moreAnnouncementView, and its other fields were just nulled.
    rltAppView.setOnClickListener(null);
    rltAppView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    noticeView.setOnClickListener(null);
    noticeView = null;
    moreAnnouncementView.setOnClickListener(null);
    moreAnnouncementView = null;

    this.target = null;
  }
}
