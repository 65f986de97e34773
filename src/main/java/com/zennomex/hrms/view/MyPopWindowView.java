/*
 * Shows a popup window with a list of text-and-icon rows, where a click leaves only the clicked
 * row marked. The constructor copies the given beans into its own list, inflates and binds the
 * layout, and then attaches an adapter over that list. Clicking a row clears every mark, marks
 * that row and passes its text to the registered listener. It then closes the popup and redraws
 * the rows so the marked one shows in the highlight color.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.PopwindowDataBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class MyPopWindowView extends PopupWindow{

    @BindView(R.id.id_popwindow_listview)
    ListView mDataListview;

    private int width;
    private ArrayList<PopwindowDataBean> mDateList;//数据源
    /**
     * ARGB value with zero alpha, so every row's background is fully transparent.
     */
    private int backgroundColor = 0x00ffffff;
    private int textNormalColor;
    private int textSelectColor;
    private onDateChoiseListener listener;
    private int height;

    public void setonDateChoiseListener(onDateChoiseListener listener) {
        this.listener = listener;
    }

    /**
     * Width and height are stored before init() because init() reads them. The list itself is
     * copied, but the bean objects are shared, so marking a row also changes the caller's bean.
     */
    public MyPopWindowView(Context context,final ArrayList<PopwindowDataBean>datalist,int width,int height) {
        super(context);
        this.width = width;
        this.height =height;

        mDateList = new ArrayList<>();
        mDateList.addAll(datalist);
        // init() must run before initAdapter(), because binding is what fills mDataListview, which
        // initAdapter uses.
        init();
        initAdapter();
    }

    private void initAdapter() {
        myAdapter adapter = new myAdapter(mDateList);
        mDataListview.setAdapter(adapter);
    }

    private void init() {
        View mContentView = Utils.inflate(R.layout.layout_popwindow);
        ButterKnife.bind(this, mContentView);
        setContentView(mContentView);
        setWidth(width);
        // The empty background, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key close it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setHeight(height);
    }


    public class myAdapter extends BaseAdapter{

        private ArrayList<PopwindowDataBean> mData;

        public myAdapter(ArrayList<PopwindowDataBean> data){
            mData = data;
        }
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = Utils.inflate(R.layout.layout_popwindow_listitem,parent,false);
            view.setBackgroundColor(backgroundColor);
            TextView textView = (TextView)view.findViewById(R.id.id_popwindow_listitem_text);
            ImageView imageView = (ImageView) view.findViewById(R.id.id_popwindow_listitem_icon);
            ImageLoadUtils.loadImage(mData.get(position).getIconUrl(),imageView,R.drawable.application_banner);
            textView.setText(mData.get(position).getText());
            // Checked rows use the highlight color and all others the normal text color, so the
            // colors always follow the beans' flags.
            if (mData.get(position).ischecked()){
                textView.setTextColor(Utils.getColor(R.color.blanchedalmond));
            }else {
                textView.setTextColor(Utils.getColor(R.color.main_black));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. reset() clears every row first so only the clicked row
                    // ends up checked, the listener gets the text before the popup closes, and
                    // notifyDataSetChanged redraws the colors for the next time it opens.
                    reset();
                    mData.get(position).setIschecked(true);
                    if (listener != null) listener.success(mData.get(position).getText());
                    dismiss();
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Unchecks every bean in the adapter's list, which is the popup's own copied list.
         */
        public void reset() {
            for (int i = 0; i < mData.size(); i++){
                mData.get(i).setIschecked(false);
            }
        }
    }

    public interface onDateChoiseListener{
        void success(String date);
    }


}
