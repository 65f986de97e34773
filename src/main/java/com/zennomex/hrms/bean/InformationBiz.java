/*
 * Turns a JSON response whose rows array holds message groups into a list of InformationBean. It
 * offers three routes: a manual org.json mapping returned directly, the same mapping delivered
 * through CallBack, and a Gson mapping of the whole rows array. The manual routes copy eight named
 * fields and leave organizationId and messages unset. The Gson route fills every field whose name
 * matches.
 */
package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationBiz {

	/**
	 * Receives the parsed groups from the static parseJson on the calling thread, either as the
	 * full list or as an empty list.
	 */
	public interface CallBack {
		void success(ArrayList<InformationBean> informationList);
	}
	/**
	 * Every field is read with getString or getInt, so a row missing any of them throws
	 * JSONException. The catch then returns the rows built before that row, not an empty list. For
	 * example, if the third row lacks creationDate, two beans come back.
	 */
	public ArrayList<InformationBean> getInformationListByString(String json) {
		ArrayList<InformationBean> dataList = new ArrayList<InformationBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject object = jsonArray.getJSONObject(i);

				String messageGroupName = object.getString("messageGroupName");
				String pushListTitle = object.getString("pushListTitle");
				String messageType = object.getString("messageType");
				String messageGroupCode = object.getString("messageGroupCode");

				int unreadCount = object.getInt("unreadCount");
				String creationDate = object.getString("creationDate");
				String templateTypeCode = object.getString("templateTypeCode");
				String url = object.getString("messageGroupIconUrl");

				InformationBean informationBean = new InformationBean();
				informationBean.setMessageGroupName(messageGroupName);
				informationBean.setPushListTitle(pushListTitle);
				informationBean.setMessageType(messageType);
				informationBean.setMessageGroupCode(messageGroupCode);

				informationBean.setUnreadCount(unreadCount);
				informationBean.setCreationDate(creationDate);
				informationBean.setTemplateTypeCode(templateTypeCode);
				informationBean.setMessageGroupIconUrl(url);

				dataList.add(informationBean);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return dataList;
	}

	public ArrayList<InformationBean> parseJson(String result) {
		LogUtils.e(InformationBiz.class.getName(), result+"----");
		ArrayList<InformationBean> dataList = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Takes the rows value as JSON text so Gson can map each element to InformationBean by
			// field name, including messages and organizationId.
			String dataString = jsonObject.getString("rows");
			Type dataType = new TypeToken<ArrayList<InformationBean>>() {
			}.getType();
			dataList = new Gson().fromJson(dataString, dataType);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether in the outer parse or in Gson, yields an empty list rather than
			// null.
			dataList = new ArrayList<InformationBean>();
		}
		return dataList;
	}

	/**
	 * Same manual mapping as getInformationListByString. The callback gets the full list only when
	 * every row parses, and on a JSON error it receives an empty list.
	 */
	public static void parseJson(String json ,CallBack callBack) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");

			ArrayList<InformationBean> dataList = new ArrayList<InformationBean>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject object = jsonArray.getJSONObject(i);
				String messageGroupName = object.getString("messageGroupName");
				String pushListTitle = object.getString("pushListTitle");
				String messageType = object.getString("messageType");
				String messageGroupCode = object.getString("messageGroupCode");

				int unreadCount = object.getInt("unreadCount");
				String creationDate = object.getString("creationDate");
				String templateTypeCode = object.getString("templateTypeCode");
				String url = object.getString("messageGroupIconUrl");

				InformationBean informationBean = new InformationBean();
				informationBean.setMessageGroupName(messageGroupName);
				informationBean.setPushListTitle(pushListTitle);
				informationBean.setMessageType(messageType);
				informationBean.setMessageGroupCode(messageGroupCode);

				informationBean.setUnreadCount(unreadCount);
				informationBean.setCreationDate(creationDate);
				informationBean.setTemplateTypeCode(templateTypeCode);
				informationBean.setMessageGroupIconUrl(url);

				dataList.add(informationBean);
			}
			callBack.success(dataList);
		} catch (JSONException e) {

			e.printStackTrace();
			callBack.success(new ArrayList<InformationBean>());
		}
	}

}
