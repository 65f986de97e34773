/*
 * Shows the picture at the intent's data URI in a view that can be pinched and panned. Glide loads
 * the URI as a bitmap and hands it to the SubsamplingScaleImageView, and the progress bar stays
 * visible until either load callback hides it. A null URI hides the bar at once and shows a toast
 * without loading anything. A tap on the picture finishes the activity.
 */
package com.zennomex.hrms.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseActivity;

/**
 * Full-screen picture that can be pinched and panned; the picture is the intent's data URI (a web
 * address or a local file). A tap closes the screen.
 */
public class ZoomImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        // Final so that the anonymous click listener and Glide target can use these views.
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.ssiv_zoom_image);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_zoom_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Uri uri = getIntent().getData();
        if (uri == null) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "图片地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // asBitmap makes Glide deliver a decoded Bitmap, which ImageSource.cachedBitmap needs; a
        // SimpleTarget is used because the scale view is not an ImageView Glide could load into
        // directly.
        Glide.with(this).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                progressBar.setVisibility(View.GONE);
                // cachedBitmap tells the view the bitmap belongs to a cache, so the view does not
                // recycle it.
                imageView.setImage(ImageSource.cachedBitmap(resource));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ZoomImageActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
