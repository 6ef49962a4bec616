package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public interface UserDao {

    /**
     * 获取组织内部门下人员列表
     *
     * @param orgId
     * @param node_id
     * @param count
     * @param page
     * @return
     * @throws DaoException
     */
    public List<User> list(long orgId, long node_id, int count,
                           int page) throws DaoException;

    /**
     * 搜索组织内部门下人员
     *
     * @param userName
     * @param org_id
     * @param node_id
     * @param count
     * @param page
     * @return
     * @throws DaoException
     */
    public List<User> search(String userName, long org_id, long node_id, int count,
                             int page) throws DaoException;

    /**
     * filter holds ATTFilter values separated by "|", naming which fields to match.
     */
    public List<User> search(String userName, String filter, long org_id, long node_id, int count,
                             int page) throws DaoException;

    /**
     * 按关键字搜索人员
     *
     * @param userName
     * @param count
     * @param page
     * @return
     * @throws DaoException
     */
    public List<User> search(String userName, int count, int page) throws DaoException;

    /**
     * 根据id 获取用户详情
     *
     * @param id
     * @param realm
     * @return
     * @throws DaoException
     */
    public User get(long id, String realm) throws DaoException;

    /**
     * 根据id 获取用户详情
     *
     * @param id
     * @param realm
     * @param refresh
     * @return
     * @throws DaoException
     */
    public User get(long id, String realm, boolean refresh) throws DaoException;

    /**
     * 根据id数组获取用户列表
     *
     * @param id
     * @param realm
     * @return
     * @throws DaoException
     */
    public List<User> getUserInfo(long[] id, String realm) throws DaoException;

    /**
     * 根据组织id 拉取用户数据时使用
     *
     * @param org_id 组织id
     * @throws DaoException
     */
    public void triggerSynchronize(long org_id) throws DaoException;

    /**
     * 获取组织的所有用户列表
     */
    public List<User> listAll(long orgId, int count, int page, boolean refresh)
            throws DaoException;

    /**
     * 设置用户当前节点
     */
    public User setCurrentNode(long userId, long orgId, long nodeId) throws DaoException;

    /**
     * Returns only what is already cached and may return null.
     */
    public User getUserDetailFromCache(long userId, String realm);

    /**
     * Returns the result asynchronously through callback instead of a return value.
     */
    public void getUserInfo(long id, final String realm, final boolean refresh, final IDataRetrieveListener<User> callback);
}
