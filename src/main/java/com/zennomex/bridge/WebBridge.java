/*
 * Lets the web page close its hosting activity. The close action finishes the activity and replies
 * success, and any other action gets an error. Each action name is logged before dispatch.
 */
package com.zennomex.bridge;

import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;
import com.zennomex.hrms.utils.LogUtils;

import org.json.JSONObject;

/**
 * 详情: 关闭当前H5页面<br/>
 */

public class WebBridge extends HandJSBridge {

    private static final String ACTION_CLOSE = "close"; //关闭当前H5


    public WebBridge(){

    }

    @Override
    public void execute(String action, JSONObject args, IBridge iBridge) {
        super.execute(action, args, iBridge);

        LogUtils.e("ACTION", action);

        if (ACTION_CLOSE.equals(action)){
            // The activity is finished before the reply is sent to the page.
            close();
            iBridge.success("success");
        }else {
            iBridge.error("wrong");
        }
    }

    /**
     * 关闭当前页面
     */
    private void close(){
        getActivity().finish();
    }
}
