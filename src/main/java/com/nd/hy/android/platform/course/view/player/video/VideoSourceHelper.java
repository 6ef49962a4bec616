/*
 * Supplies a course video's playable content to the player. A completed download is handed to
 * OfflineVideoGetter. Otherwise the video record and then its URL list are fetched from
 * CourseService. Once the URLs arrive, any linked document and in-video questions are wired to the
 * VideoDocSession and ExerciseController found under the same contentKey, and then the Video list
 * is passed to the callback. All query results are observed on the Android main thread.
 */
package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;

import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.data.model.DocRelation;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;
import com.nd.hy.android.platform.course.data.model.WordRelation;
import com.nd.hy.android.platform.course.data.service.impl.CourseService;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.reader.ReaderLoader;
import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.core.callback.ContentCallback;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.model.VideoDocPage;
import com.nd.hy.android.video.exercise.ExerciseController;
import com.nd.hy.android.video.exercise.ExerciseModeSource;
import com.nd.hy.android.video.exercise.mode.ExerciseMode;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;
import com.nd.hy.android.video.util.VideoTypeDetector;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 课程视频的来源：下载完成的用离线文件（OfflineVideoGetter），否则向课程数据服务查视频和播放地址；
 * 视频关联的课件交给视频课件会话，按关系表的时间点翻页。
 */
public class VideoSourceHelper implements PlayerCallback.ContentProvider {

    /**
     * The position in this array is the server quality number, so 0 is Low and 4 is HD.
     */
    private static final Quality[] QUALITIES = {Quality.Low, Quality.Smooth, Quality.Standard, Quality.SD, Quality.HD};

    private final String contentKey;
    private final Context context;
    private final ResourceProvider provider;

    /**
     * contentKey is the key under which this player's VideoDocSession and ExerciseController are
     * looked up, so it must match the key the player registered them with.
     */
    public VideoSourceHelper(String contentKey, Context context, ResourceProvider provider) {
        this.contentKey = contentKey;
        this.context = context;
        this.provider = provider;
    }

