/*
 * Pairs a section title and a parent id with a list of ContactBean entries and a TextView that
 * shows the title in gray. setTilte updates both the stored title and the view text. setTextTitle
 * changes only the view, so after it getTilte and toString can report a different title than the
 * screen shows.
 */
package com.zennomex.hrms.bean;

import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactTitleBean implements Serializable {
	private String tilte;
	private int parmentId;
	private ArrayList<ContactBean> mDataList = new ArrayList<>();
	/**
	 * Each instance creates its own TextView from Utils.getContext() during construction, before
	 * the constructor body sets the gray color.
	 */
	private TextView textView = new TextView(Utils.getContext());

	public ContactTitleBean() {
		textView.setTextColor(Utils.getColor(R.color.gray));
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
		textView.setText(tilte);
		textView.setTextColor(Utils.getColor(R.color.gray));
	}

	@Override
	public String toString() {
		return "ContactTitleBean{" +"parmentId="+parmentId + 
				", mDataList=" + mDataList +
				", tilte='" + tilte + '\'' +
				'}';
	}

	public String getTilte() {
		return tilte;
	}

	public int getParmentId() {
		return parmentId;
	}

	public ArrayList<ContactBean> getmDataList() {
		return mDataList;
	}

	public void setParmentId(int parmentId) {
		this.parmentId = parmentId;
	}

	/**
	 * Appends to the existing list instead of replacing it and ignores null; calling it twice with
	 * the same list adds each entry twice.
	 */
	public void setmDataList(ArrayList<ContactBean> mDataList) {
		if (mDataList != null)
			this.mDataList.addAll(mDataList);
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextTitle(String title) {
		textView.setText(title);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		textView.setOnClickListener(onClickListener);
	}
}
