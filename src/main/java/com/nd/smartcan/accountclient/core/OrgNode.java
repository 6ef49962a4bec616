package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.OrganizationCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.model.IdList;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织节点类
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrgNode implements Serializable {

    /**
     * 全局序列化版本号
     */
    private static final long serialVersionUID = 1815022662918060353L;

    @JsonProperty("parent_id")
    private long parentId;
    @JsonProperty("node_id")
    private long nodeId;
    @JsonProperty("org_id")
    private long orgId;
    @JsonProperty("node_name")
    private String nodeName;
    @JsonProperty("node_full_name")
    private String nodeFullName;
    /**
     * Deserialized "org_exinfo" values land in this map; the getter hands out the live map, so
     * callers that change it change this node.
     */
    @JsonProperty("org_exinfo")
    private Map<String, Object> orgExinfo = new HashMap<String, Object>();

    /**
     * Catches every JSON key not mapped to a field, via setAdditionalProperty, and writes them
     * back out through the any-getter, so unknown server fields survive a round trip.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /** 人数*/
    @JsonProperty("user_amount")
    private long userAmount;

    /**
     * 构造函数
     */
    public OrgNode() {
    }

    /**
     * 获取父节点ID 
     * @return 父节点ID
     */
    @JsonProperty("parent_id")
    public long getParentId() {
        return parentId;
    }

    /**
     * 设置父节点ID
     * @param parentId 待设置的父节点ID
     */
    @JsonProperty("parent_id")
    public void setParentId(final long parentId) {
        this.parentId = parentId;
    }

    /**
     * 获取节点ID
     * @return 节点ID
     */
    @JsonProperty("node_id")
    public long getNodeId() {
        return nodeId;
    }

    /**
     * 设置节点ID
     * @param nodeId 待设置的节点ID
     */
    @JsonProperty("node_id")
    public void setNodeId(final long nodeId) {
        this.nodeId = nodeId;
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
     * @param orgId 待设置的组织ID
     */
    @JsonProperty("org_id")
    public void setOrgId(final long orgId) {
        this.orgId = orgId;
    }

    /**
     * 获取节点名称
     * @return 节点名称
     */
    @JsonProperty("node_name")
    public String getNodeName() {
        return nodeName;
    }

    /**
     * 设置节点名称
     * @param nodeName 待设置的节点名称
     */
    @JsonProperty("node_name")
    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * 获取节点全名
     * @return 节点全名
     */
    @JsonProperty("node_full_name")
    public String getNodeFullName() {
        return nodeFullName;
    }

    /**
     * 设置节点全名
     * @param nodeFullName 待设置的节点全名
     */
    @JsonProperty("node_full_name")
    public void setNodeFullName(final String nodeFullName) {
        this.nodeFullName = nodeFullName;
    }

    /**
     * 获取节点扩展信息
     * @return 节点扩展信息
     */
    @JsonProperty("org_exinfo")
    public Map<String, Object> getOrgExinfo() {
        return orgExinfo;
    }

    /**
     * 获取没有映射到属性的其它JSON信息
     * @return 其它JSON信息
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * 设置没有映射到属性的其它JSON信息
     * @param strKey 键
     * @param objValue 值
     */
    @JsonAnySetter
    public void setAdditionalProperty(final String strKey, final Object objValue) {
        this.additionalProperties.put(strKey, objValue);
    }

    /**
     * 获取父节点
     * @return 父节点
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public OrgNode getParentNode() throws DaoException {
        // Looks the parent up in the same organization by parentId; which node a parentId of 0
        // resolves to is up to the DAO.
        return UCDaoFactory.getInstance().newOrgNodeDao().get(orgId, parentId);
    }

    /**
     * 获取下属的组织节点列表
     * @return 下属的组织节点列表
     * @param offset 获取的开始偏移
     * @param size 获取的数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public List<OrgNode> getSubOrgNodes(final int offset, final int size) throws DaoException {
        // Lists only the direct children of this node, paged by offset and size.
        return UCDaoFactory.getInstance().newOrgNodeDao().list(orgId, nodeId, offset, size);
    }

    /**
     * 获取下属的用户列表
     * @return 下属的用户列表
     * @param offset 获取的开始偏移
     * @param size 获取的数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public List<User> getUsers(final int offset, final int size) throws DaoException {
        return UCDaoFactory.getInstance().newUserDao().list(orgId, nodeId, offset, size);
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
        // The search is scoped to this node's organization and node id, so results come from under
        // this node rather than the whole organization.
        return UCDaoFactory.getInstance().newOrgNodeDao().search(strKeyword, orgId, nodeId, offset, size);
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
        return UCDaoFactory.getInstance().newUserDao().search(strKeyword, orgId, nodeId, offset, size);
    }

    /**
     * 获取节点所属的组织
     * @return 节点所属的组织
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public Organization getOrgnization() throws DaoException {
        // Always reads through the organization cache DAO, unlike the other lookups here, which go
        // through UCDaoFactory and so follow its local or remote setting.
        OrganizationCacheDao dao = new OrganizationCacheDao();
        return dao.get(orgId);
    }

    /**
     * 获取节点数量(直接下级)
     * @return 下级节点数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public long getSubNodeAmount() throws DaoException {
        // Counts direct child nodes only, not the whole subtree.
        return UCDaoFactory.getInstance().newOrgNodeDao().getSubNodeAmount(orgId, nodeId);
    }
    /**
     * 获取人数
     * @return 当前人数
     */
    @JsonProperty("user_amount")
    public long getUserAmount() {
        // Returns the count that came with the JSON, with no DAO call; getUserAmountForDao asks
        // the DAO for a count instead.
        return userAmount;
    }
    /**
     * 设置人数
     * @param userAmount 当前人数
     */
    @JsonProperty("user_amount")
    public void setUserAmount(final long userAmount) {
        this.userAmount = userAmount;
    }

    /**
     * 获取组织节点的用户数量
     * @return 组织节点用户数量
     * @throws DaoException 调用异常
     */
    @JsonIgnore
    public long getUserAmountForDao() throws DaoException {
        // Unlike getUserAmount, this makes a DAO call each time rather than reading the
        // deserialized field.
        return UCDaoFactory.getInstance().newOrgNodeDao().getUserAmount(orgId, nodeId);
    }

    /**
     * 获取所有的父机构
     * @return 父节点ID列表
     * @throws ResourceException 调用异常
     */
    @JsonIgnore
    public List<Long> getAllParentNodes() throws ResourceException {
        // The placeholders are filled from bindArgument below; ${UCBaseUrl} is expected to be
        // resolved by ClientResource.
        ClientResource resource = new ClientResource("${UCBaseUrl}/organizations/${org_id}/orgnodes/${node_id}/parents");
        resource.bindArgument("org_id", orgId);
        resource.bindArgument("node_id", nodeId);

        try {
            // A null body gives back an empty list, so callers never receive null from here.
            IdList result = resource.get(IdList.class);
            if (result != null) {
                return result.getIds();
            }

            return new ArrayList<Long>();
        } catch(ResourceException ex) {
            // Reports the failure with this request's trace id, then rethrows so callers still see
            // the error.
            UcExceptionReporterHelper.reportException(resource.getTraceId(), ex);
            throw ex;
        }
    }
}
