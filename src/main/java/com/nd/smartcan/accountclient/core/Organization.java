package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.nd.smartcan.accountclient.dao.OrgNodeIncrementCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserIncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织类
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"org_id", "org_name", "org_exinfo" }) // 设定Json属性排列顺序
public final class Organization implements Serializable {


    /**
     * 全局序列化版本号
     */
    private static final long serialVersionUID = -3002472587346708442L;
    @JsonProperty("org_id")
    private long orgId;
    @JsonProperty("org_name")
    private String mstrOrgName;
    // Holds "org_exinfo" from JSON; the getter returns this live map, not a copy.
    @JsonProperty("org_exinfo")
    private Map<String, Object> orgExinfo = new HashMap<String, Object>();

    // Collects every JSON key not mapped to a field and serializes them back, so unknown fields
    // are not lost.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Organization类构造函数
     */
    public Organization() {

    }

    /**
     * 获取组织ID
     * @return 组织ID
     */
    @JsonProperty("org_id")
    public long getOrgId() {
        return orgId;
    }

    /**
     * 设置组织ID 
     * @param orgId 组织ID
     */
    @JsonProperty("org_id")
    public void setOrgId(final long orgId) {
        this.orgId = orgId;
    }

    /**
     * 获取组织名称
     * @return 组织名称
     */
    @JsonProperty("org_name")
    public String getOrgName() {
        return mstrOrgName;
    }

    /**
     * 设置组织名称
     * @param strOrgName 组织名称
     */
    @JsonProperty("org_name")
    public void setOrgName(final String strOrgName) {
        this.mstrOrgName = strOrgName;
    }

    /**
     * 获取扩展信息 
     * @return 扩展Map
     */
    @JsonProperty("org_exinfo")
    public Map<String, Object> getOrgExinfo() {
        return orgExinfo;
    }

    /**
     * Mapping to json属性
     * @return Json属性
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * 键值对 KEY->VALUE
     * @param strKey KEY值
     * @param objValue Value值
     */
    @JsonAnySetter
    public void setAdditionalProperty(final String strKey, final Object objValue) {
        this.additionalProperties.put(strKey, objValue);
    }

    /**
     * 获取组织下属的节点列表
     * @param offset 获取的开始偏移
     * @param size 获取的数量 
     * @return 组织下属的节点列表
     * @throws DaoException 调用异常
     * 
     */
    @JsonIgnore
    public List<OrgNode> getSubOrgNodes(final int offset, final int size) throws DaoException {
        // Node id 0 is passed here to ask for the organization's top-level nodes rather than those
        // under a particular node.
        List<OrgNode> list = UCDaoFactory.getInstance().newOrgNodeDao().list(orgId, 0, offset, size);
        return list;
    }

