/* Stand-in for the Umeng share SDK's share board entry: a platform, or a button added by keyword. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
}
