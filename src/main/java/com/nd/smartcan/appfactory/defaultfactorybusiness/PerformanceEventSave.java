/*
 * Drains a queue of collected performance events into the event table through an ORM DAO. Each
 * EventInfo becomes an EventBean stamped with one tag per instance, so the rows written by one
 * object share a value. A "not_save_tag" event stops the drain and puts the instance into a
 * no-save state, after which later save calls return without consuming the queue. onDestroy clears
 * that state, and the tag is also exposed through IPerformSave.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;
import android.util.Log;

import com.nd.android.smartcan.datacollection.EventSave;
import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.EventBean;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * 性能类事件入库方式
 */
public class PerformanceEventSave implements EventSave, IPerformSave {
	private EventBeanOrmDao mOrmDao = null; // 事件类ORM数据库
	private boolean noSave = false; // 是否不入库标志
	/**
	 * The tag is built once from the construction time, so every bean saved by this object carries
	 * the same value in its ua field.
	 */
	private String currentTag = "appfactory_per@@" + System.currentTimeMillis();

	public PerformanceEventSave(Context context) {
	}

	public void onDestroy() {
		noSave = false;
	}

	@Override
	public void save(Deque<EventInfo> events) {
		// The DAO is created on the first save and reused afterwards.
		if (mOrmDao == null) {
			mOrmDao = new EventBeanOrmDao();
		}
		int size = events != null ? events.size() : 0;
		Log.d("PerformanceEventSave", "---------------------PerformanceEventSave---------------------------"
				+ noSave + "--size==" + size);
		// Once the stop marker has been seen, queued events are left in the deque rather than
		// consumed.
		if ((noSave || events.isEmpty())) {
			return;
		}
		EventBean bean;
		List<EventBean> beans = new LinkedList<EventBean>();
		EventInfo eventInfo = null;
		while (!events.isEmpty()) {
			eventInfo = events.poll();
			if (eventInfo == null) {
				continue;
			}
			// The marker itself is not saved, and anything behind it stays queued, while beans
			// built before it are still inserted below. For example, with A, the marker, then B
			// queued, only A is written and B remains.
			if ("not_save_tag".equals(eventInfo.getEventName())) {
				noSave = true;
				Log.d("PerformanceEventSave", "--------------发现不在采集性能日志标志-------------");
				break;
			}
			bean = new EventBean();
			bean.setEventName(eventInfo.getEventName());
			bean.setTraceName(eventInfo.getTraceName());
			bean.setType(eventInfo.getType());
			bean.setExtendInfo(eventInfo.getExtendInfo());
			bean.setCurrentTimeMillis(eventInfo.getCurrentTimeMillis());
			bean.setUa(currentTag);
			beans.add(bean);
		}
		// Insert failures are logged and swallowed, so the polled events are lost rather than put
		// back into the deque.
		try {
			if (!beans.isEmpty()) {
				mOrmDao.insert(beans, true); // 批量入库并立即打包上传
			}
		} catch (Exception ex) {
			Logger.w("PerformanceEventSave", "消息插入数据库异常" + ex.getMessage());
		}
	}

	@Override
	public String getCurrentTag() {
		return currentTag;
	}

}
