/*
 * Supplies documents to the reader, choosing between files already downloaded and data fetched
 * from the server. A completed download task goes straight to OfflineDocResourceGetter. Otherwise
 * the resource description is queried: images and HTML5 content open from server addresses, while
 * a PDF is downloaded first. The shared DownloadProgressListener forwards download speed to the
 * callback and, when the matching task pauses, hands the task back to OfflineDocResourceGetter.
 * Errors from the query or from the download end in onDocLoadingFailed.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.download.core.DownloadError;
import com.nd.hy.android.download.core.EmptyDownloadListener;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.android.reader.ReaderLoader;
import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;

import java.util.List;

/**
 * 实现文档阅读的资源加载逻辑
 * <p>
 * 加载资源时会分两种模式：1）本地资源 2）在线资源
 * </p>
 *
 */
public class ResourceDocLoader extends ReaderLoader {

    private ResourceProvider provider;

    private PlayerHost player;

    /**
     * One listener per loader; each PDF download replaces its callback, so only the latest
     * loadDocument call receives its events.
     */
    private DownloadProgressListener listener = new DownloadProgressListener();

    public ResourceDocLoader(PlayerHost player, ResourceProvider provider) {
        this.provider = provider;
        this.player = player;
    }

    @Override
    public void loadDocument(DocLoadingCallback callback) {
        // Start is reported before either path is taken, so every load begins with
        // onDocLoadingStart.
        callback.onDocLoadingStart();
        DownloadTask task = provider.getDownloadTask();
        // A missing or unfinished task means nothing usable is on disk yet, so the server is asked
        // instead.
        if (task != null && task.isCompleted()) {
            loadOfflineDocument(callback, task);
        } else {
            queryOnlineDocument(callback);
        }
    }

    /**
     * 用离线资源加载文档
     *
     * @param task 下载任务
     */
    private void loadOfflineDocument(DocLoadingCallback callback, DownloadTask task) {
        new OfflineDocResourceGetter(provider, player).loadDocument(callback, task);
    }

    /**
     * 查询服务端资源
     */
    private void queryOnlineDocument(final DocLoadingCallback callback) {
        provider.getDataLayer()
                .getResourceService()
                .queryDocument(provider.getPlatformResource().getResourceId())
                .subscribe(new rx.functions.Action1<DocumentResource>() {
                    @Override
                    public void call(DocumentResource resource) {
                        handleDocument(resource);
                    }

                    public void handleDocument(DocumentResource resource) {
                        Document document = null;
                        OfflineDocResourceGetter.FileType fileType = OfflineDocResourceGetter.resolveFileType(resource);
                        switch (fileType) {
                        case PDF: // PDF
                            // PDFs are not opened from the server: the file is queued for download
                            // and followed through the listener.
                            openPdfDocument(callback);
                            break;
                        case IMAGE: // 图片
                        case IMAGEGROUP: // 折叠图片
                            // Builds the same page list as
                            // OfflineDocResourceGetter.buildImageDocument does without local
                            // files: a base of first host plus item path plus slash, with one page
                            // per file name.
                            document = new Document(resource.getTitle());
                            document.setId(provider.getPlatformResource().getResourceId());
                            document.setDocType(Document.Type.IMAGE);
                            List<DocFileItem> docFileItems = resource.getFiles();
                            DocFileItem item = null;
                            for (int i = 0; i < docFileItems.size(); i++) {
                                DocFileItem fileItem = docFileItems.get(i);
                                if (fileItem.getType().equalsIgnoreCase("image")
                                    || fileItem.getType().equalsIgnoreCase("imagegroup")) {
                                    item = fileItem;
                                    break;
                                }
                            }
                            if (item != null) {
                                String baseURL = resource.getHosts().get(0) + item.getPath() + "/";
                                document.setDocUri(baseURL);
                                List<String> names = item.getFileNames();
                                for (int i = 0; i < names.size(); i++) {
                                    Page page = new Page();
                                    page.setPageUrl(names.get(i));
                                    document.addPage(page);
                                }
                                callback.onDocLoadingComplete(document);
                            } else {
                                // A file list with no image or imagegroup item fails the load.
                                callback.onDocLoadingFailed(new Exception());
                            }
                            break;
                        case HTML5:
                            if (player.getHostActivity() != null) {
                                document = new Document(resource.getTitle());
                                document.setId(provider.getPlatformResource().getResourceId());
                                // The entry page sits under the first host, as in the offline
                                // getter's undownloaded HTML5 case, and true is passed to the web
                                // view the same way.
                                document.setDocUri(resource.getHosts().get(0) + "threescreen/index.html");
                                player.finish();
                                callback.onDocLoading(100);
                                WebViewActivity.start(player.getHostActivity(), document, true);
                            }
                            break;
                        }

                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // The failure is posted to the main looper after 100 ms, so the callback
                        // runs on the main thread whatever thread the query failed on; only the
                        // message of the original throwable is kept.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDocLoadingFailed(new Exception(throwable.getMessage()));
                            }
                        }, 100);
                    }
                });
    }

    /**
     * 开始下载并监听下载任务；
     */
    private void openPdfDocument(final DocLoadingCallback callback) {
        // The callback is stored before enqueueing, so that listener events for the task can reach
        // it.
        listener.setCallback(callback);
        CourseResourceHelper.enqueueResource(provider.getPlatformCourseInfo(), provider.getPlatformResource(), listener);
    }

    public class DownloadProgressListener extends EmptyDownloadListener {

        private DocLoadingCallback callback;

        private DownloadTask task;

        public void setCallback(DocLoadingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTaskSpeedChanged(long taskId, int downloadSpeed) {
            ensureTask();

            // Events for other downloads are ignored by comparing task ids; the download speed
            // value is passed on as the loading figure.
            if (task != null && task.getTaskId() == taskId) {
                callback.onDocLoading(downloadSpeed);
            }

        }

        @Override
        public void onTaskPaused(long taskId) {
            ensureTask();

            if (task != null && task.getTaskId() == taskId) {
                // The task is read again so that its current state decides, in
                // OfflineDocResourceGetter, between local files and server addresses.
                task = provider.getDownloadTask();
                loadOfflineDocument(callback, task);
            }
        }

        @Override
        public void onTaskError(long taskId, DownloadError error) {
            ensureTask();

            if (task != null && task.getTaskId() == taskId) {
                callback.onDocLoadingFailed(new Exception(error.getMessage()));
            }
        }

        /**
         * Caches the provider's download task on first use; while the provider returns null, each
         * event asks again.
         */
        private void ensureTask() {
            if (task == null) {
                task = provider.getDownloadTask();
            }
        }
    }

}
