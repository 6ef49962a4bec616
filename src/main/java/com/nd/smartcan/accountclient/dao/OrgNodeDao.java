package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 机构节点操作数据存取层接口
 */
public interface OrgNodeDao {

    /**
     * 获取机构节点的子节点数量
     */
    long getSubNodeAmount(long orgId, long nodeId) throws DaoException;

    /**
     * 获取机构节点的直接用户数量(不包括子节点)
     */
    long getUserAmount(long orgId, long nodeId) throws DaoException;

    /**
     * 获取机构节点下的机构节点信息列表
     */
    List<OrgNode> list(long orgId, long nodeId, int count, int page) throws DaoException;

    /**
     * 查找机构节点下的机构节点信息列表
     */
    List<OrgNode> search(String name, long orgId, long nodeId, int count, int page) throws DaoException;

    /**
     * 获取机构节点信息
     */
    OrgNode get(long orgId, long nodeId) throws DaoException;

    /**
     * 触发机构层级的同步
     */
    void triggerSynchronize(long orgId) throws DaoException;

}
