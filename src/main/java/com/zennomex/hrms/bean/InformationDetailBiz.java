/*
 * Builds InformationDetailBean objects from the rows array of a JSON response, turning each row's
 * extrasParams text into a PushBean through the shared PushBeanBiz.
 */
package com.zennomex.hrms.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailBiz {
		 /**
		  * One instance is reused for every row of every call.
		  */
		 private PushBeanBiz pushBeanBiz = new PushBeanBiz();
	public  ArrayList<InformationDetailBean> getInformationDetailList(String json) {
		ArrayList<InformationDetailBean> datalist = new ArrayList<InformationDetailBean>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject object = jsonArray.getJSONObject(i);

				PushBean pushBean;
				String pushListTitle = object.getString("pushListTitle");
				// redirectUrl and extrasParams are optional and default to an empty string. Every
				// other key is required, and a missing one throws JSONException, which ends the
				// loop and returns the rows already built.
				String redirectUrl = object.optString("redirectUrl");
				String messageLineId = object.getString("messageLineId");
				String messageType = object.getString("messageType");
				String isRead = object.getString("isRead");
				String isOnline = object.getString("isOnline");
				String pushListContent = object.getString("pushListContent");
				String creationDate = object.getString("creationDate");
				String pushcontent = object.optString("extrasParams", "");
				pushBean = pushBeanBiz.getBushByString(pushcontent);

				
				InformationDetailBean informationDetailBean = new InformationDetailBean();
				informationDetailBean.setPushListTitle(pushListTitle);
				informationDetailBean.setRedirectUrl(redirectUrl);
				informationDetailBean.setMessageLineId(messageLineId);
				informationDetailBean.setMessageType(messageType);
				informationDetailBean.setIsRead(isRead);
				
				informationDetailBean.setIsOnline(isOnline);
				informationDetailBean.setPushListContent(pushListContent);
				informationDetailBean.setCreationDate(creationDate);
				informationDetailBean.setPushBean(pushBean);
				
				// Sets extrasParams and, through that setter, pushBean again to the same object,
				// so both fields hold one PushBean.
				informationDetailBean.setExtrasParams(pushBean);

				datalist.add(informationDetailBean);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return datalist;
	}

}
