package com.nd.smartcan.content;

import com.nd.android.smartcan.datacollection.EventSave;
import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.EventBean;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * 内容服务的采集事件存储：把一批事件写入本地事件表，由定时任务打包上传
 */
class EventSaveImpl implements EventSave {
    private static final String TAG = "EventSaveImpl";
    private EventBeanOrmDao mOrmDao;

    @Override
    public void save(Deque<EventInfo> eventInfos) {
        if (eventInfos == null || eventInfos.isEmpty()) {
            return;
        }
        if (mOrmDao == null) {
            mOrmDao = new EventBeanOrmDao();
        }
        List<EventBean> beans = new LinkedList<EventBean>();
        EventInfo info;
        while ((info = eventInfos.poll()) != null) {
            EventBean bean = new EventBean();
            bean.setEventName(info.getEventName());
            bean.setTraceName(info.getTraceName());
            bean.setType(info.getType());
            bean.setExtendInfo(info.getExtendInfo());
            bean.setCurrentTimeMillis(info.getCurrentTimeMillis());
            beans.add(bean);
        }
        try {
            mOrmDao.insert(beans, true);
        } catch (Exception e) {
            Logger.w(TAG, "save events: " + e.getMessage());
        }
    }
}
