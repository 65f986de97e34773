/*
 * Lists applications with their icon, name and optional company, and marks each row's download
 * state. Download states come from a list of FileInfo records that DownloadInfoDAO returns once in
 * the constructor. That list is fetched again each time notifyDataSetChanged is called, before the
 * rows are redrawn. A row's menu resource is matched against each record's URL to find its
 * download.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.List;

public class SubApplicationAdapter extends BaseAdapter {

    private ArrayList<ApplicationBean> data = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Snapshot of download records. It is only refreshed by the constructor and by
     * notifyDataSetChanged.
     */
    private List<FileInfo> fileInfos;
    private DownloadInfoDAO downloadInfoDAO;

    public SubApplicationAdapter(Context context, ArrayList<ApplicationBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        downloadInfoDAO = new DownloadInfoDAO(context);
        fileInfos = downloadInfoDAO.getAll();
    }

    /**
     * Only the first record with the same URL counts, and status -1 means the row shows the
     * continue layer. A null URL never matches.
     */
    private boolean isDownloadPause(String url) {
        for (int i = 0; i < fileInfos.size(); i++) {
            //地址相同，状态为失败
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                return fileInfos.get(i).getStatus() == -1;

            }
        }
        return false;
    }

    /**
     * Returns -1 unless the first record with the same URL has status 1 and a positive length,
     * which also rules out dividing by zero. For example, now 512 of length 2048 gives 512 * 100 /
     * 2048 = 25.
     */
    private int getDownloadProgress(String url) {
        int percent = -1;
        for (int i = 0; i < fileInfos.size(); i++) {
            //地址相同且正在下载
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == 1 && fileInfos.get(i).getLength() > 0) {
                    // Integer division truncates, and now * 100 is computed in long so that
                    // large byte counts do not overflow.
                    percent = (int) ((long) fileInfos.get(i).getNow() * 100 / fileInfos.get(i).getLength());
                    return percent;
                } else {
                    return percent;
                }
            }
        }
        return percent;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Rows are inflated without a parent and reused through the ViewHolder stored as the
            // view's tag.
            convertView = layoutInflater.inflate(R.layout.item_sub_app, null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_app_title);
            viewHolder.progressbar = (UpdateProgressbar) convertView.findViewById(R.id.view_layer);
            viewHolder.rltContinue = (RelativeLayout) convertView.findViewById(R.id.rlt_continue);
            viewHolder.txtCompany = (TextView) convertView.findViewById(R.id.txt_app_corp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A paused download wins over progress. A progress of 0 or -1 hides both the bar and the
        // continue layer, so a download at 0% looks idle.
        if (isDownloadPause(data.get(position).getMenuResource())) {
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.rltContinue.setVisibility(View.VISIBLE);
        } else if (getDownloadProgress(data.get(position).getMenuResource()) > 0) {
            viewHolder.rltContinue.setVisibility(View.GONE);
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            viewHolder.progressbar.setProgress(getDownloadProgress(data.get(position).getMenuResource()));
        } else {
            viewHolder.rltContinue.setVisibility(View.GONE);
            viewHolder.progressbar.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(data.get(position).getParentCorpName())) {
            viewHolder.txtCompany.setVisibility(View.GONE);
        } else {
            viewHolder.txtCompany.setVisibility(View.VISIBLE);
            viewHolder.txtCompany.setText(data.get(position).getParentCorpName());
        }

        ImageLoadUtils.loadImage(data.get(position).getMenuIcon(),
                viewHolder.imgIcon, R.drawable.default_application_icon);

        viewHolder.txtTitle.setText(data.get(position).getMenuName());
        return convertView;
    }


    public final class ViewHolder {
        public ImageView imgIcon;
        public TextView txtTitle;
        public TextView txtCompany;
        public UpdateProgressbar progressbar;
        public RelativeLayout rltContinue;
    }

    /**
     * Returns the index of the first application whose non-null menuId equals the argument, or -1
     * if there is none.
     */
    public int getPosition(String menuId) {
        for (int i = 0; i < data.size(); i++) {
            String id = data.get(i).getMenuId();
            if (id != null && id.equals(menuId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The records are fetched again before super notifies the views, so getView reads current
     * download states.
     */
    @Override
    public void notifyDataSetChanged() {
        fileInfos = downloadInfoDAO.getAll();
        super.notifyDataSetChanged();
    }
}
