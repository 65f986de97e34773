/*
 * Feeds a draggable grid of application icons from a caller-owned list that reorderItems
 * rearranges in place during a drag. Each cell shows the app name and icon, a delete button in
 * delete mode, a size marker outside delete mode, and a continue button or progress bar taken from
 * a snapshot of download records. That snapshot is read from DownloadInfoDAO at construction and
 * read again on every notifyDataSetChanged, which setShowDelete and setHideItem both trigger.
 * Download records are matched by URL against each app's menu resource.
 */
package com.zennomex.hrms.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.download.FileInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppManageGridViewAdapter extends BaseAdapter implements DragGridBaseAdapter {


    private DownloadInfoDAO downloadInfoDAO;
    /**
     * Snapshot of download records; getView reads this list rather than the database, so it is
     * only as current as the last notifyDataSetChanged.
     */
    private List<FileInfo> fileInfos;
    /**
     * Holds the caller's list itself rather than a copy, so reordering changes the caller's list
     * too.
     */
    private ArrayList<ApplicationBean> mDataList;
    /**
     * Position drawn invisible while it is being dragged; -1 hides nothing.
     */
    private int mHidePosition = -1;
    private boolean mShowDelete;
    private DeleteListener mDeleteListener;
    private OrderChangeListener mOrderChangeListener;

    public AppManageGridViewAdapter(ArrayList<ApplicationBean> list) {
        mDataList = list;
        downloadInfoDAO = new DownloadInfoDAO(Utils.getContext());
        fileInfos = downloadInfoDAO.getAll();
    }


    /**
     * 判断是否下载暂停了
     *
     * @param url
     * @return
     */
    private boolean isDownloadPause(String url) {
        // Only the first record with a matching URL is checked: status -1 counts as paused, while
        // any other status, a null URL or no match gives false.
        boolean isPaused = false;
        for (int i = 0; i < fileInfos.size(); i++) {
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == -1) {
                    isPaused = true;
                }
                return isPaused;
            }
        }
        return isPaused;
    }

    /**
     *
     * 判断是否下载,已经下载多少
     * @param url
     * @return
     */
    private int getDownloadProgress(String url) {
        for (int i = 0; i < fileInfos.size(); i++) {
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                // Progress is an integer percentage, e.g. now 350 of length 1000 gives 35; any
                // status other than 1, a zero length, a null URL or no match gives -1.
                if (fileInfos.get(i).getStatus() == 1
                        && fileInfos.get(i).getLength() > 0) {

                    return (int) ((long) fileInfos.get(i).getNow() * 100
                            / fileInfos.get(i).getLength());
                }
                return -1;
            }
        }
        return -1;
    }

    public void setShowDelete(boolean showDelete) {
        mShowDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setDeleteListener(DeleteListener l) {
        mDeleteListener = l;
    }

    public void setOrderChangeListener(OrderChangeListener l) {
        mOrderChangeListener = l;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ApplicationBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps menuId to the view last bound for it; it is cleared on each refresh, so it only holds
     * views bound since then.
     */
    private HashMap<String, View> mvMap = new HashMap<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = Utils.inflate(R.layout.layout_application_manage_gridview_item,parent,false);
            holder.mImgDelete = (RelativeLayout) convertView
                    .findViewById(R.id.id_app_manage_item_iv_delete);
            holder.mTvName = (TextView) convertView
                    .findViewById(R.id.id_app_manage_item_tv_name);
            holder.mImgIcon = (ImageView) convertView
                    .findViewById(R.id.id_app_manage_item_iv_icon);
            holder.progressbar = (UpdateProgressbar) convertView.findViewById(R.id.progress);
            holder.rltContinue = (RelativeLayout) convertView.findViewById(R.id.rlt_continue);
            holder.showSizeView = convertView.findViewById(R.id.application_has_data_size_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mvMap.put(mDataList.get(position).getMenuId(), convertView);
        holder.mTvName.setText(mDataList.get(position).getMenuName());
        // The listener is rebuilt on every bind so it captures this call's position and not the
        // position the recycled view had before.
        holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteListener != null) {
                    mDeleteListener.delete(mDataList.get(position));
                }
            }
        });
        ImageLoadUtils.loadImage(
                mDataList.get(position).getMenuIcon(),
                holder.mImgIcon, R.drawable.default_application_icon);
        if (mShowDelete) {
            holder.mImgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mImgDelete.setVisibility(View.GONE);
        }

        // The size marker is hidden in delete mode even for apps that report a size.
        if (mDataList.get(position).isShowSize() && !mShowDelete) {
            holder.showSizeView.setVisibility(View.VISIBLE);
        } else {
            holder.showSizeView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the dragged cell's slot in the grid.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        // Paused takes precedence over progress, and a progress of 0 percent shows neither the bar
        // nor the continue button.
        if (isDownloadPause(mDataList.get(position).getMenuResource())) {
            holder.progressbar.setVisibility(View.GONE);
            holder.rltContinue.setVisibility(View.VISIBLE);
        } else if (getDownloadProgress(mDataList.get(position).getMenuResource()) > 0) {
            holder.rltContinue.setVisibility(View.GONE);
            holder.progressbar.setVisibility(View.VISIBLE);
            holder.progressbar.setProgress(getDownloadProgress(mDataList.get(position)
                    .getMenuResource()));
        } else {
            holder.rltContinue.setVisibility(View.GONE);
            holder.progressbar.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a cell's child views on the cell's tag so recycled cells skip the lookups.
     */
    public final class ViewHolder {
        public RelativeLayout mImgDelete;
        public TextView mTvName;
        public ImageView mImgIcon;
        public UpdateProgressbar progressbar;
        public RelativeLayout rltContinue;
        public View showSizeView;
    }

    /**
     * 根据menuId检索位置
     * @param menuId
     * @return
     */
    public int getPosition(String menuId) {
        // Returns the first index whose menuId equals the argument, or -1 if none does.
        int postion = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            String id = mDataList.get(i).getMenuId();
            if (id != null && id.equals(menuId)) {
                postion = i;
                break;
            }
        }
        return postion;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Out-of-range positions are ignored without calling the listener.
        if(oldPosition >= 0 && oldPosition < mDataList.size() && newPosition >= 0 && newPosition < mDataList.size()){
            ApplicationBean temp = mDataList.get(oldPosition);
            // Adjacent swaps shift the items between the two positions by one, e.g. moving 1 to 3
            // in A,B,C,D gives A,C,D,B; the later set writes the moved item to newPosition, where
            // the swaps already placed it.
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(mDataList, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(mDataList, i, i - 1);
                }
            }
            mDataList.set(newPosition, temp);
            // The listener fires even when both positions are equal, and the grid is not redrawn
            // here.
            if (mOrderChangeListener != null) {
                mOrderChangeListener.change();
            }
        }
    }

    @Override
    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    public interface DeleteListener {
        void delete(ApplicationBean applicationBean);
    }

    public interface OrderChangeListener {
        void change();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every redraw request also reloads the download records and empties the view map.
        fileInfos = downloadInfoDAO.getAll();
        mvMap.clear();
    }
}
