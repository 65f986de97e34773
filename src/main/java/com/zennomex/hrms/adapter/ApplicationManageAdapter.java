/*
 * Feeds a RecyclerView of application menu entries from a list of ApplicationBean, using three row
 * kinds: catalogue titles, app tiles, and one all-applications tile picked by a sentinel title.
 * App tiles show a check badge while check mode is on, and a download bar or continue button taken
 * from a snapshot of download records read through DownloadInfoDAO. As each tile is bound, its
 * holder is filed under the entry's menu id. Download code can then fetch that tile's progress bar
 * or continue button, or fire its click, by id. The snapshot is read at construction and again
 * only in downInfoChanged, and neither that reload nor the lookups by id redraw any row.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.download.FileInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationManageAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ApplicationManageAdapte";
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; type two is the app tile, the only type that carries download state.
     */
    public static final int ITEMVIEW_TYPE_ONE = 0X1;
    public static final int ITEMVIEW_TYPE_TWO = 0X2;
    public static final int ITEMVIEW_TYPE_ALL = 0X3;
    private Context context;
    private View firstAppView;

    /**
     * Layout ids supplied by the caller for type one and type two rows; the all tile always uses a
     * fixed layout instead.
     */
    private int mLayoutOne;
    private int mLayoutTwo;
    private ArrayList<ApplicationBean> mDataList;
    /**
     * True while tiles are in check mode; it decides the check badge and border of every type two
     * row and hides their data size view.
     */
    private boolean showCheck;
    private CheckListener mListener;
    private DownloadInfoDAO downloadInfoDAO;
    /**
     * Snapshot of download records that isDownloadPause and getDownloadProgress scan on each bind.
     */
    private List<FileInfo> fileInfos;

    /**
     * Every row is redrawn, because the badge, border and size view of each tile all depend on
     * this flag.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        super.notifyDataSetChanged();
    }

    /**
     * Only reloads the snapshot; rows keep their old download state until the caller notifies the
     * adapter or they are bound again for another reason.
     */
    public void downInfoChanged() {
        fileInfos = downloadInfoDAO.getAll();
    }

    /**
     * Holders are keyed by menu id as they are bound. A holder's earlier entry is dropped when it
     * is bound again, so each holder is stored only under the id it currently shows.
     */
    private HashMap<String, RecyclerView.ViewHolder> mvMap = new HashMap<>();

    /**
     * The list is kept by reference, so changes the caller makes to it appear only after the
     * adapter is notified.
     */
    public ApplicationManageAdapter(Context context, ArrayList<ApplicationBean> lists, int layoutOne, int layoutTwo) {
        this.context = context;
        mDataList = lists;
        mLayoutOne = layoutOne;
        mLayoutTwo = layoutTwo;
        downloadInfoDAO = new DownloadInfoDAO(context);
        fileInfos = downloadInfoDAO.getAll();
    }

    /**
     * Finds the first download record whose url equals the given one and reports whether its
     * status is -1, which binding answers with the continue button. A null url, an empty snapshot
     * or no match gives false, and later records with the same url are never examined.
     */
    private boolean isDownloadPause(String url) {
        for (int i = 0; i < fileInfos.size(); i++) {
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == -1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Gives the whole-number percent for the first matching record with status 1, for example now
     * 512 of length 2048 gives 25. Any other status, a zero length or no match gives -1. The
     * product now * 100 is long arithmetic, so large files do not wrap.
     */
    private int getDownloadProgress(String url) {
        for (int i = 0; i < fileInfos.size(); i++) {
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == 1) {
                    if (fileInfos.get(i).getLength() > 0) {
                        return (int) ((long) fileInfos.get(i).getNow() * 100 / fileInfos.get(i).getLength());
                    }
                    return -1;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    public interface CheckListener {
        void check(ApplicationBean bean);
    }

    public void setmListener(CheckListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives taps on app tiles and on the all tile; the bind listeners call it without a null
     * check, so it has to be set before rows can be tapped.
     */
    private OnRecyclerViewItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown type would leave null here, but getItemViewType only returns the three known
        // codes.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEMVIEW_TYPE_ONE) {
            viewHolder = new ViewHolderOne(Utils.inflate(mLayoutOne));
        } else if (viewType == ITEMVIEW_TYPE_TWO) {
            viewHolder = new ViewHolderTwo(Utils.inflate(mLayoutTwo));
        } else if (viewType == ITEMVIEW_TYPE_ALL) {
            viewHolder = new ViewHolderAll(Utils.inflate(R.layout.layout_fragment_application_item_three));
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so an entry's id changes whenever rows are inserted or
        // removed above it.
        return position;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ITEMVIEW_TYPE_ONE:
                ((ViewHolderOne) holder).mTitle.setText(mDataList.get(position).getTitle());
                break;
            case ITEMVIEW_TYPE_TWO:
                final ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;
                // Empty names are reset to an empty string so that a recycled tile does not keep
                // the name it showed before.
                if (!StringUtils.isEmpty(mDataList.get(position).getMenuName())) {
                    viewHolderTwo.mName.setText(mDataList.get(position).getMenuName());
                } else {
                    viewHolderTwo.mName.setText("");
                }
                if (!StringUtils.isEmpty(mDataList.get(position).getMenuIcon())) {
                    ImageLoadUtils.loadImage(mDataList.get(position).getMenuIcon(), viewHolderTwo.mIcon, R.drawable.default_application_icon);
                } else {
                    ImageLoadUtils.loadImage(null, viewHolderTwo.mIcon, R.drawable.default_application_icon);
                }
                // Three check states: in check mode an unchecked entry gets the remember badge and
                // a listener that hands the entry to mListener, a checked entry gets the default
                // badge and is made not clickable, and outside check mode the badge is hidden.
                if (!mDataList.get(position).isChecked() && showCheck) {
                    viewHolderTwo.mCheck.setVisibility(View.VISIBLE);
                    viewHolderTwo.imgCheck.setImageResource(R.drawable.application_remember);
                    viewHolderTwo.mCheck.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // The listener hands over the entry at the position of this bind.
                                mListener.check(mDataList.get(position));
                            }
                        }
                    });
                } else if (showCheck) {
                    viewHolderTwo.mCheck.setVisibility(View.VISIBLE);
                    viewHolderTwo.imgCheck.setImageResource(R.drawable.application_default);
                    viewHolderTwo.mCheck.setClickable(false);
                } else {
                    viewHolderTwo.mCheck.setVisibility(View.GONE);
                    viewHolderTwo.mCheck.setClickable(false);
                }
                // The border is optional in the caller's layout, so both branches test it for null
                // before changing it.
                if (showCheck && viewHolderTwo.border != null) {
                    viewHolderTwo.border.setVisibility(View.VISIBLE);
                } else if (viewHolderTwo.border != null){
                    viewHolderTwo.border.setVisibility(View.GONE);
                }
                // The tap reports the position captured at this bind, not the holder's current
                // adapter position as performClickApp does.
                viewHolderTwo.rltContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(viewHolderTwo, position);
                    }
                });

                // Removing the holder first matters because a recycled holder still sits under the
                // id it showed before; left there, getProgressBarById for that old id would return
                // a bar now drawn on another app's tile.
                mvMap.values().remove(viewHolderTwo);
                mvMap.put(mDataList.get(position).getMenuId(), viewHolderTwo);

                // Paused wins over progress. Otherwise a bar is shown only above zero percent, so
                // a record with now 10 of length 2048 gives 0 and keeps both views hidden, as does
                // a record with any status other than -1 or 1.
                if (isDownloadPause(mDataList.get(position).getMenuResource())) {
                    viewHolderTwo.progressbar.setVisibility(View.GONE);
                    viewHolderTwo.rltContinue.setVisibility(View.VISIBLE);
                } else if (getDownloadProgress(mDataList.get(position).getMenuResource()) > 0) {
                    viewHolderTwo.rltContinue.setVisibility(View.GONE);
                    viewHolderTwo.progressbar.setVisibility(View.VISIBLE);
                    viewHolderTwo.progressbar.setProgress(getDownloadProgress(mDataList.get(position).getMenuResource()));
                } else {
                    viewHolderTwo.rltContinue.setVisibility(View.GONE);
                    viewHolderTwo.progressbar.setVisibility(View.GONE);
                }
                // The size view is optional and stays hidden in check mode, even for entries
                // flagged to show their size.
                if (viewHolderTwo.dataSizeView != null) {
                    if (mDataList.get(position).isShowSize() && !showCheck) {
                        viewHolderTwo.dataSizeView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderTwo.dataSizeView.setVisibility(View.GONE);
                    }
                }
                break;
            case ITEMVIEW_TYPE_ALL:
                final ViewHolderAll viewHolder = (ViewHolderAll) holder;
                viewHolder.imgAll.setImageResource(R.drawable.all);
                // The label comes from a string resource and is hidden when that resource is
                // empty.
                if (!StringUtils.isEmpty(context.getResources().getString(R.string.application_all))) {
                    viewHolder.txtName.setText(context.getResources().getString(R.string.application_all));
                } else {
                    viewHolder.txtName.setVisibility(View.GONE);
                }

                viewHolder.rltContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The all tile reports position -1 instead of its row.
                        onItemClickListener.onItemClick(viewHolder, -1);
                    }
                });
                break;
        }

    }

    /**
     * Returns the progress bar of the tile last bound for this menu id, or null if none has been.
     * The holder may have scrolled off screen without being rebound, and its views are still
     * returned then. The cast holds because only type two holders are stored in mvMap.
     */
    public UpdateProgressbar getProgressBarById(String menuId) {
        ViewHolderTwo viewHolder = (ViewHolderTwo) mvMap.get(menuId);
        if (viewHolder != null) {
            return viewHolder.progressbar;
        }
        return null;
    }

    /**
     * Same lookup as getProgressBarById, returning the continue button instead.
     */
    public RelativeLayout getContinueBtnById(String menuId) {
        ViewHolderTwo viewHolder = (ViewHolderTwo) mvMap.get(menuId);
        if (viewHolder != null) {
            return viewHolder.rltContinue;
        }
        return null;
    }

    /**
     * Fires the item listener for the tile bound to this menu id, using the holder's current
     * adapter position. Nothing happens if no listener is set or the holder has no position, and
     * only a missing holder is logged.
     */
    public void performClickApp(String menuId) {
        ViewHolderTwo viewHolder = (ViewHolderTwo) mvMap.get(menuId);
        if (viewHolder != null) {
            if (onItemClickListener != null) {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(viewHolder, position);
                }
            }
        } else {
            LogUtils.e(TAG, "performClickApp: ViewHolderTwo is null when the menuId = " + menuId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The sentinel title is tested first, so an entry with that title becomes the all tile
        // even if it is also flagged as a catalogue.
        if (mDataList.get(position).getTitle() != null && mDataList.get(position).getTitle().equals("to_all_application_list")) {
            return ITEMVIEW_TYPE_ALL;
        }
        return mDataList.get(position).isCatalogue() ? ITEMVIEW_TYPE_ONE : ITEMVIEW_TYPE_TWO;
    }

    /**
     * Holder for catalogue rows; binding sets only mTitle.
     */
    public class ViewHolderOne extends RecyclerView.ViewHolder {
        LinearLayout mContainer;
        TextView mTitle;

        public ViewHolderOne(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.id_application_item_title);
            mContainer = (LinearLayout) itemView.findViewById(R.id.id_application_item_container);
        }
    }

    /**
     * Holder for app tiles; border and dataSizeView may be null when the caller's layout lacks
     * them, and binding checks both.
     */
    public class ViewHolderTwo extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        public RelativeLayout mCheck;
        public ImageView imgCheck;
        public View border;
        public UpdateProgressbar progressbar;
        public RelativeLayout rltContainer;
        public RelativeLayout rltContinue;
        public View dataSizeView;

        public ViewHolderTwo(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.id_application_item_icon);
            mName = (TextView) itemView.findViewById(R.id.id_application_item_text);
            mCheck = (RelativeLayout) itemView.findViewById(R.id.id_application_item_check);
            imgCheck = (ImageView) itemView.findViewById(R.id.img_app_check);
            progressbar = (UpdateProgressbar) itemView.findViewById(R.id.progress);
            rltContainer = (RelativeLayout) itemView.findViewById(R.id.id_application_item_container);
            border = itemView.findViewById(R.id.border);
            rltContinue = (RelativeLayout) itemView.findViewById(R.id.rlt_continue);
            dataSizeView = itemView.findViewById(R.id.application_has_data_size_view);
        }
    }

    /**
     * Holder for the all tile, always inflated from the fixed layout named in onCreateViewHolder.
     */
    public class ViewHolderAll extends RecyclerView.ViewHolder {
        public ImageView imgAll;
        public LinearLayout rltContainer;
        public TextView txtName;


        public ViewHolderAll(View itemView) {
            super(itemView);
            imgAll = (ImageView) itemView.findViewById(R.id.img_to_all);
            rltContainer = (LinearLayout) itemView.findViewById(R.id.id_application_item_container);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
        }
    }

}
