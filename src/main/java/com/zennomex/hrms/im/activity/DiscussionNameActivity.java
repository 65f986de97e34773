/*
 * Edits the name of a group or discussion conversation and hands the new name back to the caller.
 * onCreate styles the status bar strip and reads targetId, title and ACTION_MODE from the
 * launching intent. It then fills the EditText and wires the listeners; a TextWatcher keeps a
 * character counter and the visibility of the update and clear buttons in step with the text.
 * Tapping update sends the name either to the app server through OkHttpClientManager (group mode)
 * or to the RongIM SDK (any other mode), and on success sets a result and finishes. Only the
 * server path shows a progress dialog, which is held in the dialog field.
 */
package com.zennomex.hrms.im.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 讨论组名称更改设置界面
 * 该部分修改可同时修改群聊、讨论组名称
 */
public class DiscussionNameActivity extends BaseSwipeActivity implements
		View.OnClickListener {

	/**
	 * Mode constans - 指示模式行为常量
	 */
	public static final String ACTION_MODE = "ACTION_MODE";
	/** 群组 **/
	public static final int MODE_GROUP_NAME = 0;
	/**
	 * Intent extra key under which updateGroupName returns the trimmed new name together with
	 * RESULT_OK.
	 */
	public static final String RESULT_GROUP_NAME = "RESULT_GROUP_NAME";

	/**
	 * Spacer view at the top of the layout; onCreate sizes it to the status bar height.
	 */
	private View mStatusBarView;
	private LinearLayout.LayoutParams mStatusBarViewLp;

	private EditText edtUpdateName;
	private TextView tvLength;
	private TextView txtUpdate;
	private ImageView ivDelete;
	private Dialog dialog;
	/**
	 * Current mode - 当前模式
	 */
	private int currentMode = -1;
	/**
	 * Conversation id and current name from the launching intent; title also prefills the EditText
	 * and must be non-null, because initView calls title.length().
	 */
	private String targetId, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
		setContentView(R.layout.activity_im_discussion_name);
		// 是否改变statusbar颜色
		setStatusBar(true);
		mStatusBarView = findViewById(R.id.id_statusbar_view);
		// Below Android M (API 23), devices that are neither MIUI nor Flyme get the drawable
		// background; those two systems, and every device on M or above, get plain white.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (!DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
				mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
			} else {
				mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
			}
		} else {
			mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
		}
		// 设置高度
		mStatusBarViewLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
		mStatusBarView.setLayoutParams(mStatusBarViewLp);

		targetId = getIntent().getStringExtra("targetId");
		title = getIntent().getStringExtra("title");
		// fetchIntent sets currentMode before any click can happen, and initView relies on the
		// title read just above.
		fetchIntent();
		initView();
		initEvent();

	}

	private void fetchIntent() {
		Intent intent = getIntent();

		// Without an ACTION_MODE extra, currentMode keeps its initial -1, so the update button
		// later takes the discussion path.
		if (intent != null && intent.hasExtra(ACTION_MODE)) {
			Bundle bundle = intent.getExtras();

			currentMode = bundle.getInt(ACTION_MODE);
		}
	}

	private void initView() {
		edtUpdateName = ((EditText) findViewById(R.id.edt_update_name));
		tvLength = (TextView) findViewById(R.id.tv_length);

		txtUpdate = (TextView) findViewById(R.id.txt_update);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		ivDelete.setOnClickListener(this);
		edtUpdateName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

				// Counts the characters of the current text; a 12-character name, for example,
				// shows "12 / 30".
				int length = s.length();
				String contentLength = String.format(Locale.CHINESE, "%d / 30", length);

				tvLength.setText(contentLength);

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Hiding txtUpdate with GONE means an empty name cannot be submitted; ivDelete
				// uses INVISIBLE so it keeps its space in the layout.
				if (edtUpdateName.getText().toString().length() > 0) {
					txtUpdate.setVisibility(View.VISIBLE);
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					txtUpdate.setVisibility(View.GONE);
					ivDelete.setVisibility(View.INVISIBLE);
				}

			}
		});

		// setText fires the TextWatcher, so the counter and buttons match the prefilled name; the
		// selection then puts the cursor after its last character.
		edtUpdateName.setHint(title);
		edtUpdateName.setText(title);
		edtUpdateName.setSelection(title.length());
	}

	private void initEvent() {

		findViewById(R.id.img_back).setOnClickListener(this);
		txtUpdate.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.txt_update:
			// MODE_GROUP_NAME goes to the app server; any other mode, including the default -1,
			// renames through RongIM.
			if (currentMode == MODE_GROUP_NAME) {
				updateGroupName();
			} else {
				updateDiscussionName();
			}
			break;

		case R.id.iv_delete:
			// Clearing the text triggers afterTextChanged, which hides the update button and the
			// clear icon.
			edtUpdateName.setText("");

		default:
			break;
		}

	}

	/**
	 * 修改讨论组名称
	 */
	private void updateDiscussionName() {
		// The name is sent as typed, without the trim that updateGroupName applies.
		final String title = edtUpdateName.getText().toString();

		RongIM.getInstance().setDiscussionName(targetId, title,
				new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent();
						intent.putExtra("title", title);
						// Returns result code 3 with the new name under "title", which is a
						// different code and key from the group path.
						setResult(3, intent);
						DiscussionNameActivity.this.finish();
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						// The activity stays open, so the user can edit and try again.
						Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void updateGroupName() {
		// The dialog is shown before the request and closed first in both callbacks.
		dialog(true, "处理中，请稍后...");
		final String groupName = edtUpdateName.getText().toString().trim();
		JSONObject json = new JSONObject();
		try {
			json.put("groupId", targetId);
			json.put("groupName", groupName);
			json.put("operatorUserId", Utils.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/updateGroupName", "POST",
				SharedPreferenceUtils.getToken(), json.toString());
		OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				dialog(false, null);

				Toast.makeText(DiscussionNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				dialog(false, null);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getBoolean throws when "success" is missing or not a boolean, and a non-JSON
					// body throws in the constructor; both cases land in the empty catch and fall
					// through to the failure toast below, as does success false.
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						Intent intent = new Intent();
						intent.putExtra(RESULT_GROUP_NAME, groupName);
						setResult(RESULT_OK, intent);
						DiscussionNameActivity.this.finish();
						return;
					}
				} catch (JSONException e) {

				}
				Toast.makeText(DiscussionNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void dialog(boolean isShow, String msg) {
		if (isShow) {
			// Each show creates a new dialog and overwrites the field.
			dialog = ProgressDialog.show(this, "", msg);
		} else {
			// The dialog is cancelled and the field reset only when a dialog is actually showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
		}
	}
}
