/*
 * Adds a questionnaire entry to the Rong IM extension panel, with its own icon and title. A tap
 * turns /portal/questionnaire/index.html into the redirect_uri of an OAuth authorize URL on
 * BuildConfig.BASEURL and appends the conversation's group id. It then opens the URL in
 * BaseOpenNetViewActivity under the questionnaire title.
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

public class QuestionnairePlugin implements IPluginModule {
	private final String TAG = "QuestionnairePlugin";
	private static final String URL_QUESTIONNAIRE = "/portal/questionnaire/index.html";
	public static final String URL_QUESTIONNAIRE_DETAIL = URL_QUESTIONNAIRE + "?detailId=%s#/main/detail";

	@Override
	public Drawable obtainDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.plugin_questionnaire);
	}

	@Override
	public String obtainTitle(Context context) {
		return context.getResources().getString(R.string.questionnaire);
	}

	@Override
	public void onClick(Fragment fragment, RongExtension rongExtension) {
		String url = getUrlQuestionnaire(URL_QUESTIONNAIRE);
		if(null!=fragment.getActivity()){
			// The cast assumes the plugin runs inside a ConversationActivity; another host throws
			// ClassCastException.
			String groupId = ((ConversationActivity)fragment.getActivity()).getGroupId();
			url += ("?groupId=" + groupId);
			BaseOpenNetViewActivity.startActivity(fragment.getActivity(), url, Utils.getString(R.string.questionnaire), "Y");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	public static String getUrlQuestionnaire(String action) {
		// String.format puts the redirect URI into the single %s, the value of redirect_uri,
		// exactly as given and without URL encoding.
		String moduleUrl = BuildConfig.BASEURL + "oauth/authorize?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&response_type=code&grant_type=authorization_code&redirect_uri=%s";
		String redirectUri = Utils.getPreFromBaseUrl() + action;
		return String.format(moduleUrl, redirectUri);
	}

}
