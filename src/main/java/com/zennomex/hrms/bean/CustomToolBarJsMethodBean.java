/*
 * Lets page JavaScript configure a CustomHeaderToolBar through a SystemWebView bridge. Most
 * methods take a string from JavaScript, convert it where needed, and post the real toolbar call
 * to the UI thread with Utils.runOnUiThread. Flags are converted with Boolean.parseBoolean and the
 * height with Integer.parseInt. setPopwindowData also parses a JSON menu and registers a callback
 * that sends the chosen item back into the page. It does this by loading a javascript: URL built
 * with toJsLiteral.
 */
package com.zennomex.hrms.bean;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.CustomHeaderToolBar;

import java.util.ArrayList;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CustomToolBarJsMethodBean {

    private CustomHeaderToolBar customHeaderToolBar;
    /**
     * Used only to send pop-window selections back to the page.
     */
    private SystemWebView systemWebView;

    public CustomToolBarJsMethodBean(CustomHeaderToolBar customHeaderToolBar,SystemWebView systemWebView){
        super();
        this.customHeaderToolBar = customHeaderToolBar;
        this.systemWebView = systemWebView;
    }

    /**
     * The parsed number goes through Utils.px2dp before it reaches the toolbar, so "48" becomes 48
     * and is then passed through px2dp.
     */
    @JavascriptInterface
    public void setHeight(final String heightJs){
        // The height string must be a plain integer; anything else throws NumberFormatException
        // here, in the JS call, not on the UI thread.
        final int height = Integer.parseInt(heightJs);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setHeight(Utils.px2dp(height));
            }
        });
    }
    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. Any other text, including
     * null, passes false and turns the title off.
     */
    @JavascriptInterface
    public void setIsShowTitle(final String status){
        LogUtils.error("方法执行了  setIsShowTitle" + status);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setIsShowTitle(Boolean.parseBoolean(status));
            }
        });
    }

    /**
     * Follows the same string-to-boolean rule as setIsShowTitle.
     */
    @JavascriptInterface
    public void setIsShowPopWindow(final String status){
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setIsShowPopWindow(Boolean.parseBoolean(status));
            }
        });
    }
    /**
     * The text is passed on unchanged, only moved to the UI thread.
     */
    @JavascriptInterface
    public void setRightMenuText(final String text){
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setRightMenuText(text);
            }
        });
    }

    @JavascriptInterface
    public void setmTabTextLeft(final String mTabTextLeft){
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setmTabTextLeft(mTabTextLeft);
            }
        });
    }
    @JavascriptInterface
    public void setmTabTextRight(final String mTabTextRight){
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setmTabTextRight(mTabTextRight);
            }
        });
    }

    @JavascriptInterface
    public void setIsShowRightMenuText(final String status){
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setIsShowRightMenuText(Boolean.parseBoolean(status));
            }
        });
    }

    @JavascriptInterface
    public void setIsShowTab(final String status){
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setIsShowTab(Boolean.parseBoolean(status));
            }
        });
    }

    @JavascriptInterface
    public void setisShowMenu(final String status){
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setisShowMenu(Boolean.parseBoolean(status));
            }
        });
    }

    @JavascriptInterface
    public void setTitleText(final String text){
        LogUtils.infor("zhix l setTitleText");
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customHeaderToolBar.setTitleText(text);
            }
        });
    }

    /**
     * The JSON must have a "title" string and a "data" array whose elements each carry "text" and
     * "icon". A missing key throws JSONException before either toolbar change is made, so the
     * toolbar stays as it was and the error is only printed.
     */
    @JavascriptInterface
    public void setPopwindowData(String json){
        LogUtils.infor("这里执行了 setPopwindowData");
        try {
            JSONObject obj = new JSONObject(json);
            final JSONArray jsonArray = obj.getJSONArray("data");
            final String title =obj.getString("title");
            final ArrayList<PopwindowDataBean> dataList = new ArrayList<PopwindowDataBean>();
            for(int i = 0;i < jsonArray.length();i++){
                // Unlike getJSONObject, this cast fails with ClassCastException, not
                // JSONException, when an element is not an object.
                JSONObject item = (JSONObject) jsonArray.get(i);
                String text = item.getString("text");
                String iconUrl = item.getString("icon");
                PopwindowDataBean bean = new PopwindowDataBean();
                bean.setText(text);
                bean.setIconUrl(iconUrl);
                dataList.add(bean);
            }

            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The pop-window title is shown as the right menu text.
                    customHeaderToolBar.setRightMenuText(title);
                }
            });

            // Each selection reaches success() as a string. That string is turned into a
            // JavaScript literal and passed to openNotificationInAndroidCallback in the page.
            customHeaderToolBar.setPopWindow(dataList, new CustomHeaderToolBar.DataSelectCallBack() {
                @Override
                public void success(final String data) {
                    // The script call is posted to Utils.getHandler() rather than run directly
                    // inside the callback.
                    Utils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a data value of abc produces the call
                            // openNotificationInAndroidCallback("abc"), while {"a":1} is passed as
                            // an object literal.
                            systemWebView.loadUrl("javascript:navigator.notification.openNotificationInAndroidCallback(" + toJsLiteral(data) + ")");
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private static String toJsLiteral(String data) {
        String literal;
        try {
            Object value = data == null ? JSONObject.NULL : new JSONTokener(data).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean || value == JSONObject.NULL) {
                literal = value.toString();
            } else {
                literal = JSONObject.quote(String.valueOf(value));
            }
        } catch (JSONException e) {
            literal = JSONObject.quote(data);
        }
        return literal.replace("%", "\\u0025");
    }

    @JavascriptInterface
    public void setMenuOnClickListener(String method){
        customHeaderToolBar.setMenuOnClickListener(new CustomHeaderToolBar.MenuOnClikListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @JavascriptInterface
    public void setRightListener(String method){
        customHeaderToolBar.setRightListener(new CustomHeaderToolBar.TabOnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    @JavascriptInterface
    public void setLeftListener(String method){
        customHeaderToolBar.setLeftListener(new CustomHeaderToolBar.TabOnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }


}
