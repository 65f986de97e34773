package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * @Description: 轮播图数据业务类
 */
public class LoopBiz {

    private static final String TAG = "LoopBiz";

    public LoopBiz() {

    }

    /**
     * @Description: 解析json 获取轮播图列表
     */
    public ArrayList<AdsBean> getLoopImgList(JSONArray jsonArray) {
        // This empty list is what gets returned if conversion throws, including when jsonArray is
        // null, so callers always get a list back.
        ArrayList<AdsBean> loopModelList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // Gson maps each array element to an AdsBean by matching field names. For example,
            // "[]" gives an empty list.
            loopModelList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<AdsBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loopModelList;
    }

    /**
     * @Description: 获取轮播图地址
     */
    public ArrayList<String> getBannerList(ArrayList<AdsBean> adsList) {
        ArrayList<String> imageList = new ArrayList<>();
        // Keeps the input order, so position i in the result is the picture of adsList item i. A
        // null adsList throws NullPointerException.
        for (int i = 0; i < adsList.size(); i++) {
            imageList.add(adsList.get(i).getPicUrl());
        }
        return imageList;
    }
}
