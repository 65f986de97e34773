/*
 * Shows a list of strings as a popup; tapping a row reports its index to the registered listener
 * and closes the popup. The list view, adapter and window size are all set up in onStart, so the
 * content is rebuilt each time the dialog starts. addItem appends to the shared list and refreshes
 * the rows once an adapter exists.
 */
package com.zennomex.hrms.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennomex.hrms.R;

import java.util.List;

public class DynamicOptionPopupDialog extends AlertDialog {

    private ListView mListView;
    /**
     * This is the same list object the caller passed in, so items that addItem appends are visible
     * to the caller too.
     */
    private List<String> arrays;
    private Context mContext;
    private ArrayAdapter adapter;

    private OnOptionsItemClickedListener mItemClickedListener;

    public static DynamicOptionPopupDialog newInstance(Context context, List<String> arrays) {
        return new DynamicOptionPopupDialog(context, arrays);
    }

    public DynamicOptionPopupDialog(Context context, List<String> arrays) {
        super(context);
        this.mContext = context;
        this.arrays = arrays;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.rc_dialog_popup_options, (ViewGroup) null);
        mListView = (ListView) v.findViewById(R.id.rc_list_dialog_popup_options);
        // Each start creates a new adapter over the current list, so items added before the first
        // show appear without a refresh.
        adapter = new ArrayAdapter<>(mContext, R.layout.rc_dialog_popup_options_item, R.id.rc_dialog_popup_item_name, arrays);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (mItemClickedListener != null) {
                    mItemClickedListener.onOptionsItemClicked(position);
                    DynamicOptionPopupDialog.this.dismiss();
                }
            }
        });
        this.setContentView(v);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getPopupWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public DynamicOptionPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.mItemClickedListener = listener;
        return this;
    }

    public interface OnOptionsItemClickedListener {
        public void onOptionsItemClicked(int which);
    }

    private int getPopupWidth() {
        int distanceToBorder = (int) mContext.getResources().getDimension(R.dimen.rc_popup_dialog_distance_to_edge);
        // Example: a 1080 px screen with a 40 px edge distance gives a popup 1000 px wide, with
        // equal margins on both sides.
        return getScreenWidth() - distanceToBorder * 2;
    }

    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public void addItem(String item) {
        if (this.arrays != null) {
            this.arrays.add(item);
            // Before the first onStart there is no adapter yet; the item is still stored and is
            // shown once the adapter is built.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
