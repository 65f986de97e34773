/*
 * Provides the vote entry of the Rong IM extension panel: an icon, a title, and a tap that opens
 * the /portal/vote/index.html page. getUrlVote wraps that page as the redirect_uri of an OAuth
 * authorize URL on BuildConfig.BASEURL. onClick appends the group id taken from the hosting
 * ConversationActivity and opens the result in BaseOpenNetViewActivity.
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

public class VotePlugin implements IPluginModule {

	private static final String TAG = "VotePlugin";
	private static final String URL_VOTE = "/portal/vote/index.html";
	public static final String URL_VOTE_DETAIL = URL_VOTE + "?detailId=%s#/main/detail";

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.plugin_vote);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getResources().getString(R.string.vote);
	}

	@Override
	public void onClick(Fragment fragment, RongExtension rongExtension) {

		String url = getUrlVote(URL_VOTE);
		if(null!=fragment.getActivity()){
			// The group id comes from the host activity, so the fragment must sit in a
			// ConversationActivity or the cast throws.
			String groupId = ((ConversationActivity)fragment.getActivity()).getGroupId();
			url += ("?groupId=" + groupId);
			BaseOpenNetViewActivity.startActivity(fragment.getActivity(), url, Utils.getString(R.string.vote), "Y");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public static String getUrlVote(String action) {
		// The redirect URI combines the prefix from Utils.getPreFromBaseUrl with the given portal
		// path.
		String moduleUrl = BuildConfig.BASEURL + "oauth/authorize?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&response_type=code&grant_type=authorization_code&redirect_uri=%s";
		String redirectUri = Utils.getPreFromBaseUrl() + action;
		return String.format(moduleUrl, redirectUri);
	}
}
