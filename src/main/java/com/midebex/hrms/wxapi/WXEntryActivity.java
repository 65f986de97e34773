/*
 * Subclasses the library's WXEntryActivity unchanged so that an activity of that name exists in
 * this app's wxapi package.
 */
package com.midebex.hrms.wxapi;

public class WXEntryActivity extends cn.bidaround.ytcore.wxapi.WXEntryActivity {

}
