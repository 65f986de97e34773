/* Stand-in for the Umeng share SDK's image media: the image's URL (the shared page's thumbnail; the stand-in's shares are text and do not send it). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
