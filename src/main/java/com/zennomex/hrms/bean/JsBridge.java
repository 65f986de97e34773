/*
 * Exposes methods through @JavascriptInterface so a remote web page can drive the native header
 * toolbar: its height, title, tab labels, right-hand menu text and which parts are visible. Every
 * string argument is converted here, to a pixel height or to a boolean. Each JS-facing method
 * throws NullPointerException until the host has called setCustomHeaderToolBar, so the host must
 * attach the toolbar before the page runs. setPopwindowData also fills the right-hand pop-up and,
 * when an item is picked, sends the choice back to the page by loading a javascript: URL into the
 * web view set by setSystemWebView.
 */
package com.zennomex.hrms.bean;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.CustomHeaderToolBar;

import java.util.ArrayList;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载远程网页后，向js提供的接口，用于控制原生部分
 */
public class JsBridge {
    /**
     * Target of every JS call, read both on the thread that calls the bridge and inside the posted
     * Runnables; it stays null until setCustomHeaderToolBar is called.
     */
    private CustomHeaderToolBar mCustomHeaderToolBar;
    /**
     * Used only to send a pop-up selection back to the page, so it must be set before the user can
     * pick an item.
     */
    private SystemWebView mSystemWebView;
    private String mProvince;
    private String mCity;
    private String mStreet;
    private double mLatitude;
    private double mLongitude;

    public void setCustomHeaderToolBar(CustomHeaderToolBar customHeaderToolBar) {
        mCustomHeaderToolBar = customHeaderToolBar;
    }

    public void setSystemWebView(SystemWebView systemWebView) {
        mSystemWebView = systemWebView;
    }

    /**
     * 导航
     */
    public void Navigation() {

    }

