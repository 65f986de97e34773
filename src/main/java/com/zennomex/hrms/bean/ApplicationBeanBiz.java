/*
 * Turns one JSON menu payload into the app's menu state: favourite apps, contact apps, common
 * apps, categories with their apps, a combined list of all apps, version data and company details.
 * pareJson must run first, since every getter and lookup reads the fields it fills, and a new
 * ApplicationBeanBiz returns empty lists. Within pareJson, the all-apps list is built last because
 * it is assembled from the favourite, category and contact lists. The lookups by menu id and by
 * resource URL search only that combined list. Parse errors are printed, not thrown, so a failed
 * parse can leave some lists updated and others holding older data.
 */
package com.zennomex.hrms.bean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationBeanBiz {
    private ArrayList<ApplicationBean> mineAppList = new ArrayList<>();                //我的收藏菜单列表
    private ArrayList<ApplicationBean> commonAppList = new ArrayList<>();            //常用应用列表
    private ArrayList<ApplicationGroupBean> cateoryAppList = new ArrayList<>();    //所有分类列表
    private ArrayList<ApplicationBean> contactAppList = new ArrayList<>();            //通讯录菜单列表
    private ArrayList<ApplicationBean> allAppList = new ArrayList<>();                //所有应用列表
    /**
     * Index 0 holds appVersion, 1 appResource and 2 appVersionInfo, each "" when the key is
     * absent; getVersionData hands out this same array, so a caller's writes change it here.
     */
    private String[] versionData = new String[3]; //所有的应用菜单更新版本号 和文件下载的网址，菜单更新版本说明
    private String resultAppList;                //获取到的数据源
    private Company company = new Company();

    //解析json数据源
    public ApplicationBeanBiz pareJson(String result) {
        try {
            // Stored before parsing, so getResultAppList returns the input even when parsing then
            // fails.
            resultAppList = result;
            //使用json解析菜单
            JSONObject obj = new JSONObject(result);
            versionData[0] = obj.optString("appVersion");
            versionData[1] = obj.optString("appResource");
            versionData[2] = obj.optString("appVersionInfo");
            company.setOrganizationId(obj.optString("organizationId", ""));
            company.setName(obj.optString("corpName", ""));
            company.setLogo(obj.optString("corpLogoUrl", ""));
            company.setIsMasterOrganization(obj.optString("isMasterOrganization", ""));

            // getJSONObject throws when menuCateories is missing; the catch then leaves every list
            // exactly as the previous call left it.
            JSONObject menuCateories = obj.getJSONObject("menuCateories");
            //mine
            JSONArray mineMenuArray = menuCateories.optJSONArray("mineMenus");
            //更新我的应用
            mineAppList.clear();
            // optJSONArray gives null for a missing key and getAppList turns null into an empty
            // list, so an absent mineMenus empties the favourites instead of failing.
            mineAppList.addAll(getAppList(mineMenuArray));
            //联系人应用
            JSONArray contactMenuArray = menuCateories.optJSONArray("contactMenus");
            contactAppList.clear();
            contactAppList.addAll(getAppList(contactMenuArray));
            //更新常用菜单列表
            JSONArray commemArray = menuCateories.getJSONArray("commonsApplication");
            // Only the first group's menus are used. An empty commonsApplication array throws
            // here, after favourites and contacts were already replaced, so common, category and
            // all lists keep older data.
            JSONArray commemJA = commemArray.getJSONObject(0).getJSONArray("menus");
            // clear plus addAll keeps the same list object, so lists already returned by getters
            // see the new contents. The category and all-app lists below are replaced by new
            // objects instead, and older references to them keep stale data.
            commonAppList.clear();
            commonAppList.addAll(getAppList(commemJA));
            //列表
            JSONArray cateoryArray = menuCateories.getJSONArray("categoryMenus");
            //更新列表
            cateoryAppList = getCateoryAppList(cateoryArray);
            //通过二级列表获取到所有应用列表
            allAppList = getAllAppList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned even after a failure, which allows chains such as new
        // ApplicationBeanBiz().pareJson(json).getMineMenu().
        return this;
    }

    //所有的应用列表
    private ArrayList<ApplicationGroupBean> getCateoryAppList(JSONArray cateoryArray) {
        // Assigns the field directly, so if one category throws, the field holds and returns the
        // categories parsed before it and drops the rest, while pareJson carries on.
        cateoryAppList = new ArrayList<>();
        try {
            for (int i = 0; i < cateoryArray.length(); i++) {
                ApplicationGroupBean applicationGroupBean = new ApplicationGroupBean();
                JSONObject job = cateoryArray.getJSONObject(i);
                // cateoryName, categoryIcon and menus are required; a missing one throws and ends
                // the loop.
                applicationGroupBean.setTitle(job.getString("cateoryName"));
                applicationGroupBean.setIcon(job.getString("categoryIcon"));
                JSONArray menu = job.getJSONArray("menus");
                applicationGroupBean.setmDataList(getAppList(menu));
                cateoryAppList.add(applicationGroupBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cateoryAppList;
    }

    //获取应用列表
    public ArrayList<ApplicationBean> getAppList(JSONArray mainJsonArray) throws JSONException {
        ArrayList<ApplicationBean> appList = new ArrayList<>();
        if (mainJsonArray == null) {
            return appList;
        }
        for (int i = 0; i < mainJsonArray.length(); i++) {
            ApplicationBean applicationMenuBean = new ApplicationBean();
            JSONObject job = mainJsonArray.getJSONObject(i);

            // Keys read with getString (menuVersion, menuVersionDesc, menuResource, menuId,
            // menuName, menuType, menuLocalPath, isCoverNavBar) are required; optString keys
            // become "" when absent.
            String menuVersion = job.getString("menuVersion");
            String menuVersionDesc = job.getString("menuVersionDesc");
            String menuResource = job.getString("menuResource");
            String fileSize = job.optString("fileSize");
            String menuIcon = job.optString("menuIcon");
            String menuId = job.getString("menuId");
            String isAttached = job.optString("isAttached");
            String isShow = job.optString("isShow");
            String menuName = job.getString("menuName");
            String menuDesc = job.optString("menuDesc");
            String isMandatory = job.optString("isMandatory");
            String menuSeq = job.optString("menuSeq");
            String menuType = job.getString("menuType");
            String menuLocalPath = job.getString("menuLocalPath");
            String menuDestPath = job.optString("menuDestPath");
            String isSilenceUpdate = job.optString("isSilenceUpdate");
            String isForceUpdate = job.optString("isForceUpdate");
            String creationDate = job.optString("creationDate");
            String isCoverNavBar = job.getString("isCoverNavBar");
            String showConer = job.optString("showConer");
            String lineCode = job.optString("lineCode");
            String interfaceCode = job.optString("interfaceCode");
            String contactAddPath = job.optString("contactAddPath");
            String contactDetailPath = job.optString("contactDetailPath");
            String contactMainPath = job.optString("contactMainPath");
            applicationMenuBean.setLineCode(lineCode);
            applicationMenuBean.setInterfaceCode(interfaceCode);
            applicationMenuBean.setContactAddPath(contactAddPath);
            applicationMenuBean.setContactDetailPath(contactDetailPath);
            applicationMenuBean.setContactMainPath(contactMainPath);
            String maintenanceStatus = job.optString("maintenanceStatus", "");
            String estimatedEndTime = job.optString("estimatedEndTime", "");
            String estimatedStartingTime = job.optString("estimatedStartingTime", "");
            String maintenanceDescribe = job.optString("maintenanceDescribe", "");
            applicationMenuBean.setMaintenanceStatus(maintenanceStatus);
            applicationMenuBean.setEstimatedEndTime(estimatedEndTime);
            applicationMenuBean.setEstimatedStartingTime(estimatedStartingTime);
            applicationMenuBean.setMaintenanceDescribe(maintenanceDescribe);
            String queryMessageUrl = job.optString("queryMessageUrl");
            applicationMenuBean.setQueryMessageUrl(queryMessageUrl);
            applicationMenuBean.setMenuVersion(menuVersion);
            applicationMenuBean.setMenuVersionDesc(menuVersionDesc);
            applicationMenuBean.setMenuResource(menuResource);
            applicationMenuBean.setFileSize(fileSize);
            applicationMenuBean.setMenuIcon(menuIcon);
            applicationMenuBean.setMenuId(menuId);
            applicationMenuBean.setmIsAttached(isAttached);
            applicationMenuBean.setmIsShow(isShow);
            applicationMenuBean.setMenuName(menuName);
            applicationMenuBean.setMenuDesc(menuDesc);
            applicationMenuBean.setmIsMandatory(isMandatory);
            applicationMenuBean.setMenuSeq(menuSeq);
            applicationMenuBean.setMenuType(menuType);
            applicationMenuBean.setMenuLocalPath(menuLocalPath);
            applicationMenuBean.setmIsSilenceUpdate(isSilenceUpdate);
            applicationMenuBean.setmIsForceUpdate(isForceUpdate);
            applicationMenuBean.setCreationDate(creationDate);
            applicationMenuBean.setIsCoverNavBar(isCoverNavBar);
            applicationMenuBean.setShowConer(showConer);
            applicationMenuBean.setDefaultDownload(job.optString("defaultDownload"));
            applicationMenuBean.setParentCorpName(job.optString("parentCorpName", ""));
            appList.add(applicationMenuBean);
        }
        return appList;
    }

    public Company getCompany() {
        return company;
    }

    /**
     * pareJson writes into whatever Company is current, so a replacement set here is filled by the
     * next parse.
     */
    public void setCompany(Company company) {
        this.company = company;
    }

    /**
     * Order is favourites, then each category's apps, then contacts; an app listed in several
     * places appears once per listing.
     */
    private ArrayList<ApplicationBean> getAllAppList() {
        ArrayList<ApplicationBean> appList = new ArrayList<>();
        for (ApplicationBean applicationBean : mineAppList) {
            appList.add(applicationBean);
        }
        for (ApplicationGroupBean applicationGroupBean : cateoryAppList) {
            for (ApplicationBean groupApp : applicationGroupBean.getmDataList()) {
                appList.add(groupApp);
            }
        }

        //通讯录
        for (ApplicationBean applicationBean : contactAppList) {
            appList.add(applicationBean);
        }

        return appList;
    }

    /**
     * Matches only the exact, case-sensitive "Y"; an absent defaultDownload becomes "" in
     * getAppList and is skipped.
     */
    public ArrayList<ApplicationBean> getDefaultDownloadAppList() {
        ArrayList<ApplicationBean> appDefaultAppList = new ArrayList<>();
        for (ApplicationBean appBean : allAppList) {
            if ("Y".equals(appBean.getDefaultDownload())) {
                appDefaultAppList.add(appBean);
            }
        }
        return appDefaultAppList;

    }


    public ArrayList<ApplicationBean> getMineMenu() {
        return mineAppList;
    }

    public ArrayList<ApplicationBean> getContactAppList() {
        return contactAppList;
    }

    /**
     * The next pareJson clears and refills this new list, but allAppList is only rebuilt at that
     * next parse.
     */
    public void setContactAppList(ArrayList<ApplicationBean> contactAppList) {
        this.contactAppList = contactAppList;
    }

    public ArrayList<ApplicationBean> getCommonAppList() {
        return commonAppList;
    }

    public ArrayList<ApplicationGroupBean> getCateoryAppList() {
        return cateoryAppList;
    }

    /**
     * Flattens categories for one list view, putting a header bean flagged as catalogue before
     * each group's apps. For example, groups of 2 and 1 apps give header, app, app, header, app:
     * five items, plus one more when isToAll is true.
     */
    public ArrayList<ApplicationBean> getCateoriesForRecyclerView(boolean isToAll) {
        ArrayList<ApplicationBean> applicationBeenList = new ArrayList<>();
        for (int i = 0; i < cateoryAppList.size(); i++) {
            //第一个为悬挂菜单
            ApplicationBean applicationBean = new ApplicationBean();
            applicationBean.setTitle(cateoryAppList.get(i).getTitle());
            applicationBean.setCatalogue(true);
            applicationBeenList.add(applicationBean);
            applicationBeenList.addAll(cateoryAppList.get(i).getmDataList());
        }
        if (isToAll) {
            ApplicationBean applicationBean = new ApplicationBean();
            // A trailing marker entry identified only by this title; it is not flagged as a
            // catalogue header.
            applicationBean.setTitle("to_all_application_list");
            applicationBeenList.add(applicationBean);
        }

        return applicationBeenList;
    }

    /**
     * Returns every app whose menuResource equals the target's, including the target itself when
     * it is in allAppList. A null target or null resource gives an empty list.
     */
    public ArrayList<ApplicationBean> getSameUrlApplications(ApplicationBean targetApplication){

        ArrayList<ApplicationBean> sameUrlAppList = new ArrayList<>();
        if(targetApplication == null){
            return sameUrlAppList;
        }
        String targetUrl = targetApplication.getMenuResource();
        for(ApplicationBean applicationBean : allAppList){
            if(targetUrl != null && targetUrl.equals(applicationBean.getMenuResource())){
                sameUrlAppList.add(applicationBean);
            }
        }


        return sameUrlAppList;
    }

    /**
     * An unknown or null menuId makes the lookup return null, which yields an empty list.
     */
    public ArrayList<ApplicationBean> getSameUrlApplicationByMenuId(String menuId){
        ApplicationBean targetApplication = getApplicationByMenuId(menuId);
        return getSameUrlApplications(targetApplication);
    }
    /**
     * Returns the first match in allAppList order, so a favourite wins over the same id in a
     * category or contacts.
     */
    private ApplicationBean getApplicationByMenuId(String menuId){
        for(ApplicationBean applicationBean : allAppList){
            if(menuId != null && menuId.equals(applicationBean.getMenuId())){
                return applicationBean;
            }
        }
        return null;
    }



    public String[] getVersionData() {
        return versionData;
    }

    public String getResultAppList() {
        return resultAppList;
    }


}
