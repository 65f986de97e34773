/*
 * Lists StaffInfo entries in a RecyclerView, each row with an avatar, a name and a status label. A
 * tap on the row or on the label is reported back through ISecretNoJoinActivity with the bound
 * staff entry. The label shows a disabled, gray "invitation sent" state when hasSendActivate maps
 * the staff's user id or account to true. Otherwise it shows an enabled "activate" state in the
 * main colour. The label appears only when isCreater is true. The list and map are kept by
 * reference, so callers change them and then notify the adapter.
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
import com.zennomex.hrms.im.activity.ISecretNoJoinActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SecretNoJoinAdapter extends RecyclerView.Adapter<SecretNoJoinAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<StaffInfo> mStaffInfos;
    private ISecretNoJoinActivity iSecretNoJoinActivity;
    /**
     * Keyed by StaffInfo.getUserIdOrAccount. A missing key and false both mean no invitation has
     * been sent yet.
     */
    private HashMap<String, Boolean> hasSendActivate;
    private boolean isCreater = false;

    public SecretNoJoinAdapter(Context context,  ISecretNoJoinActivity iSecretNoJoinActivity, ArrayList<StaffInfo> staffInfos, HashMap<String, Boolean> hasSendActivate, boolean isCreater) {
        mContext = context;
        mStaffInfos = staffInfos;
        this.iSecretNoJoinActivity = iSecretNoJoinActivity;
        this.hasSendActivate = hasSendActivate;
        this.isCreater = isCreater;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_im_no_join, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StaffInfo staffInfo = mStaffInfos.get(position);
        ImageLoadUtils.loadImage(staffInfo.getAvatar(), holder.imageView, R.drawable.man_portrait);
        holder.txtName.setText(staffInfo.getUserName());
        // Listeners are rebuilt on every bind and capture the final staffInfo, so a recycled
        // holder reports the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iSecretNoJoinActivity.onItemClick(staffInfo);
            }
        });
        holder.txtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iSecretNoJoinActivity.onItemActivateClick(staffInfo);
            }
        });
        // The null check comes first because get returns null for an absent key, and unboxing a
        // null Boolean would throw NullPointerException.
        if (hasSendActivate.get(staffInfo.getUserIdOrAccount()) != null && hasSendActivate.get(staffInfo.getUserIdOrAccount())) {
            holder.txtStatus.setText("已发送邀请");
            // Must come after setOnClickListener above, because setting a click listener makes the
            // view clickable again.
            holder.txtStatus.setClickable(false);
            holder.txtStatus.setTextColor(Utils.getColor(R.color.text_gray3));
        } else {
            holder.txtStatus.setText("激活");
            holder.txtStatus.setClickable(true);
            holder.txtStatus.setTextColor(Utils.getColor(R.color.main_color));
        }
        // For non-creators the label is still bound but hidden with GONE, so it takes no space.
        if (isCreater) {
            holder.txtStatus.setVisibility(View.VISIBLE);
        } else {
            holder.txtStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mStaffInfos.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView imageView;
        TextView txtName;
        TextView txtStatus;

        /**
         * Looks up the three child views once per inflated row layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.img_avatar);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
        }
    }
}
