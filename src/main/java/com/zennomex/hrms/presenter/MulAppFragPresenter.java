/*
 * Loads the per-organization application menus, banner images and rolling notices for a
 * multi-organization app screen, and passes the results to the fragment interface. getAppMenu may
 * first replay the last saved menu response, then posts for a fresh one. Both go through
 * doAppResponse, which builds one ApplicationBeanBiz per organization, picks the current one,
 * caches lists and then requests banners. toggleOrg switches the current organization among those
 * already parsed. The network-reply paths check isViewDestory, which the owner sets through
 * setViewDestory, before calling the view.
 */
package com.zennomex.hrms.presenter;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ApplicationGroupBean;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.LoopBiz;
import com.zennomex.hrms.bean.NoticeBean;
import com.zennomex.hrms.fragment.IMulApplicationFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.bean.AdsBean;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MulAppFragPresenter {
    private static final String TAG = "MulAppFragPresenter";
    /**
     * Set to true by the owner once the view is gone; network callbacks check it before touching
     * iMulApplicationFragment.
     */
    private boolean isViewDestory = false;
    /**
     * Organization whose menus are shown. It is null until a menu response with at least one
     * usable entry is parsed, and toggleOrg's callbacks, getCurrentAppList and the menu builders
     * all dereference it.
     */
    private ApplicationBeanBiz currentAppBiz;
    /**
     * Parsed menus keyed by organization id. doAppResponse fills it and toggleOrg reads it;
     * entries are replaced by id and never removed.
     */
    private HashMap<String, ApplicationBeanBiz> orgAppMap = new HashMap<>();
    /**
     * Organizations from the latest parsed menu response, in response order; cleared at the start
     * of each parse.
     */
    private ArrayList<Company> companyList = new ArrayList<>();
    private IMulApplicationFragment iMulApplicationFragment;

    private Gson gson = new Gson();
    private LoopBiz loopBiz = new LoopBiz();

    private ACache aCache;

    public MulAppFragPresenter(IMulApplicationFragment iMulApplicationFragment) {
        this.iMulApplicationFragment = iMulApplicationFragment;
        isViewDestory = false;
        aCache = ACache.get(Utils.getContext());
    }

    public void setViewDestory(boolean viewDestory) {
        isViewDestory = viewDestory;
    }

    /**
     * Fetches banner entries asynchronously. The reply goes to doLoopResponse, and a network
     * failure reports updateLoopError.
     */
    public void updateLoop(@Nullable String organizationId) {
        String url = String.format("i/api/getBannerOrSplash?showType=%s", "banner");
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                if (!isViewDestory) {
                    iMulApplicationFragment.updateLoopError();
                }
            }

            @Override
            public void onResponse(String response) {
                doLoopResponse(response);
            }
        });
    }

    private void doLoopResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A reply without a rows array throws here and is only logged, so the view gets
            // neither callback.
            JSONArray array = object.getJSONArray("rows");
            ArrayList<AdsBean> loopModels = loopBiz.getLoopImgList(array);
            if (!isViewDestory) {
                // A null or empty list is reported to the view the same way as a failed request.
                if (loopModels != null && loopModels.size() > 0) {
                    iMulApplicationFragment.updateLoop(loopModels);
                } else {
                    iMulApplicationFragment.updateLoopError();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With isCacheFirst, the saved response is shown at once, without the version callback, before
     * the network request. The fresh reply is then parsed with isAlarmUpdate equal to
     * isCacheFirst, so version data reaches the view only on cache-first loads.
     */
    public void getAppMenu(boolean isCacheFirst) {
        if (isCacheFirst) {
            String orgAppList = SharedPreferenceUtils.getOrgAppList();
            if (!StringUtils.isEmpty(orgAppList)) {
                doAppResponse(orgAppList, false);
            }
        }
        JSONObject object = new JSONObject();
        try {
            // The only body field, appEquipment, is read from the AppEquipment string resource.
            object.put("appEquipment", Utils.getString(R.string.AppEquipment));
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/appUpdateSceForOneToMany", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    if (!isViewDestory) {
                        // Failure is passed as onCommonAppUpdate(null), the same signal the
                        // parse-error path sends.
                        iMulApplicationFragment.onCommonAppUpdate(null);
                    }
                }

                @Override
                public void onResponse(String response) {
                    doAppResponse(response, isCacheFirst);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * Parses a menu response, either from the server or replayed from preferences. The steps run
     * in order: optional version callback, one ApplicationBeanBiz per non-empty organization,
     * choice of the current organization, caching, view updates, saving the raw response, then a
     * banner request.
     */
    private void doAppResponse(String response, boolean isAlarmUpdate) {
        try {
            JSONObject object = new JSONObject(response);
            String appVersion = object.optString("appVersion");
            String minVersion = object.optString("minVersion");
            String appVersionInfo = object.optString("appVersionInfo");
            String appResource = object.optString("appResource");
            if (isAlarmUpdate) {
                if (!isViewDestory) {
                    iMulApplicationFragment.onAppVersion(appVersion, minVersion, appVersionInfo, appResource);
                }
            }

            JSONArray orgArray = object.getJSONArray("menuInfo");
            ApplicationBeanBiz appBiz = null;
            companyList.clear();
            for (int i = 0; i < orgArray.length(); i++) {
                // Entries serialized as "{}" carry no organization and are skipped, adding nothing
                // to the map or list.
                if (orgArray.getString(i) == null || "{}".equals(orgArray.getString(i))) {
                    continue;
                }
                appBiz = new ApplicationBeanBiz();
                // The top-level version fields are copied into each organization object before it
                // is re-read as a string, so pareJson sees them alongside that organization's menu
                // data.
                orgArray.getJSONObject(i).put("appVersion", appVersion);
                orgArray.getJSONObject(i).put("minVersion", minVersion);
                orgArray.getJSONObject(i).put("appVersionInfo", appVersionInfo);
                orgArray.getJSONObject(i).put("appResource", appResource);
                String orgString = orgArray.getString(i);
                appBiz.pareJson(orgString);
                orgAppMap.put(appBiz.getCompany().getOrganizationId(), appBiz);
                companyList.add(appBiz.getCompany());

                // Selection example: entries are A, B (master) and C, with no current
                // organization. A matches neither branch, B becomes current, and C's id differs
                // from B's, so B stays. On a later response with no master, the entry whose id
                // equals the current one replaces it, so the chosen organization persists across
                // refreshes.
                if ("Y".equals(appBiz.getCompany().getIsMasterOrganization())) {
                    currentAppBiz = appBiz;
                    aCache.put("APPLIST_CACHE", currentAppBiz.getResultAppList());//写入缓存
                } else if (currentAppBiz != null && currentAppBiz.getCompany().getOrganizationId().equals(appBiz.getCompany().getOrganizationId())) {//当前公司切换的为当前公司，配置更改，读取
                    currentAppBiz = appBiz;
                    aCache.put("APPLIST_CACHE", currentAppBiz.getResultAppList());//写入缓存
                }
            }

            // Without a master or a matching id, the last parsed entry becomes current; it stays
            // null only when every entry was skipped.
            if (currentAppBiz == null) {
                currentAppBiz = appBiz;
            }
            // ORG_LIST is rewritten on every parse, even when the list is empty.
            String json = new Gson().toJson(companyList);
            aCache.put("ORG_LIST", json);
            // onSubAppMenu and onCommonMenu dereference currentAppBiz, so they run only when it is
            // set.
            if (!isViewDestory && currentAppBiz != null) {
                iMulApplicationFragment.onOrgList(companyList);
                onSubAppMenu();
                onCommonMenu();
            }
            if (currentAppBiz != null) {
                // Only a response that produced a current organization is saved;
                // MulContactFragmentPresenter.getMenuData also reads this saved copy.
                SharedPreferenceUtils.setOrgAppList(response);
            }

            // Runs for each parsed response, so a cache-first load followed by the network reply
            // requests banners twice.
            updateLoop(currentAppBiz != null ? currentAppBiz.getCompany().getOrganizationId() : null);

        } catch (JSONException e) {
            e.printStackTrace();
            if (!isViewDestory)
                iMulApplicationFragment.onCommonAppUpdate(null);
        }
    }

    private void onSubAppMenu() {
        iMulApplicationFragment.onSubMenuUpdate(currentAppBiz.getCateoryAppList());
    }

    private void onCommonMenu() {
        // Wraps the current organization's common apps in a single group titled 常用应用 with an empty
        // icon.
        ArrayList<ApplicationGroupBean> commonApplist = new ArrayList<>();
        ApplicationGroupBean applicationGroupBean = new ApplicationGroupBean();
        applicationGroupBean.setIcon("");
        applicationGroupBean.setTitle("常用应用");
        applicationGroupBean.setmDataList(currentAppBiz.getCommonAppList());

        commonApplist.add(applicationGroupBean);

        iMulApplicationFragment.onCommonAppUpdate(commonApplist);
    }

    /**
     * 切换当前组织，写入缓存并刷新应用列表
     *
     * @param orgId 组织ID
     */
    public void toggleOrg(String orgId) {
        // orgId must be a key already loaded by doAppResponse, because the looked-up value is
        // dereferenced right away.
        currentAppBiz = orgAppMap.get(orgId);
        aCache.put("APPLIST_CACHE", currentAppBiz.getResultAppList());//写入缓存
        onSubAppMenu();
        onCommonMenu();
    }

    public String getCurrentAppList() {
        // Requires currentAppBiz to have been set by a parsed menu response or by toggleOrg.
        return currentAppBiz.getResultAppList();
    }

    public ApplicationBeanBiz getCurrentAppBiz() {
        return currentAppBiz;
    }


    /**
     * Fetches the rolling notices; an empty reply or malformed JSON is reported through
     * onGetRollMessageError.
     */
    public void getAppRollMessage() {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/zdhc/rollMessage", "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                if (!isViewDestory) {
                    iMulApplicationFragment.onGetRollMessageError();
                }
            }

            @Override
            public void onResponse(String response) {
                if (isViewDestory) {
                    return;
                }
                if (StringUtils.isEmpty(response)) {
                    iMulApplicationFragment.onGetRollMessageError();
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray rollArr = object.optJSONArray("rows");
                        // A reply without a rows array produces neither the success nor the error
                        // callback.
                        if (rollArr != null) {
                            // Gson needs the anonymous TypeToken subclass to keep the ArrayList
                            // element type, which erasure would otherwise drop.
                            ArrayList<NoticeBean> rollBeans = gson.fromJson(String.valueOf(rollArr),
                                    new TypeToken<ArrayList<NoticeBean>>() {
                                    }.getType());
                            iMulApplicationFragment.onGetRollMessageSuccess(rollBeans);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        iMulApplicationFragment.onGetRollMessageError();
                    }
                }
            }
        });
    }
}
