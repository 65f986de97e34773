/*
 * Lists country dialling codes under letter headings, using a single row layout for both. An entry
 * with a null country or a null code is drawn as a heading showing its letter, and any other entry
 * shows its country name and code. getView toggles which part of the row is visible, and the
 * letter "#" gets a fixed heading for the popular countries and regions section.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;

import java.util.ArrayList;

public class CountryCodeAdapter extends BaseAdapter {
  private ArrayList<CountryCode> countryCodes;
  private Context context;

  public CountryCodeAdapter(Context context, ArrayList<CountryCode> countryCodes) {
    this.countryCodes = countryCodes;
    this.context = context;
  }

  @Override public int getCount() {
    return countryCodes.size();
  }

  @Override public Object getItem(int position) {
    return countryCodes.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.layout_country_code_item, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    CountryCode bean = countryCodes.get(position);
    // Both visibilities are set on every call because one recycled view can move between heading
    // entries and country entries.
    if (bean.country == null || bean.code == null) {
      holder.tvLetter.setVisibility(View.VISIBLE);
      holder.llContainer.setVisibility(View.GONE);
      // Comparing as "#".equals(...) means a null letter does not throw and falls through to
      // setText(null).
      if("#".equals(bean.letter)){
        holder.tvLetter.setText("热门国家和地区");
      }else {
        holder.tvLetter.setText(bean.letter);
      }
    } else {
      holder.tvLetter.setVisibility(View.GONE);
      holder.llContainer.setVisibility(View.VISIBLE);
      holder.tvCountry.setText(bean.country);
      holder.tvCode.setText(bean.code);
    }

    return convertView;
  }

  private class ViewHolder {
    LinearLayout llContainer;
    TextView tvCountry;
    TextView tvCode;
    TextView tvLetter;

    ViewHolder(View v) {
      llContainer = (LinearLayout) v.findViewById(R.id.ll_container);
      tvCountry = (TextView) v.findViewById(R.id.tv_country);
      tvCode = (TextView) v.findViewById(R.id.tv_code);
      tvLetter = (TextView) v.findViewById(R.id.tv_letter);
    }
  }

  /**
   * A plain value object. Heading entries are built with null country and code, for example new
   * CountryCode("A", null, null).
   */
  public static class CountryCode {
    public String letter;
    public String country;    //如果country或code为null表示其是字母
    public String code;

    public CountryCode(String letter, String country, String code) {
      this.letter = letter;
      this.country = country;
      this.code = code;
    }
  }
}
