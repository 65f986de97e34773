/*
 * Feeds a list of application search results and highlights the current keyword in each name. A
 * row shows an open arrow for online apps or for apps whose files already exist under the app's
 * files directory. Otherwise it shows a download icon or a downloading label, chosen from a
 * snapshot of download records. Here records are matched by menu id, and the snapshot is reloaded
 * from DownloadInfoDAO on every notifyDataSetChanged, including the one update triggers.
 */
package com.zennomex.hrms.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.download.FileInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppSearchAdapter extends BaseAdapter {

    private DownloadInfoDAO downloadInfoDAO;
    private List<FileInfo> fileInfos;
    /**
     * Holds the caller's list itself rather than a copy, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ApplicationBean> mDatalist;
    private String keyword;

/**
 * Changing the keyword only changes the highlighting; the rows themselves stay the same.
 */
public void update(String keyword){
        this.keyword = keyword;
        notifyDataSetChanged();
}
    public AppSearchAdapter(ArrayList<ApplicationBean> mDatalist,String keyword) {
        super();
        this.mDatalist = mDatalist;
        this.keyword = keyword;
        downloadInfoDAO = new DownloadInfoDAO(Utils.getContext());
        fileInfos = downloadInfoDAO.getAll();
    }

    /**
     * 判断是否下载暂停了
     *
     * @param menuId
     * @return
     */
    public boolean isDownloadPause(String menuId) {
        // The first record with the same id decides: status -1 gives true and anything else false,
        // while no match or a null id also gives false.
        boolean isPaused = false;
        for (int i = 0; i < fileInfos.size(); i++) {
            if (menuId != null && menuId.equals(fileInfos.get(i).getId())) {
                if (fileInfos.get(i).getStatus() == -1) {
                    isPaused = true;
                }
                return isPaused;
            }
        }
        return isPaused;
    }

    /**
     * 判断是否下载,已经下载多少
     *
     * @param menuId
     * @return
     */
    public int getDownloadProgress(String menuId) {
        // Integer percentage from the first record with the same id, e.g. now 3 of length 4 gives
        // 75; -1 unless that record's status is 1 and its length is positive.
        for (int i = 0; i < fileInfos.size(); i++) {
            if (menuId != null && menuId.equals(fileInfos.get(i).getId())) {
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

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public ApplicationBean getItem(int position) {
        return mDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views on the row's tag so recycled rows skip the lookups.
     */
    public static class ViewHolder {
        TextView mTvName;
        ImageView mImgIcon;
        TextView txtDownloading;
        ImageView mImgDown;
        ImageView mImgNext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AppSearchAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = Utils.inflate(R.layout.layout_app_search_list_item,viewGroup,false);
            viewHolder = new AppSearchAdapter.ViewHolder();
            viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.id_app_icon);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.id_app_name);
            viewHolder.mImgDown = (ImageView) convertView.findViewById(R.id.id_app_status);
            viewHolder.mImgNext = (ImageView) convertView.findViewById(R.id.id_app_next);
            viewHolder.txtDownloading = (TextView) convertView.findViewById(R.id.txt_downloading);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppSearchAdapter.ViewHolder) convertView.getTag();
        }

        ImageLoadUtils.loadImage(
                        mDatalist.get(position).getMenuIcon(),
                        viewHolder.mImgIcon, R.drawable.avatar_default);

        if (!StringUtils.isEmpty(mDatalist.get(position).getMenuName())) {
            // keyword is highlighted as literal text, not as a regex
            String keyName = mDatalist.get(position).getMenuName().replace(keyword, "<font color='#1F8CEB'>" + keyword + "</font>");
            // The marked-up name is parsed as HTML, so every occurrence of the keyword is drawn in
            // the highlight color.
            viewHolder.mTvName.setText(Html.fromHtml(keyName));
        }

        if (!TextUtils.isEmpty(mDatalist.get(position).getMenuType())) {
            // Online apps need no local files, so they always show the open arrow.
            if (mDatalist.get(position).getMenuType().equals("ONLINE")) {
                viewHolder.mImgNext.setVisibility(View.VISIBLE);
                viewHolder.mImgDown.setVisibility(View.GONE);
                viewHolder.txtDownloading.setVisibility(View.GONE);
            } else {
                // Local apps are looked up at filesDir/www/<menuId>/<menuLocalPath>, e.g. menu id
                // 7 with local path index.html checks files/www/7/index.html.
                String path = viewGroup.getContext().getFilesDir().getPath()
                        + "/www/"
                        + mDatalist.get(position).getMenuId() + "/"
                        + mDatalist.get(position).getMenuLocalPath();

                if (Utils.isFileExist(path)) {
                    viewHolder.mImgNext.setVisibility(View.VISIBLE);
                    viewHolder.mImgDown.setVisibility(View.GONE);
                    viewHolder.txtDownloading.setVisibility(View.GONE);
                } else {
                    viewHolder.mImgDown.setVisibility(View.VISIBLE);
                    viewHolder.mImgNext.setVisibility(View.GONE);
                    // The download icon stays only when the app is neither paused nor above 0
                    // percent; a paused or progressing download shows the downloading label
                    // instead.
                    if(!isDownloadPause(mDatalist.get(position).getMenuId()) && getDownloadProgress(mDatalist.get(position).getMenuId()) <= 0){
                        viewHolder.mImgDown.setVisibility(View.VISIBLE);
                        viewHolder.txtDownloading.setVisibility(View.GONE);
                    }else {
                        viewHolder.mImgDown.setVisibility(View.GONE);
                        viewHolder.txtDownloading.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
        return convertView;
    }



    @Override
    public void notifyDataSetChanged() {
        // Reloading the download records here keeps the row states in step with every redraw
        // request.
        super.notifyDataSetChanged();
        fileInfos = downloadInfoDAO.getAll();
    }
}
