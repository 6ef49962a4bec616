/*
 * Chooses the runner and probe for download tasks. A task whose first repository's extra-data JSON
 * has gensee_record set to true gets a GenseeRecordDownloadTask. A resource whose extra data is
 * exactly "gensee_record" gets a GenseeRecordProbe. Everything else goes to ResourceTaskFactory.
 */
package com.nd.android.lesson.download;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.service.http.task.AbstractTaskRunner;
import com.nd.hy.android.download.core.service.http.task.DownloadListener;
import com.nd.hy.android.download.core.service.http.task.ResourceProbe;
import com.nd.hy.android.platform.course.view.download.ResourceTaskFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDownloadTaskFactory extends ResourceTaskFactory {

    public RecordDownloadTaskFactory(boolean resumable, String cacheRoot) {
        super(resumable, cacheRoot);
    }

    @Override
    public AbstractTaskRunner createTaskRunner(final Context context, DownloadTask task, DownloadListener listener) {
        List<ResourceRepository> repositories = task.getRepositories();
        if (repositories != null && !repositories.isEmpty()) {
            // Only the first repository decides the runner for the whole task.
            ResourceRepository resourceRepository = repositories.get(0);
            String extraData = resourceRepository.getExtraData();
            // Null extra data, a missing or false flag, or malformed JSON falls through to the
            // parent runner; a JSONException is only printed.
            if (extraData != null) try {
                JSONObject jsonObject = new JSONObject(extraData);
                boolean b = jsonObject.has("gensee_record") && jsonObject.getBoolean("gensee_record");
                if (b) {
                    return new GenseeRecordDownloadTask(context, task, listener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.createTaskRunner(context, task, listener);
    }

    @Override
    public ResourceProbe createProbe(DownloadResource resource) {
        // The comparison is an exact string match against the tag that
        // GenseeRecordRepositoryHandler adds to parse results.
        if (resource.getExtraData()!=null && resource.getExtraData().equals("gensee_record")) {
            return new GenseeRecordProbe(resource);
        } else {
            return super.createProbe(resource);
        }
    }

}
