/*
 * Stand-in for the support library's android.support.v7.widget.ListViewCompat, a ListView that
 * appcompat-v7 dropped before 28.0.0, the version this build uses.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewCompat extends ListView {

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
