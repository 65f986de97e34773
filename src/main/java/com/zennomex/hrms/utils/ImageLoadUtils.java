/*
 * Loads images into ImageViews through Glide with the context from Utils, as plain, rounded-corner
 * or circular images. Each loader shows the given drawable resource as the placeholder and loads
 * that resource itself when the URL is empty. blur applies RenderScript's intrinsic Gaussian blur
 * to a bitmap and shows the result.
 */
package com.zennomex.hrms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoadUtils {

    /**
     * When StringUtils.isEmpty rejects the URL, the resource id itself is loaded, so defaultIcon
     * becomes the final image. On the URL path a failed load also shows defaultIcon through error,
     * and dontAnimate stops the fade when the image replaces the placeholder.
     */
    public static void loadImage(String url, ImageView imageVeiw, int defaultIcon) {
        Context context = Utils.getContext();
        if (!StringUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(defaultIcon)
                    .error(defaultIcon)
                    .dontAnimate()
                    .into(imageVeiw);
        } else {
            Glide.with(Utils.getContext()).load(defaultIcon).placeholder(defaultIcon).into(imageVeiw);
        }

    }

    public static void loadRoundImage(String url, ImageView imageVeiw, int defaultIcon) {
        Context context = Utils.getContext();
        if (!StringUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(defaultIcon)
                    .error(defaultIcon)
                    .bitmapTransform(new RoundedCornersTransformation(Utils.getContext(), 20, 0))
                    .dontAnimate()
                    .into(imageVeiw);
        } else {
            Glide.with(Utils.getContext())
                    .load(defaultIcon)
                    .placeholder(defaultIcon)
                    .bitmapTransform(new RoundedCornersTransformation(Utils.getContext(), 20, 0))
                    .into(imageVeiw);
        }

    }


    /**
     * Unlike the other two loaders, no error drawable is set on the URL path.
     */
    public static void loadCircleImage(String url, ImageView imageVeiw, int defaultIcon) {
        Context context = Utils.getContext();
        if (!StringUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(defaultIcon)
                    .centerCrop()
                    .dontAnimate()
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .into(imageVeiw);
        } else {
            Glide.with(Utils.getContext())
                    .load(defaultIcon)
                    .placeholder(defaultIcon)
                    .centerCrop()
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .into(imageVeiw);
        }

    }

    /**
     * 高斯模糊
     */
    public static void blur(Bitmap bitmap, ImageView imageView) {
        // The output has the input's size in ARGB_8888. Element.U8_4 describes four 8-bit
        // channels, which matches that layout, and the input bitmap must be compatible with it
        // too.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(Utils.getContext());
        ScriptIntrinsicBlur gaussianBlur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        Allocation allin = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allOut = Allocation.createFromBitmap(renderScript, outBitmap);
        // 25 is the largest radius ScriptIntrinsicBlur accepts, out of a range above 0 up to 25.
        gaussianBlur.setRadius(25f);
        gaussianBlur.setInput(allin);
        gaussianBlur.forEach(allOut);
        // copyTo must run before destroy, which releases the RenderScript context and its
        // allocations. Each call creates and destroys a fresh context.
        allOut.copyTo(outBitmap);
        renderScript.destroy();
        imageView.setImageBitmap(outBitmap);
    }
}
