/*
 * Shows the staff list of a read receipt in a RecyclerView and opens a member's profile when their
 * row is tapped. When the first entry's user id is "tip_no_activated", that entry is drawn with a
 * separate tip layout instead of as a person. Tapping the tip's close icon removes that entry from
 * the list passed in, refreshes every row and records the dismissal, which getCloseTip reports.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class ReadReceiptAdapter extends RecyclerView.Adapter<ReadReceiptAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<StaffInfo> mData;

    /**
     * Becomes true once the tip is closed and is never reset.
     */
    private boolean isCloseTip = false;

    private static final int TIP = 0;

    public ReadReceiptAdapter(Context context, ArrayList<StaffInfo> data) {
        mContext = context;
        mData = data;
    }

    public boolean getCloseTip(){
        return isCloseTip;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Any type other than TIP gets the person layout.
        int layout = type != TIP ? R.layout.item_im_read_receipt : R.layout.item_im_no_activate;

        final MyViewHolder holder = new MyViewHolder(LayoutInflater
                .from(mContext).inflate(layout, viewGroup, false));

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row can be the tip, e.g. a list whose entry 0 has that id renders row 0
        // as the tip and the rows after it as people.
        return position == 0 && "tip_no_activated".equals(mData.get(0).getUserIdOrAccount()) ? TIP : 1;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if (getItemViewType(position) != TIP) {
            ImageLoadUtils.loadImage(mData.get(position).getAvatar(), holder.imgAvatar, R.drawable.man_portrait);
            holder.txtName.setText(mData.get(position).getUserName());
            // The not-activated label hides only for the exact value "Y"; null or any other value
            // shows it.
            if("Y".equals(mData.get(position).getIsActivated())){
                holder.txtStatus.setVisibility(View.GONE);
            }else{
                holder.txtStatus.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the position captured when the row was bound.
                    UserInfoActivity.startActivity(mContext,mData.get(position).getUserIdOrAccount());

                }
            });
        } else {
            holder.imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes from the same list the constructor received, then rebinds every row
                    // so the positions captured by click listeners shift along.
                    mData.remove(0);
                    notifyDataSetChanged();
                    isCloseTip= true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public final class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAvatar;
        private TextView txtName;
        private TextView txtStatus;
        /**
         * Holds the same view as the base class's itemView.
         */
        private View itemView;
        private ImageView imgClose;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;

            // Both layouts share this holder; findViewById leaves a field null when its id is
            // absent from the inflated layout.
            imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            txtName = (TextView) view.findViewById(R.id.txt_name);
            txtStatus = (TextView) view.findViewById(R.id.txt_status);
            imgClose = (ImageView) view.findViewById(R.id.img_close);
        }
    }
}
