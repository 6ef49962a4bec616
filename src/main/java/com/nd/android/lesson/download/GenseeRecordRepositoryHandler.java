/*
 * Resolves a repository into download resources, with a special path for Gensee recordings. When
 * the repository's extra-data JSON has gensee_record set to true, it reads the record URL from the
 * course detail. It asks VodSite for the vod id and then for the detail, and after each request it
 * blocks on a CountDownLatch until a listener callback releases it. It then stores the URL back
 * into the repository and returns one extra tagged "gensee_record". Other repositories go to
 * VideoDownloadHandler. The callbacks and the waiting thread share the error, latch, vodId and
 * repository fields.
 */
package com.nd.android.lesson.download;

import android.net.Uri;
import android.text.TextUtils;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.VodSite;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.exception.FileSizeInvalidException;
import com.nd.hy.android.download.core.exception.InterruptTaskException;
import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.download.VideoDownloadHandler;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class GenseeRecordRepositoryHandler extends VideoDownloadHandler implements VodSite.OnVodListener {
    /**
     * Set by onVodErr before it releases the latch, and read by the waiting thread after the wait.
     */
    DownloadException error;
    /**
     * Replaced for each request, so every callback releases the wait that is currently pending.
     */
    CountDownLatch latch;
    ResourceRepository repository;
    VodSite vodSite;
    PersonalInfo personalInfo;
    String vodId;

    /**
     * One instance serves every video task, and up to three tasks parse at once; the fields above
     * belong to one request, so one task parses at a time.
     */
    @Override
    public synchronized DownloadTaskListener.ParseResult downloadResource(ResourceRepository repository, long taskId) throws DownloadException {
        this.repository = repository;
        String extraData = repository.getExtraData();
        try {
            // Extra data that is not valid JSON fails as ERROR_GENERIC.
            JSONObject jsonObject = new JSONObject(extraData);
            // A missing or false gensee_record flag falls through to the parent handler.
            if (jsonObject.has("gensee_record") && jsonObject.getBoolean("gensee_record")) {
                try {
                    // A BizException from the course call is turned into ERROR_GENERIC.
                    String recordUrl = CourseApi.getLiveCourseDetail(repository.getUri(), false).getRecordUrl();
                    if (TextUtils.isEmpty(recordUrl)) {
                        throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
                    }
                    Uri uri = Uri.parse(recordUrl);

                    // The URL's authority becomes the Gensee domain and its "id" query parameter
                    // becomes the number to resolve.
                    fetchVodObject(uri.getAuthority(), uri.getQueryParameter("id"));
                    validateVodId();
                    // The detail callback stores the recording's storage size, when it has one, as
                    // the task size.
                    waitForVodDetail();
                    throwIfError();
                    // GenseeVodDownloadTask reads gensee_record_path back from this extra data
                    // when it has to resolve the vod id again.
                    jsonObject.put("gensee_record_path", recordUrl);
                    repository.setExtraData(jsonObject.toString());
                    repository.save();
                    DownloadTaskListener.ParseResult parseResult = DownloadTaskListener.ParseResult.create();
                    // The "gensee_record" tag is the value RecordDownloadTaskFactory.createProbe
                    // matches to pick GenseeRecordProbe.
                    parseResult.addExtra(vodId, "gensee_record");
                    return parseResult;
                } catch (BizException e) {
                    e.printStackTrace();
                    throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
        }
        return super.downloadResource(repository, taskId);
    }

    private void fetchVodObject(String domain, String vodId) throws DownloadException {
        vodSite = new VodSite(AppContext.getAppContext());
        vodSite.setVodListener(this);
        InitParam vodInitParam = new InitParam();
        vodInitParam.setDomain(domain);
        vodInitParam.setNumber(vodId);
        // Login and passwords are sent empty, and the nickname falls back to "unknown" when the
        // cached personal info has none.
        vodInitParam.setLoginAccount("");
        vodInitParam.setLoginPwd("");
        vodInitParam.setVodPwd("");

        personalInfo = PersonalInfoCache.getPersonalInfo();
        vodInitParam.setNickName(personalInfo != null && !TextUtils.isEmpty(personalInfo.getNickName()) ? personalInfo.getNickName() : "unknown");
        vodInitParam.setServiceType(ServiceType.ST_TRAINING);


        // A new latch per request, made before the request so its callback finds it; no error yet
        // for this request.
        error = null;
        latch = new CountDownLatch(1);
        // The result comes back through onVodObject or onVodErr, which release the latch awaited
        // below.
        vodSite.getVodObject(vodInitParam);
        try {
            latch.await();
            if (error != null) {
                throw error;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new InterruptTaskException();
        }
    }

    /**
     * An empty vodId means the vod object lookup returned no id.
     */
    private void validateVodId() throws DownloadException {
        if (error != null) {
            throw error;
        }
        if (TextUtils.isEmpty(vodId)) {
            throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
        }
    }

    /**
     * A detail, also a null one, or onVodErr releases this wait.
     */
    private void waitForVodDetail() throws DownloadException {
        // A new latch is needed because the one from fetchVodObject has already been released;
        // reusing it would not wait at all.
        latch = new CountDownLatch(1);
        vodSite.getVodDetail(vodId);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interruption here is reported as FileSizeInvalidException, not
            // InterruptTaskException as in fetchVodObject.
            throw new FileSizeInvalidException();
        }
    }

    private void throwIfError() throws DownloadException {
        if (error != null) {
            throw error;
        }
    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

    @Override
    public void onVodErr(int errorCode) {
        GenseeLog.d("Up91VideoRepositoryHandler", "onVodErr " + errorCode);
        // The error is set before countDown, so the thread released from await always sees it.
        error = new DownloadException(DownloadInitializer.ERROR_GENERIC);
        latch.countDown();
    }

    @Override
    public void onVodObject(String vodId) {
        GenseeLog.d("Up91VideoRepositoryHandler", "onVodObject " + vodId);
        this.vodId = vodId;
        latch.countDown();
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        GenseeLog.d("Up91VideoRepositoryHandler", "onVodDetail " + vodObject);
        // The task size is updated only when a detail object arrives; the latch is released either
        // way.
        if (vodObject != null) {
            DownloadTask downloadTask = repository.getDownloadTask();
            downloadTask.setFileSize(vodObject.getStorage());
            downloadTask.save();
        }
        latch.countDown();
    }
}
