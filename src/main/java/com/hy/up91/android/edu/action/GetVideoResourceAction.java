/*
 * Fetches details for one video resource from the cloud API client and unwraps them, turning an
 * error entry into an exception before the data is returned.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.cloud.CloudClient;
import com.hy.up91.android.edu.service.cloud.VideoResource;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetVideoResourceAction implements Action {

    String resourceId;

    public GetVideoResourceAction() {
    }

    public GetVideoResourceAction(String resourceId) {
        this.resourceId = resourceId;
    }

    public VideoResource getVideoResource() throws Exception {
        BaseEntry<VideoResource> entry = CloudClient.INSTANCE.getApi().getVideoResource(resourceId);
        // Must run before getData so that an error response surfaces as an exception instead of
        // reaching the caller as a result.
        entry.throwExceptionIfError();
        return entry.getData();
    }

    @Override
    public Serializable execute() throws Exception {
        return getVideoResource();
    }
}
