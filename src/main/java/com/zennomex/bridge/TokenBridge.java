/*
 * Answers web-page requests about the login token. getToken replies with the stored token, and
 * tokenError sends the user to the login screen in a fresh task. Other actions receive an error
 * reply.
 */
package com.zennomex.bridge;

import android.content.Intent;

import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONObject;

/**
 * 详情: 处理token问题<br/>
 */

public class TokenBridge extends HandJSBridge {

    private static final String ACTION_GET_TOKEN = "getToken";
    private static final String ACTION_ERROR_TOKEN = "tokenError";

    public TokenBridge(){

    }

    @Override
    public void execute(String action, JSONObject args, IBridge iBridge) {
        super.execute(action, args, iBridge);

        if (ACTION_GET_TOKEN.equals(action)){
            iBridge.success(SharedPreferenceUtils.getToken());
        }else if (ACTION_ERROR_TOKEN.equals(action)){
            // No success or error reply is sent for tokenError; the page is left behind when the
            // login screen opens.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so back navigation
            // cannot return to pages of the old session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }else {
            iBridge.error("wrong action");
        }
    }
}
