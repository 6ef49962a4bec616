/*
 * Fetches a page of enrolled courses and mirrors it into the local cache for the current user. A
 * non-empty page records its total count under a per-user key. Each course on it is stamped with
 * the user id before the cache rows for that uid are replaced.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.ModelRepository;
import com.nd.hy.android.hermes.assist.cache.TotalCache;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;

import java.util.List;

public class EnrolmentsApi {
	
	public static EnrolmentsCourses getEnrolledCourses(int pageSize, int page) throws BizException {
		EnrolmentsCourses allEnrloments = AppClient.INSTANCE.getApi().getEnrolmentsCourses(pageSize, page);
		List<EnrolmentsCourse> items = null;
		if (allEnrloments != null && allEnrloments.getItems() != null && allEnrloments.getItems().size() > 0) {
			TotalCache.putTotal(String.valueOf(AssistModule.INSTANCE.getUserState().getUserId() + "_has_sign_up_fragment"), allEnrloments.getTotalCount());
			items = allEnrloments.getItems();
			for (EnrolmentsCourse course : items) {
				course.setUid(AssistModule.INSTANCE.getUserState().getUserId());
			}
		}
		
		WhereCondition where = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId());
		ModelRepository<EnrolmentsCourse> repository = new ModelRepository<EnrolmentsCourse>(EnrolmentsCourse.class, where.getClause(), where.getArgs());
		//缓存
		if (page - 1 == 0) {
			// Page 1 replaces every cached row for this uid.
			repository.replaceAll(items);
		} else {
			// Later pages replace only their window: pageSize rows from offset (page - 1) *
			// pageSize, so page 3 with pageSize 20 starts at 40.
			repository.replaceAll(items, pageSize, (page - 1) * pageSize);
		}
		
		return allEnrloments;
	}
}
