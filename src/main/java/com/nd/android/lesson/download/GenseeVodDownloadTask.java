/*
 * Downloads one Gensee recording resource with VodDownLoader and blocks the calling thread until a
 * callback ends the download. After a one-second pause and an interrupt check, it looks up the vod
 * object by the resource's uri. If that fails, it resolves the id again through VodSite from the
 * stored gensee_record_path and saves a changed id onto the resource. It then settles the local
 * path, starts the download and polls every 500 ms a static downloading flag shared by all
 * instances. onDLFinish, onDLError and onDLStop clear that flag, and position callbacks feed the
 * shared reporter.
 */
package com.nd.android.lesson.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.utils.GenseeLog;
import com.gensee.vod.VodMr;
import com.gensee.vod.VodSite;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.exception.InterruptTaskException;
import com.nd.hy.android.download.core.service.http.task.AbstractResourceTask;
import com.nd.hy.android.download.core.service.http.task.ProgressReporter;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class GenseeVodDownloadTask extends AbstractResourceTask implements VodDownLoader.OnDownloadListener, VodSite.OnVodListener {
    protected static final String TAG = GenseeVodDownloadTask.class.getSimpleName();
    // 下载进行中标记，由下载回调清除
    private static boolean downloading;
    VodDownLoader downloader;
    /**
     * Starts at -1 so that the first position, even 0, is always reported.
     */
    int lastPosition = -1;
    DownloadException error;
    CountDownLatch latch;
    VodSite vodSite;
    PersonalInfo personalInfo;
    String vodId;
    /**
     * Set before the downloader is stopped on interruption, so the onDLStop that follows is not
     * recorded as an error.
     */
    boolean interrupted;

    public GenseeVodDownloadTask(Context accessContext, DownloadResource item, ProgressReporter reporter) {
        super(accessContext, item, reporter);
    }

    @Override
    public void execute() throws DownloadException {

        // NOTE: wait for a moment before do download.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new InterruptTaskException();
        }

        try {
            reporter.checkInterrupted();
        } catch (InterruptTaskException e) {
            // Marking the task interrupted here means a later onDLStop callback is ignored.
            interrupted = true;
            throw e;
        }
        String recordId = resource.getUri();
        // A null result means the downloader has no object for this id, so the id is resolved
        // again from the repository's stored URL.
        VodObject vod = VodMr.getIns().getVodObjById(recordId);
        if (vod == null) {
            try {
                JSONObject jsonObject = new JSONObject(resource.getRepository().getExtraData());
                // A missing gensee_record_path key throws JSONException, which becomes a
                // DownloadException carrying its message.
                String recordUrl = jsonObject.getString("gensee_record_path");
                Uri uri = Uri.parse(recordUrl);
                fetchVodObject(uri.getAuthority(), uri.getQueryParameter("id"));
                if (error != null) {
                    throw error;
                }
                if (TextUtils.isEmpty(vodId)) {
                    throw new DownloadException(DownloadInitializer.ERROR_INVALID_PARAM);
                }
                // When the resolved id differs, for example "a1" resolving to "b2", the resource's
                // uri is saved as "b2" and later runs use that id.
                if (!recordId.equals(vodId)) {
                    Log.w("GenseeDlFileThread", "mVodId changed, from " + recordId + " to " + vodId);
                    recordId = vodId;
                    resource.setUri(recordId);
                    resource.save();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new DownloadException(e.getMessage());
            }

        }
        String localPath;
        // First run: the root gets "/0/<recordId>/" appended, where "0" matches the downloader's
        // second argument. Later runs take the root back from the stored path. For "/r/0/abc/"
        // the last "/0/" is at 2, plus 1 gives 3, which leaves "/r/".
        if (TextUtils.isEmpty(resource.getLocalPath())) {
            localPath = DownloadManager.getInstance().getRootDirectory() + File.separator;
            resource.setLocalPath(localPath + "0" + File.separator + recordId + File.separator);
            resource.save();
        } else {
            String lp = resource.getLocalPath();
            // If the stored path has no "/0/" segment, lastIndexOf gives -1 and adding 1 gives 0,
            // so the root becomes an empty string.
            localPath = lp.substring(0, lp.lastIndexOf(File.separator + "0" + File.separator) + 1);
        }
        downloader = VodDownLoader.instance(context, "0", this, localPath);
        // Automatic download of the next item is turned off, so only this recordId is fetched.
        downloader.setAutoDownloadNext(false);
        // A result of 0 means the download started; every other result ends this method with an
        // exception.
        int downloadResult = downloader.download(recordId);
        switch (downloadResult) {
            case 0:
                downloading = true;
                while (downloading) {
                    try {
                        reporter.checkInterrupted();
                        // An error set by onDLError or onDLStop ends the wait right away and is
                        // rethrown after the downloader is not stopped.
                        if (error != null) {
                            throw error;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            throw new InterruptTaskException();
                        }
                    } catch (InterruptTaskException e) {
                        // On interruption the downloader is stopped and released before the
                        // exception goes back to the task runner.
                        interrupted = true;
                        downloader.stop(recordId);
                        downloader.release();
                        throw e;
                    }
                }
                // The loop ends when a callback clears the flag; a set error tells a stop or
                // failure apart from onDLFinish.
                if (error != null) {
                    throw error;
                }
                break;
            // Each nonzero result from 1 to 6 becomes a DownloadException with a fixed message,
            // and any other result gives "UNKNOWN".
            case 1:
                throw new DownloadException("录制件已在下载队列中");
            case 2:
                throw new DownloadException("当前已有下载任务 。目前的机制是单任务下载");
            case 3:
                throw new DownloadException("SD卡异常");
            case 4:
                throw new DownloadException("目标不存在");
            case 5:
                throw new DownloadException("传入参数为空");
            case 6:
                throw new DownloadException("下载地址为空");
            default:
                throw new DownloadException("UNKNOWN");
        }
    }

    /**
     * Blocks until onVodObject stores the id or onVodErr stores an error; either one releases the
     * latch.
     */
    private void fetchVodObject(String domain, String vodId) throws DownloadException {
        vodSite = new VodSite(AppContext.getAppContext());
        vodSite.setVodListener(this);
        InitParam vodInitParam = new InitParam();
        vodInitParam.setDomain(domain);
        vodInitParam.setNumber(vodId);
        vodInitParam.setLoginAccount("");
        vodInitParam.setLoginPwd("");
        vodInitParam.setVodPwd("");

        personalInfo = PersonalInfoCache.getPersonalInfo();
        vodInitParam.setNickName(personalInfo != null && !TextUtils.isEmpty(personalInfo.getNickName()) ? personalInfo.getNickName() : "unknown");
        vodInitParam.setServiceType(ServiceType.ST_TRAINING);


        latch = new CountDownLatch(1);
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

    @Override
    public void onDLStart(String vid) {
        GenseeLog.d(TAG, "onDLStart " + vid);
    }

    @Override
    public void onDLPosition(String vid, int pos) {
        // Repeated positions are dropped, so 5, 5, 6 reports only 5 and 6.
        if (lastPosition != pos) {
            lastPosition = pos;
            reporter.reportProgress(lastPosition);
            GenseeLog.d(TAG, "onDLPosition " + vid + " " + pos);
        }
    }

    @Override
    public void onDLStop(String vid) {
        // A stop caused by this task's own interruption is ignored; any other stop fails the
        // download.
        if (!interrupted) {
            error = new DownloadException("voidId " + vid + ", onDLStop");
            downloading = false;
            GenseeLog.d(TAG, "onDLStop " + vid);
        }
    }

    @Override
    public void onDLError(String vid, int nErrCode) {
        // Setting the error together with clearing the flag makes the poll loop end and throw.
        error = new DownloadException("voidId " + vid + ", " + nErrCode);
        downloading = false;
        GenseeLog.d(TAG, "onDLError " + vid + " " + nErrCode);
    }

    @Override
    public void onDLFinish(String vid, String name) {
        // Only finish clears the flag without setting an error, so the download counts as
        // successful.
        downloading = false;
        GenseeLog.d(TAG, "onDLFinish " + vid + " " + name);
    }

    @Override
    public void onDLPrepare(String vid) {
        GenseeLog.d(TAG, "onDLPrepare " + vid);
    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

    @Override
    public void onVodErr(int errorCode) {
        GenseeLog.d("GenseeDownloadFileThread", "onVodErr " + errorCode);
        error = new DownloadException(DownloadInitializer.ERROR_GENERIC);
        latch.countDown();
    }

    @Override
    public void onVodObject(String vodId) {
        GenseeLog.d("GenseeDownloadFileThread", "onVodObject " + vodId);
        this.vodId = vodId;
        latch.countDown();
    }

    /**
     * No detail request is made here, so this callback has nothing to do.
     */
    @Override
    public void onVodDetail(VodObject vodObject) {

    }

}
