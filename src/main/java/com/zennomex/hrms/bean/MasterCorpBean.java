/*
 * One organisation the user belongs to, parsed by Gson. The master flag is the only field with a
 * setter, so code can mark or unmark an entry as master after parsing.
 */
package com.zennomex.hrms.bean;

/**
 * 我所在的组织（corpInfoMobile/queryMyCorp），isMasterOrganizationId 为 Y 的是主组织
 */
public class MasterCorpBean {
    private String id;
    private String corpName;
    private String isMasterOrganizationId;

    public String getId() {
        return id;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getIsMasterOrganizationId() {
        return isMasterOrganizationId;
    }

    public void setIsMasterOrganizationId(String isMasterOrganizationId) {
        this.isMasterOrganizationId = isMasterOrganizationId;
    }
}
