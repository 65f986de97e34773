/*
 * Gives the Rong IM extension panel an icon, a title and a tap handler for the notice portal page
 * /portal/notice/index.html. On tap, getUrlNtf wraps that path as the redirect_uri of an OAuth
 * authorize URL on BuildConfig.BASEURL. The current group id is appended as a groupId query, and
 * BaseOpenNetViewActivity opens the result. When the fragment has no attached activity, the URL is
 * built but nothing opens.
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

public class NtfPlugin implements IPluginModule {
	private static final String URL_NTF = "/portal/notice/index.html";
	/**
	 * Detail page path with a %s slot for the detail id, which is filled in before the path is
	 * used.
	 */
	public static final String URL_NTF_DETAIL = URL_NTF + "?detailId=%s#/main/detail";

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.plugin_ntf);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getResources().getString(R.string.ntf);
	}

	@Override
	public void onClick(Fragment fragment, RongExtension rongExtension) {
		String url = getUrlNtf(URL_NTF);
		if(null!=fragment.getActivity()){
			// Only a ConversationActivity host works here; any other host makes the cast throw.
			String groupId = ((ConversationActivity)fragment.getActivity()).getGroupId();
			url += ("?groupId=" + groupId);
			BaseOpenNetViewActivity.startActivity(fragment.getActivity(), url, Utils.getString(R.string.ntf), "Y");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public static String getUrlNtf(String action) {
		String moduleUrl = BuildConfig.BASEURL + "oauth/authorize?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&response_type=code&grant_type=authorization_code&redirect_uri=%s";
		String redirectUri = Utils.getPreFromBaseUrl() + action;
		return String.format(moduleUrl, redirectUri);
	}
}
