package com.nd.smartcan.content.dao;

import com.nd.smartcan.content.model.EventBean;
import com.nd.smartcan.frame.dao.OrmDao;

/**
 * 采集事件（EventBean）的 ORM 数据访问
 */
public class EventBeanOrmDao extends OrmDao<EventBean, Integer> {
}
