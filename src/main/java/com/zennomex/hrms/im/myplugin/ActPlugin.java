/*
 * Supplies the icon, title and tap action for an entry in the Rong IM conversation extension
 * panel. On tap, getUrlAct wraps the portal path /portal/active/index.html as the redirect_uri of
 * an OAuth authorize URL built on BuildConfig.BASEURL. The conversation's group id is then
 * appended as a groupId query, and the result opens in BaseOpenNetViewActivity. getUrlAct is
 * static, so other code can send any portal path, such as the detail path, through the same
 * authorization step.
 */
package com.zennomex.hrms.im.myplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class ActPlugin implements IPluginModule {
	private final String TAG = "ActPlugin";
	private static final String URL_ACT = "/portal/active/index.html";
	/**
	 * Detail page path whose %s slot takes a detail id before the path is used.
	 */
	public static final String URL_ACT_DETAIL = URL_ACT + "?detailId=%s#/main/detail";

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.plugin_act);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getResources().getString(R.string.act);
	}

	@Override
	public void onClick(Fragment fragment, RongExtension rongExtension) {
		String url = getUrlAct(URL_ACT);
		if(null!=fragment.getActivity()){
			// The host activity must be a ConversationActivity, or this cast throws
			// ClassCastException.
			String groupId = ((ConversationActivity)fragment.getActivity()).getGroupId();
			url += ("?groupId=" + groupId);
			BaseOpenNetViewActivity.startActivity(fragment.getActivity(), url, Utils.getString(R.string.act), "Y");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	public static String getUrlAct(String action) {
		String moduleUrl = BuildConfig.BASEURL + "oauth/authorize?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&response_type=code&grant_type=authorization_code&redirect_uri=%s";
		String redirectUri = Utils.getPreFromBaseUrl() + action;
		return String.format(moduleUrl, redirectUri);
	}

}
