/*
 * Lists TopContactBean contacts with a name, a circular avatar and a call button, reusing row
 * views through a ViewHolder kept in the view tag. The adapter itself is the click listener for
 * every call button. getView stores the row position in the button's tag, and onClick reads it
 * back to find the contact, open the dialer and pass the contact to ContactDataBaseUtils.replace.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class OftenContactAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	/**
	 * The empty list is replaced by the caller's list in the constructor, which is then used by
	 * reference.
	 */
	private ArrayList<TopContactBean> oftenContacts = new ArrayList<TopContactBean>();
	private Context context;

	public OftenContactAdapter(Context context, ArrayList<TopContactBean> oftenContacts) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.oftenContacts = oftenContacts;
	}

	public int getCount() {
		return this.oftenContacts.size();
	}

	public Object getItem(int position) {

		return oftenContacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = mInflater.inflate(R.layout.layout_contact_often_item, null);
			vh.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			vh.imgCall = (ImageView) convertView.findViewById(R.id.img_call);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The call button remembers the row it belongs to, also for recycled views
		vh.imgCall.setTag(position);
		vh.txtName.setText(oftenContacts.get(position).getTargetName());
		ImageLoadUtils.loadCircleImage(oftenContacts.get(position).getTargetUrl(), vh.imgAvatar,
				R.drawable.man_portrait);
		// One shared listener serves all rows; the position tag set above is what tells the rows
		// apart.
		vh.imgCall.setOnClickListener(this);
		if (oftenContacts.get(position).getTargetTel() == null) {
			vh.imgCall.setVisibility(View.GONE);
		} else {
			vh.imgCall.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class ViewHolder {
		ImageView imgAvatar;
		TextView txtName;
		ImageView imgCall;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the Integer set in getView, which toString and parseInt turn back into a
		// position, e.g. tag 4 reads contact 4.
		int position = Integer.parseInt(v.getTag().toString());
		String tel = oftenContacts.get(position).getTargetTel();
		if (tel != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + tel));
			context.startActivity(intent);
			ContactDataBaseUtils.replace(oftenContacts.get(position));
		}
	}

}
