/*
 * Provides a borderless dialog that acts as a dropdown menu. Callers add items through getMenu()
 * and then call showAsDropdown with an anchor view and a listener. The inner Menu and the adapter
 * share one item list, and each add also tells the adapter to refresh. Showing pins the window to
 * the top right, just below the anchor's bottom edge, with its width set to the measured width of
 * its content. A row click passes the matching MenuItem to the listener and closes the dialog.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class PopupDialog extends Dialog implements AdapterView.OnItemClickListener {

    private static final String TAG = "PopupDialog";

    /**
     * Inflated content, kept so showAsDropdown can measure it to size the window.
     */
    private View root;
    private OnMenuItemClickListener listener;
    private Menu menu;
    private MenuAdapter adapter;

    /**
     * The position indexes menu.getItems() directly, which is valid because the adapter reads that
     * same list. The dialog closes whether or not a listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listener != null)
            listener.onMenuItemClick(menu.getItems().get(position));
        dismiss();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    public PopupDialog(@NonNull Context context) {
        this(context, R.style.Dialog_No_Border);
    }

    public PopupDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Chains to the styled constructor, which builds the list, and then applies the cancel
     * settings. showAsDropdown later sets cancelable to true, so a false value here holds only
     * until the dialog is shown that way.
     */
    protected PopupDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        this(context, R.style.Dialog_No_Border);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    private void init() {
        root = getLayoutInflater().inflate(R.layout.menu_popup, null);
        ListView listView = (ListView) root.findViewById(R.id.lsv_items);
        // The Menu must exist before the adapter, which takes the menu's item list when it is
        // built. The adapter must exist before any Menu.add, which calls it.
        menu = new Menu();
        adapter = new MenuAdapter(menu);
        listView.setAdapter(adapter);
        setContentView(root);
        listView.setOnItemClickListener(this);
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Stores the listener and refreshes the rows, then places the window. With TOP|RIGHT gravity,
     * x = 0 keeps it flush with the right edge, and y is the anchor's bottom in its parent's
     * coordinates.
     */
    public void showAsDropdown(View view, OnMenuItemClickListener listener) {
        this.listener = listener;
        adapter.notifyDataSetChanged();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = view.getBottom();
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // An UNSPECIFIED spec of size 0 lets the content take its natural size. Only the measured
        // width is copied into the window attributes, and the height is left as it was.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(width, height);
        width = root.getMeasuredWidth();
        lp.width = width;
        dialogWindow.setAttributes(lp);
        show();
    }

    /**
     * Same as the two-argument form, but shifts the window down by y pixels: an anchor bottom of
     * 120 with y = 8 gives lp.y = 128.
     */
    public void showAsDropdown(View view, OnMenuItemClickListener listener, int y) {
        this.listener = listener;
        adapter.notifyDataSetChanged();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = view.getBottom() + y;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(width, height);
        width = root.getMeasuredWidth();
        lp.width = width;
        dialogWindow.setAttributes(lp);
        show();
    }

    public final class Menu {
        /**
         * The dialog owns this list, and the adapter holds a reference to this same list, not a
         * copy of it.
         */
        private ArrayList<MenuItem> items = new ArrayList<>();

        /**
         * 添加一个菜单项
         *
         * @param groupId 属于哪个组的ID
         * @param itemId  添加的菜单项的ID
         * @param title   添加的菜单项文本
         */
        public void add(int groupId, int itemId, String title, @DrawableRes int iconId) {
            MenuItem menuItem = new MenuItem(groupId, itemId, title, iconId);
            items.add(menuItem);
            adapter.notifyDataSetChanged();
        }

        /**
         * Leaves iconId at its default 0, so the adapter shows the image from the URL instead.
         */
        public void add(int groupId, int itemId, String title, String iconUrl) {
            MenuItem menuItem = new MenuItem(groupId, itemId, title, iconUrl);
            items.add(menuItem);
            adapter.notifyDataSetChanged();
        }

        public void add(int groupId, int itemId, String title) {
            MenuItem menuItem = new MenuItem(groupId, itemId, title);
            items.add(menuItem);
            adapter.notifyDataSetChanged();
        }

        public ArrayList<MenuItem> getItems() {
            return items;
        }
    }

    public final class MenuItem {

        private int groupId;
        private int itemId;
        private String itemName;
        private int iconId;
        private String iconUrl;

        public MenuItem(int groupId, int itemId, String itemName, int iconId) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.iconId = iconId;
        }

        public MenuItem(int groupId, int itemId, String itemName, String iconUrl) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.iconUrl = iconUrl;
        }

        public MenuItem(int groupId, int itemId, String itemName) {
            this.groupId = groupId;
            this.itemId = itemId;
            this.itemName = itemName;
            // -1 marks no icon. With a null URL and an id that is not positive, getView hides the
            // image.
            iconId = -1;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getIconId() {
            return iconId;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    private final class MenuAdapter extends BaseAdapter {

        private ArrayList<MenuItem> menuItems;

        public MenuAdapter(Menu menu) {
            menuItems = menu.getItems();
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_menu, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
            TextView txtView = (TextView) view.findViewById(R.id.txt_name);
            View line = view.findViewById(R.id.v_line);
            // Icon precedence: a non-null URL wins, then a positive resource id, and otherwise the
            // image view is removed from layout.
            if(menuItems.get(position).getIconUrl() != null) {
                ImageLoadUtils.loadImage(menuItems.get(position).getIconUrl(), imageView, R.drawable.icon);
            }else if(menuItems.get(position).getIconId() > 0){
                imageView.setImageResource(menuItems.get(position).getIconId());
            }else {
                imageView.setVisibility(View.GONE);
            }
            txtView.setText(menuItems.get(position).getItemName());
            // The divider is hidden only under the last row, and INVISIBLE keeps the space it
            // takes up.
            line.setVisibility(position == menuItems.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            return view;
        }
    }


}
