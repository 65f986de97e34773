package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ExternalContactBean;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.List;

/**
 * Rows of external contacts (customers or suppliers): avatar, name and company.
 */
public class ExternalContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<ExternalContactBean> data;

    public ExternalContactAdapter(Context context, List<ExternalContactBean> data) {
        this.context = context;
        this.data = data;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_external_contact, parent, false);
            holder = new ViewHolder();
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_external_avatar);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_external_name);
            holder.txtCorp = (TextView) convertView.findViewById(R.id.txt_external_corp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExternalContactBean bean = data.get(position);
        ImageLoadUtils.loadImage(bean.getAvatar(), holder.imgAvatar, R.drawable.man_portrait);
        holder.txtName.setText(bean.getUserName());
        holder.txtCorp.setText(bean.getCorpName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgAvatar;
        TextView txtName;
        TextView txtCorp;
    }
}
