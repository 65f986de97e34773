package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.R;

/**
 * Stand-in for the RongCloud IM kit's options popup: a list of options; a tap reports the
 * position to the listener and closes the popup.
 */
public class OptionsPopupDialog extends AlertDialog {
    private final Context context;
    private final String[] items;
    private OnOptionsItemClickedListener listener;

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        return new OptionsPopupDialog(context, items);
    }

    public OptionsPopupDialog(Context context, String[] items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    protected void onStart() {
        super.onStart();
        View view = LayoutInflater.from(context).inflate(R.layout.rc_dialog_popup_options, null);
        ListView list = (ListView) view.findViewById(R.id.rc_list_dialog_popup_options);
        list.setAdapter(new ArrayAdapter<>(context, R.layout.rc_dialog_popup_options_item,
                R.id.rc_dialog_popup_item_name, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onOptionsItemClicked(position);
                }
                dismiss();
            }
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int edge = (int) context.getResources().getDimension(R.dimen.rc_popup_dialog_distance_to_edge);
        params.width = context.getResources().getDisplayMetrics().widthPixels - edge * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }
}