    /**
     * 设置高度
     *
     * @param height js传递的像素高度
     */
    @JavascriptInterface
    public void setHeight(final String height) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        // @JavascriptInterface methods are called on a WebView background thread, so all view
        // changes are posted to the UI thread. The null check above and the parsing run before
        // posting, so a missing toolbar or a non-numeric string such as "48px" fails in the JS
        // call, not later on the UI thread.
        final int mheight = Integer.parseInt(height);
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is taken as pixels and converted to dp before it is applied.
                mCustomHeaderToolBar.setHeight(Utils.px2dp(mheight));
            }
        });
    }

    /**
     * 控制标题是否显示
     *
     * @param isShow true 显示 ， false 隐藏
     */
    @JavascriptInterface
    public void setIsShowTitle(final String isShow) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "1",
                // "yes", "" or null all hide the title, and it never throws.
                mCustomHeaderToolBar.setIsShowTitle(Boolean.parseBoolean(isShow));
            }
        });
    }

    /**
     * 是否显示右上角弹出框
     *
     * @param isShow true 显示 ， false 隐藏
     */
    @JavascriptInterface
    public void setIsShowPopWindow(final String isShow) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same rule as the title flag: only "true", ignoring case, shows the pop-up, and
                // any other value, including null, hides it.
                mCustomHeaderToolBar.setIsShowPopWindow(Boolean.parseBoolean(isShow));
            }
        });
    }

    /**
     * 设置右上角标题
     */
    @JavascriptInterface
    public void setRightMenuText(final String text) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text goes to the toolbar unchanged, including an empty string or null from
                // the page.
                mCustomHeaderToolBar.setRightMenuText(text);
            }
        });
    }

    /**
     * Passes the left tab label to the toolbar on the UI thread; whether the tabs are shown at all
     * is switched separately through setShowTab.
     */
    @JavascriptInterface
    public void setTabTextLeft(final String mTabTextLeft) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCustomHeaderToolBar.setmTabTextLeft(mTabTextLeft);
            }
        });
    }

    /**
     * Passes the right tab label to the toolbar on the UI thread; like the left label, it is
     * independent of the setShowTab flag.
     */
    @JavascriptInterface
    public void setTabTextRight(final String mTabTextRight) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCustomHeaderToolBar.setmTabTextRight(mTabTextRight);
            }
        });
    }

    /**
     * 是否显示右上角标题
     */
    @JavascriptInterface
    public void setShowRightMenuText(final String isShow) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "true", ignoring case, shows the right menu text; any other string hides
                // it.
                mCustomHeaderToolBar.setIsShowRightMenuText(Boolean.parseBoolean(isShow));
            }
        });
    }

    /**
     * 是否显示额外的tab
     *
     * @param IsShow true 显示 ， false 隐藏
     */
    @JavascriptInterface
    public void setShowTab(final String IsShow) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "true", ignoring case, shows the extra tabs; any other string hides them.
                mCustomHeaderToolBar.setIsShowTab(Boolean.parseBoolean(IsShow));
            }
        });
    }

    /**
     * 是否显示菜单
     *
     * @param isShow true 显示， false 隐藏
     */
    @JavascriptInterface
    public void setShowMenu(final String isShow) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCustomHeaderToolBar.setisShowMenu(Boolean.parseBoolean(isShow));
            }
        });
    }

    /**
     * 设置标题
     */
    @JavascriptInterface
    public void setTitleText(final String text) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCustomHeaderToolBar.setTitleText(text);
            }
        });
    }

    /**
     * 设置右上角弹出框的数据，选中后回调js
     *
     * @param json 包含 title 和 data 列表
     */
    @JavascriptInterface
    public void setPopwindowData(final String json) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        // All parsing happens on the thread that calls the bridge, before anything is posted, so a
        // bad payload leaves both the right menu text and the pop-up list as they were.
        try {
            // For example, {"title":"More","data":[{"text":"Share","icon":"a.png"}]} builds one
            // PopwindowDataBean with text "Share" and icon URL "a.png", and sets the right menu
            // text to "More". A missing "title", "data", "text" or "icon" key throws
            // JSONException.
            final JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("data");
            final String title = jsonObject.getString("title");
            ArrayList<PopwindowDataBean> dataList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object; any other element throws ClassCastException,
                // which the JSONException handler does not catch, so it reaches the JS call.
                JSONObject itemObject = (JSONObject) array.get(i);
                String text = itemObject.getString("text");
                String icon = itemObject.getString("icon");
                PopwindowDataBean bean = new PopwindowDataBean();
                bean.setText(text);
                bean.setIconUrl(icon);
                dataList.add(bean);
            }
            // The pop-up's title is shown as the text of the right-hand menu.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCustomHeaderToolBar.setRightMenuText(title);
                }
            });
            // The toolbar calls success with the picked item's data, which is relayed to the page.
            mCustomHeaderToolBar.setPopWindow(dataList, new CustomHeaderToolBar.DataSelectCallBack() {
                @Override
                public void success(final String data) {

                    Utils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The data is spliced in as raw JavaScript source, so it must already
                            // be a valid JS expression: a JSON text such as {"index":1} arrives as
                            // an object, while a bare word would be read as a variable name.
                            String emitJs = "javascript:navigator.notification.openNotificationInAndroidCallback(" + data + ")";
                            // If setSystemWebView was never called this throws
                            // NullPointerException on the thread that Utils.getHandler() runs on.
                            mSystemWebView.loadUrl(emitJs);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // The error is only printed; the page receives no failure signal.
            e.printStackTrace();
        }

    }

    /**
     * 设置菜单点击监听
     */
    @JavascriptInterface
    public void setMenuOnClickListener(final String function) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        mCustomHeaderToolBar.setMenuOnClickListener(new CustomHeaderToolBar.MenuOnClikListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @JavascriptInterface
    public void setRightListener(final String function) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        mCustomHeaderToolBar.setRightListener(new CustomHeaderToolBar.TabOnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    @JavascriptInterface
    public void setLeftListener(final String function) {
        if (mCustomHeaderToolBar == null) {
            throw new NullPointerException("mCustomHeaderToolBar 为空，请先调用 setCustomHeaderToolBar");
        }
        mCustomHeaderToolBar.setLeftListener(new CustomHeaderToolBar.TabOnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }
}
