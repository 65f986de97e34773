/*
 * Binds a list of ResolveInfo entries to RecyclerView cells, loading each app's icon and label
 * through the PackageManager taken from the context at construction. Each bind sets a fresh click
 * listener that reads onItemClickListener at tap time. A listener set after binding therefore
 * still receives taps, and when none is set, taps are ignored.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;

import java.util.ArrayList;

/**
 * Grid cells of the apps that can receive a share: each app's icon and label. A tap reports the
 * app's ResolveInfo with the cell and its position.
 */
public class AppShareAdapter extends RecyclerView.Adapter<AppShareAdapter.AppHolder> {
    private final Context context;
    /**
     * The caller's list itself; changes the caller makes appear after a notify call.
     */
    private final ArrayList<ResolveInfo> infos;
    private final PackageManager packageManager;
    private OnItemClickListener onItemClickListener;

    public AppShareAdapter(Context context, ArrayList<ResolveInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.packageManager = context.getPackageManager();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app_share, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        final ResolveInfo info = infos.get(position);
        // Icon and label are loaded again on every bind, on the thread that binds.
        holder.imgIcon.setImageDrawable(info.loadIcon(packageManager));
        holder.txtName.setText(info.loadLabel(packageManager));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the holder's current position, which can differ
                    // from the bind-time position after items move; info stays the entry bound at
                    // that time.
                    onItemClickListener.onItemClick(info, v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView txtName;

        AppHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_app_share_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_app_share_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ResolveInfo resolveInfo, View view, int position);
    }
}