    @Override
    public void load(final ContentCallback callback) {
        DownloadTask task = provider.getDownloadTask();
        // A task that is absent or not yet completed falls through to the online path.
        if (task != null && task.isCompleted()) {
            new OfflineVideoGetter(contentKey, context, provider).load(callback, task);
            return;
        }
        final String videoId = provider.getPlatformResource().getResourceId();
        final CourseService service = provider.getDataLayer().getResourceService();
        // The URL query is nested inside the video query so that the VideoResource is still in
        // scope when the URLs arrive. A failure in either query ends in onContentLoadingFailed,
        // and the exception keeps the original throwable as its cause.
        service.queryVideo(videoId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoResource>() {
                    @Override
                    public void call(final VideoResource resource) {
                        service.queryVideoUrl(videoId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<VideoFileUrl>>() {
                                    @Override
                                    public void call(List<VideoFileUrl> urls) {
                                        // A linked id that is null or not positive means there is
                                        // nothing linked. Both the document and the question
                                        // hookups are set up before the player receives its
                                        // videos.
                                        if (resource.getLinkDocumentId() != null && resource.getLinkDocumentId() > 0) {
                                            openDocument(service, videoId, String.valueOf(resource.getLinkDocumentId()));
                                        }
                                        if (resource.getLinkWordId() != null && resource.getLinkWordId() > 0) {
                                            loadWords(service, videoId);
                                        }
                                        callback.onContentLoadingComplete(toVideos(urls));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        callback.onContentLoadingFailed(new Exception(throwable.getMessage(), throwable));
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onContentLoadingFailed(new Exception(throwable.getMessage(), throwable));
                    }
                });
    }

    /**
     * 每个播放地址一个视频；清晰度 0-4 对应 Low 到 HD
     */
    private List<Video> toVideos(List<VideoFileUrl> urls) {
        List<Video> videos = new ArrayList<Video>();
        if (urls == null) {
            return videos;
        }
        for (VideoFileUrl fileUrl : urls) {
            // A missing quality falls back to 2 (Standard), and other values are clamped into
            // 0..4. For example, 7 becomes 4 (HD) and -1 becomes 0 (Low).
            int quality = fileUrl.getQuality() == null ? 2 : Math.max(0, Math.min(QUALITIES.length - 1, fileUrl.getQuality()));
            // Every URL of one entry becomes a separate Video with that entry's quality, so two
            // URLs at quality 1 give two Smooth videos.
            for (String url : fileUrl.getUrls()) {
                Video video = new Video();
                video.setVideoUrl(url);
                video.setVideoId(provider.getPlatformResource().getResourceId());
                video.setTitle(provider.getPlatformResource().getTitle());
                video.setQuality(QUALITIES[quality]);
                video.setType(VideoTypeDetector.detectType(url));
                video.putBoolean("has_next_resource", provider.getPlatformResource().isHasNextResource());
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * 视频内练习：习题插件首次播放时要题，每个时间点一道题，带上它的题目 id（在线时未答）
     */
    private void loadWords(final CourseService service, final String videoId) {
        // Only the listener is installed at this point. The question query runs later, when the
        // controller calls setModeListener.
        ExerciseController.getOrCreate(contentKey).setListener(new ExerciseModeSource() {
            @Override
            public void setModeListener(final ModeListener listener) {
                service.queryVideoWord(videoId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<VideoWord>() {
                            @Override
                            public void call(VideoWord word) {
                                List<WordRelation> relations = word == null ? null : word.getWordRelations();
                                // With no word record or no relations, onModeChanged is never
                                // called, so the video plays without questions.
                                if (relations == null || relations.isEmpty()) {
                                    return;
                                }
                                ExerciseMode mode = new ExerciseMode();
                                for (WordRelation relation : relations) {
                                    VideoQuestion question = new VideoQuestion();
                                    // Each relation becomes one question carrying all of its
                                    // question ids, and it is shown at the relation's duration.
                                    for (Integer id : relation.getQuestionIds()) {
                                        question.addQuestionId(id);
                                    }
                                    question.setQuestionInTime(relation.getDuration());
                                    mode.addQuestion(question);
                                }
                                listener.onModeChanged(mode);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed question query is only logged, and the listener is left
                                // without a mode.
                                ErrorLogger.error(throwable);
                            }
                        });
            }
        });
    }

    /**
     * 关联课件（播放器配置了课件插件时）：第一组图片作为页，页的时间点取视频与课件的关系
     */
    private void openDocument(final CourseService service, final String videoId, final String documentId) {
        VideoDocSession session = VideoDocSession.find(contentKey);
        // Without a session under this contentKey, no document plugin is active, so the linked
        // document is skipped.
        if (session == null) {
            return;
        }
        session.openDocument(new ReaderLoader() {
            @Override
            public void loadDocument(final DocLoadingCallback callback) {
                // The reader is told that loading has started before either query runs.
                callback.onDocLoadingStart();
                service.queryDocument(documentId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DocumentResource>() {
                            @Override
                            public void call(final DocumentResource resource) {
                                // The video-to-document relation is fetched only after the
                                // document itself has loaded, so both are available to
                                // buildDocument.
                                service.queryVideoRelatedDoc(videoId)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<VideoDocRelation>() {
                                            @Override
                                            public void call(VideoDocRelation relation) {
                                                callback.onDocLoadingComplete(buildDocument(resource, relation));
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // Failures in either document query are reported
                                                // with the message only.
                                                callback.onDocLoadingFailed(new Exception(throwable.getMessage()));
                                            }
                                        });
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                callback.onDocLoadingFailed(new Exception(throwable.getMessage()));
                            }
                        });
            }
        });
    }

    private static Document buildDocument(DocumentResource resource, VideoDocRelation relation) {
        Document document = new Document(resource.getTitle());
        document.setDocType(Document.Type.IMAGE);
        // Only the first file item is used. Without a file item or a host, the document has a
        // title but no pages.
        DocFileItem item = resource.getFiles() == null || resource.getFiles().isEmpty() ? null : resource.getFiles().get(0);
        if (item == null || resource.getHosts() == null || resource.getHosts().isEmpty()) {
            return document;
        }
        // The base URI is the first host followed by the item path and a trailing "/". Each page
        // stores only its file name.
        document.setDocUri(resource.getHosts().get(0) + item.getPath() + "/");
        List<DocRelation> relations = relation == null ? null : relation.getRelations();
        List<String> names = item.getFileNames();
        for (int i = 0; i < names.size(); i++) {
            VideoDocPage page = new VideoDocPage();
            // Page numbers start at 1.
            page.setNumber(i + 1);
            page.setPageUrl(names.get(i));
            // Times are taken from the relations only when their count equals the page count. For
            // example, 3 pages with 2 relations give every page Integer.MAX_VALUE.
            page.setDuration(relations != null && relations.size() == names.size() ? relations.get(i).getDuration() : Integer.MAX_VALUE);
            document.addPage(page);
        }
        return document;
    }
}
