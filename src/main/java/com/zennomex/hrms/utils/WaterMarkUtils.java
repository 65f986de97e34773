/*
 * Draws the given text once in light grey along a rising line near the top-left of an opaque white
 * 720 by 1100 pixel tile. The tile is then repeated in both directions as the view's background,
 * replacing the view's earlier background.
 */
package com.zennomex.hrms.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zennomex.hrms.R;

/**
 * Description 公共水印工具类
 */

public class WaterMarkUtils {

    public static void createWaterMark(View view, String watermarkText) {
        Bitmap tileBitmap = Bitmap.createBitmap(720, 1100, Bitmap.Config.RGB_565);
        Canvas tempcanvas = new Canvas(tileBitmap);
        Paint tempPaint = new Paint();
        tempcanvas.drawColor(Utils.getColor(R.color.white));
        tempPaint.setColor(Utils.getColor(R.color.lightgrey));
        tempPaint.setAntiAlias(true);
        tempPaint.setDither(true);
        tempPaint.setTextAlign(Paint.Align.LEFT);
        tempPaint.setTextSize(40);
        Path textPath = new Path();
        // The path runs from (0,150) up to (320,0), so the text slants up to the right, and the
        // vertical offset passed is the text's character count in pixels.
        textPath.moveTo(0,150);
        textPath.lineTo(320, 0);
        tempcanvas.drawTextOnPath(watermarkText, textPath, 0, watermarkText.length(), tempPaint);
        tempcanvas.save(Canvas.ALL_SAVE_FLAG);
        tempcanvas.restore();
        BitmapDrawable bd = new BitmapDrawable(tileBitmap);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        view.setBackground(bd);
    }
}