    /**
     * 获取组织下属的用户列表
     * @param offset 获取的开始偏移
     * @param size 获取的数量
     * @return 组织下属的用户列表
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public List<User> getUsers(final int offset, final int size) throws DaoException {
        // Node id 0 scopes the listing to the organization level instead of a specific node.
        List<User> list = UCDaoFactory.getInstance().newUserDao().list(orgId, 0, offset, size);
        return list;
    }

    /**
     * 搜索包含关键字的组织节点列表
     * @param strKeyword 查找的关键字 
     * @return 包含关键字的组织节点列表
     * @param offset 获取的开始偏移
     * @param size 获取的数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public List<OrgNode> searchOrgNodes(final String strKeyword, final int offset, final int size)
            throws DaoException {
        // Passes node id 0 so the search covers the organization as a whole.
        List<OrgNode> list = UCDaoFactory.getInstance().newOrgNodeDao().search(strKeyword, orgId, 0, offset, size);
        return list;
    }

    /**
     * 搜索包含关键字的用户列表
     * @param strKeyword 查找的关键字
     * @return 包含关键字的用户列表
     * @param offset 获取的开始偏移
     * @param size 获取的数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public List<User> searchUsers(final String strKeyword, final int offset, final int size)
            throws DaoException {
        // Uses node id 0, like the other organization-wide queries in this class.
        List<User> list = UCDaoFactory.getInstance().newUserDao().search(strKeyword, orgId, 0, offset, size);
        return list;
    }
    /**
     * 搜索包含关键字的用户列表
     * @param strKeyword 查找的关键字
     * @param arrExFilter 查找的范围
     * @return 包含关键字的用户列表
     * @param offset 获取的开始偏移
     * @param size 获取的数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public List<User> searchUsers(final String strKeyword, final ATTFilter[] arrExFilter, final int offset, final int size)
            throws DaoException {
        // A null or empty filter array leaves the filter as the empty string.
        String strExFilter = "";
        if (arrExFilter != null && arrExFilter.length > 0) {
            // The initial capacity of 7 per filter is only a sizing hint; values longer than that
            // just make the builder grow.
            StringBuilder sbExFilter = new StringBuilder(7 * arrExFilter.length);
            // Joins the filter values with "|", for example two filters with values a and b give
            // "a|b"; a null element throws NullPointerException.
            sbExFilter.append(arrExFilter[0].getValue());
            for (int i = 1; i < arrExFilter.length; i++) {
                sbExFilter.append("|");
                sbExFilter.append(arrExFilter[i].getValue());
            }

            strExFilter = sbExFilter.toString();
        }
        List<User> list = UCDaoFactory.getInstance().newUserDao().search(strKeyword, strExFilter, orgId, 0, offset, size);
        return list;
    }

    /**
     * 获取节点数量(直接下级)
     * @return 下级节点数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public long getSubNodeAmount() throws DaoException {
        long ullResult = UCDaoFactory.getInstance().newOrganizationDao().getSubNodeAmount(this.orgId);
        return ullResult;
    }

    /**
     * 获取组织的用户数量
     * @return 用户数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public long getUserAmount() throws DaoException {
        long ullResult = UCDaoFactory.getInstance().newOrganizationDao().getUserAmount(this.orgId);
        return ullResult;
    }

    /**
     * 同步远端数据到本地
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public void triggerSynchronize() throws DaoException {
        // Synchronizing only runs in local mode; otherwise this call does nothing.
        if (UCDaoFactory.getInstance().isLocal()) {
            // Node data is synchronized before user data, and both happen before the factory's
            // synchronized flag is recomputed below.
            UCDaoFactory.getInstance().newOrgNodeDao(true).triggerSynchronize(this.orgId);

            UCDaoFactory.getInstance().newUserDao(true).triggerSynchronize(this.orgId);

            // Reads the flag back from the increment caches rather than assuming success, so a
            // partial sync leaves it false.
            UCDaoFactory.getInstance().withSynchronized(this.hadSynchronize());
        }
    }

    /**
     * 本地是否已同步过远端数据
     * @return 是否已同步
     */
    @JsonIgnore
    public boolean hadSynchronize() {
        // Both increment caches are checked with this same key built from org_id.
        Map<String, Object> mapKey = new HashMap<String, Object>();
        mapKey.put("org_id", this.orgId);

        OrgNodeIncrementCacheDao objOrgNodeIncrementCacheDao = new OrgNodeIncrementCacheDao();
        boolean hadSyncOrgNodes = objOrgNodeIncrementCacheDao.hadSynchronize(mapKey);

        UserIncrementCacheDao objUserIncrementCacheDao = new UserIncrementCacheDao();
        boolean hadSyncUsers = objUserIncrementCacheDao.hadSynchronize(mapKey);

        // 组织节点与用户都同步了才认为是同步了。
        return hadSyncOrgNodes && hadSyncUsers;
    }

    /**
     * 设置是否从本地数据库获取数据
     * @param blnIsLocal Dao是否从本地获取数据
     */
    @JsonIgnore
    public void setLocal(final boolean blnIsLocal) {
        // Switching to local mode also refreshes the factory's synchronized flag from the caches;
        // switching off leaves that flag as it is.
        UCDaoFactory.getInstance().withLocal(blnIsLocal);
        if (blnIsLocal) {
            UCDaoFactory.getInstance().withSynchronized(this.hadSynchronize());
        }
    }

    /**
     * 获取所有下属的用户列表(包括下属的所有组织机构的下用户)
     * @return 下属的用户列表(包括下属的所有组织机构的下用户)
     * @param offset 获取的开始偏移
     * @param size 获取的数量 
     * @param blnUseTemp 是否使用临时表获取
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public List<User> getAllUsers(final int offset, final int size, final boolean blnUseTemp) throws DaoException {
        // Covers users in every descendant node, not just direct members; blnUseTemp is forwarded
        // unchanged to the DAO.
        List<User> list = UCDaoFactory.getInstance().newUserDao().listAll(this.getOrgId(), offset, size, blnUseTemp);
        return list;
    }
}
