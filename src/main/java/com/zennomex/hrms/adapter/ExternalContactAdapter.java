/*
 * Fills each row of an external contact list from an ExternalContactBean: the avatar through
 * ImageLoadUtils, then the user name and the company name. CommonAdapter recycles the rows, so
 * convert only sets values.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ExternalContactBean;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.List;

/**
 * Rows of external contacts (customers or suppliers): avatar, name and company.
 */
public class ExternalContactAdapter extends CommonAdapter<ExternalContactBean> {

    public ExternalContactAdapter(Context context, List<ExternalContactBean> data) {
        super(context, data, R.layout.item_external_contact);
    }

    @Override
    public void convert(ViewHolder holder, ExternalContactBean bean, int position) {
        // man_portrait is passed as the fallback image for the avatar.
        ImageLoadUtils.loadImage(bean.getAvatar(), (ImageView) holder.getViewById(R.id.img_external_avatar), R.drawable.man_portrait);
        holder.setTextView(R.id.txt_external_name, bean.getUserName());
        holder.setTextView(R.id.txt_external_corp, bean.getCorpName());
    }
}
