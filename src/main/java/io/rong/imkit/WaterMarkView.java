/*
 * A TextView that skips normal text layout and instead paints its own text as a light grey
 * watermark, ten copies along a rising diagonal; every constructor runs init, which prepares the
 * Path and Paint that onDraw reuses on each draw.
 */
package io.rong.imkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class WaterMarkView extends TextView {
    private Path path;
    private Paint paint;

    public WaterMarkView(Context context) {
        super(context);
        init();
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        // The view's own text paint is reused, so text size and typeface set on the view still
        // apply; only the colour is changed.
        paint = getPaint();
        paint.setColor(0xFFD3D3D3);
    }

    // Draws the text along a diagonal path, repeated in a staggered grid over the view.
    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Two copies per row and five rows, e.g. a 400x800 view gives xspace 200 and yspace 200.
        final int xspace = width / 2;
        final int yspace = height / 4;
        final String text = getText().toString();
        int textOffset = 30;
        // The path field is shared across draws, so reset keeps earlier segments from piling up.
        path.reset();
        path.moveTo(0, yspace);
        path.lineTo(width / 2, 0);
        // Text starts 30 px along the path and sits 30 px below it.
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        canvas.translate(xspace, 0);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        // Net shift from the row start is x 80, y yspace, so odd rows sit 80 px right of even
        // rows.
        canvas.translate(80 - xspace, yspace);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        canvas.translate(xspace, 0);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        // Net x returns to 0 for the next row.
        canvas.translate(-80 - xspace, yspace);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        canvas.translate(xspace, 0);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        canvas.translate(80 - xspace, yspace);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        canvas.translate(xspace, 0);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        canvas.translate(-80 - xspace, yspace);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
        canvas.translate(xspace, 0);
        canvas.drawTextOnPath(text, path, textOffset, textOffset, paint);
    }
}
