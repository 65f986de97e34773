/*
 * Implements a full-width dropdown popup menu that shows the last chosen item in the highlight
 * color. Items are added through getMenu(). The adapter reads the menu's own list and each add
 * refreshes it, so the constructor builds the adapter before returning. A row click notifies the
 * listener, records that item's id as the selected one, refreshes the rows and dismisses. The
 * listener also hears onShow(true) from the three-argument showAsDropDown and onShow(false) from
 * dismiss().
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class PopupMenu extends PopupWindow{

    private Context context;
    private Menu menu;
    private ListView lsvItems;
    private MenuAdapter menuAdapter;
    private LayoutInflater inflater;
    private OnMenuItemClickListener listener;
    private View view;

    public PopupMenu(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.menu_org_popup, null);
        menu = new Menu();
        setContentView(view);
        // A fully transparent background, together with outside-touchable and focusable, lets a
        // touch outside the popup or the back key close it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // init() must come before setAdapter(), which needs lsvItems. Both must finish before any
        // Menu.add, because add calls menuAdapter.
        init();
        setAdapter();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
        void onShow(boolean open);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        lsvItems = (ListView) view.findViewById(R.id.lsv_items);
    }

    private void setAdapter() {
        menuAdapter = new MenuAdapter(context, menu);
        lsvItems.setAdapter(menuAdapter);
        lsvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is told first, while priMenuId still holds the previous choice.
                // After that the clicked item's id becomes the selected one, and the rows are
                // redrawn before the popup closes.
                if(listener != null)
                    listener.onMenuItemClick(menu.getItems().get(position));
                menu.setPriMenuId(menu.getItems().get(position).getItemId());
                menuAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    /**
     * Calls onShow(false) after the window is gone, including the dismiss made by a row click.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(listener != null)
            listener.onShow(false);
    }

    /**
     * The only override here that reports onShow(true), and it does so after the window is shown.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if(listener != null)
            listener.onShow(true);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public final class Menu {
        /**
         * Id of the item drawn in the highlight color. It starts at 0, so an item added with
         * itemId 0 appears selected before any click.
         */
        private int priMenuId;
        private ArrayList<MenuItem> items = new ArrayList<>();
        /**
         * 添加一个菜单项
         *
         * @param groupId 属于哪个组的ID
         * @param itemId 添加的菜单项的ID
         * @param title 添加的菜单项文本
         */
        public void add(int groupId, int itemId, String title, @DrawableRes int iconId) {
            MenuItem menuItem = new MenuItem(groupId, itemId, title, iconId);
            items.add(menuItem);
            menuAdapter.notifyDataSetChanged();
        }

        /**
         * Leaves iconId at 0, so the adapter relies on the URL for the image.
         */
        public void add(int groupId, int itemId, String title, String iconUrl) {
            MenuItem menuItem = new MenuItem(groupId, itemId, title, iconUrl);
            items.add(menuItem);
            menuAdapter.notifyDataSetChanged();
        }

        public void add(int groupId, int itemId, String title) {
            MenuItem menuItem = new MenuItem(groupId, itemId, title);
            items.add(menuItem);
            menuAdapter.notifyDataSetChanged();
        }

        public int getPriMenuId() {
            return priMenuId;
        }

        public void setPriMenuId(int id) {
            priMenuId = id;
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
            // -1 marks no icon, and the URL stays null, so the adapter hides the image.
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

    private final class MenuAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<MenuItem> menuItems;

        public MenuAdapter(Context context, Menu menu) {
            this.context = context;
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
            View view = inflater.inflate(R.layout.item_org_menu, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
            TextView txtView = (TextView) view.findViewById(R.id.txt_name);
            // A non-null URL wins, then a positive resource id, and otherwise the image view is
            // removed from layout.
            if(menuItems.get(position).getIconUrl() != null) {
                ImageLoadUtils.loadImage(menuItems.get(position).getIconUrl(), imageView, R.drawable.icon);
            }else if(menuItems.get(position).getIconId() > 0){
                imageView.setImageResource(menuItems.get(position).getIconId());
            }else {
                imageView.setVisibility(View.GONE);
            }
            txtView.setText(menuItems.get(position).getItemName());
            // A row is highlighted when its item id equals priMenuId, so items that share an id
            // are all highlighted together.
            if(menuItems.get(position).getItemId() == menu.getPriMenuId()){
                txtView.setTextColor(Utils.getColor(R.color.main_color));
            }else {
                txtView.setTextColor(Utils.getColor(R.color.text_black));
            }
            return view;
        }
    }
}
