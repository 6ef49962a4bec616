/*
 * Builds playable content from a finished download task's local files. Each resource is sorted by
 * its extra-data tag: "video" resources become Video items, "document" resources become pages of a
 * single image Document, and "subtitle" resources become Subtitle entries. Link ids read from the
 * first repository's extra-data JSON decide whether the document is opened in VideoDocSession and
 * whether ExerciseController gets a question source. Subtitles are handed to SubtitleController.
 * All three are looked up by contentKey. Every video file goes through FileCryptHelper.decrypt
 * before the ContentCallback receives the list; VideoPlayer.cleanupLocalFiles encrypts the videos
 * flagged isLocalFile again.
 */
package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.data.model.DocRelation;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;
import com.nd.hy.android.platform.course.data.model.WordRelation;
import com.nd.hy.android.platform.course.data.model.deprecated.VideoResourceV2;
import com.nd.hy.android.platform.course.view.player.FileCryptHelper;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.reader.ReaderLoader;
import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.hy.android.video.core.callback.ContentCallback;
import com.nd.hy.android.video.core.model.HwAcceleration;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Subtitle;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.doc.VideoDocSession;
import com.nd.hy.android.video.doc.model.VideoDocPage;
import com.nd.hy.android.video.util.VideoTypeDetector;
import com.nd.hy.android.video.exercise.ExerciseController;
import com.nd.hy.android.video.exercise.ExerciseModeSource;
import com.nd.hy.android.video.exercise.mode.ExerciseMode;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;
import com.nd.hy.android.video.plugins.subtitle.SubtitleController;
import com.nd.hy.android.video.plugins.subtitle.SubtitleSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre/>
 * Description:
 *      从本地获取离线视频
 */
public class OfflineVideoGetter {
    /**
     * The key under which VideoDocSession, ExerciseController and SubtitleController are looked up
     * for this content.
     */
    private String contentKey;

    private ResourceProvider provider;
    private Context context;

    public OfflineVideoGetter(String contentKey, Context context, ResourceProvider provider) {
        this.contentKey = contentKey;
        this.provider = provider;
        this.context = context;
    }


    public void load(final ContentCallback cb, final DownloadTask task) {
        loadContent(cb, task);
    }

    private void loadContent(ContentCallback cb, final DownloadTask task) {
        List<DownloadResource> resources = task.getResources();
        // A task with no resources produces only a failure callback, and none of the controllers
        // are touched.
        if (resources.size() > 0) {
            // Zero means "no link"; the document and exercise setup below only runs for ids
            // greater than zero.
            int documentId = 0;
            int wordId = 0;

            // The VideoResource model is tried first. If it yields null, because of a parse error
            // or a missing key, the same "repoExtraDataVideo" JSON is mapped to VideoResourceV2
            // instead.
            VideoResource videoResource = parseVideoResource(task);
            if (videoResource != null) {
                if (videoResource != null && videoResource.getLinkDocumentId() != null) {
                    documentId = videoResource.getLinkDocumentId();
                }

                if (videoResource != null && videoResource.getLinkWordId() != null) {
                    wordId = videoResource.getLinkWordId();
                }

            } else {
                Log.e("OfflineVideoGetter", "VideoResource is not found, try to get VideoResourceV2");
                VideoResourceV2 resourceV2 = parseVideoResourceV2(task);
                if (resourceV2 != null && resourceV2.getLinkDocumentId() != null) {
                    documentId = resourceV2.getLinkDocumentId();
                }
                if (resourceV2 != null && resourceV2.getLinkWordId() != null) {
                    wordId = resourceV2.getLinkWordId();
                }
            }


            List<Video> videos = new ArrayList<>();
            Document document = null;
            List<Subtitle> subtitles = null;
            // A resource whose tag matches none of the three strings is ignored. The tags are
            // compared exactly, so letter case matters.
            for (DownloadResource r : resources) {
                if (r.getExtraData().equals("video")) {
                    Video video = new Video();
                    video.setVideoUrl(r.getLocalPath());
                    // Every video of the task gets the id and title of the provider's platform
                    // resource, not anything taken from the individual download resource.
                    video.setVideoId(provider.getPlatformResource().getResourceId());
                    video.setQuality(Quality.Standard);
                    video.setType(VideoTypeDetector.detectType(r.getUri()));
                    video.setTitle(provider.getPlatformResource().getTitle());
                    video.setHwAcceleration(HwAcceleration.HW_ACCELERATION_DECODING);
                    video.putBoolean("has_next_resource", provider.getPlatformResource().isHasNextResource());
                    // This flag is what cleanupLocalFiles in VideoPlayer checks before encrypting
                    // a video's file again.
                    video.putBoolean("isLocalFile", true);

                    videos.add(video);
                }

                if (r.getExtraData().equals("document")) {
                    // One Document is created lazily from the first document resource's title.
                    // Later document resources only add pages, so page order follows resource
                    // order.
                    if (document == null) {
                        document = new Document(r.getTitle());
                        document.setId(provider.getPlatformResource().getResourceId());
                        document.setDocType(Document.Type.IMAGE);
                    }

                    VideoDocPage page = new VideoDocPage();
                    page.setPageUrl(r.getLocalPath());
                    document.addPage(page);

                }

                if (r.getExtraData().equals("subtitle")) {
                    if (subtitles == null) {
                        subtitles = new ArrayList<>();
                    }

                    Subtitle subtitle = new Subtitle();
                    subtitle.setTitle(r.getTitle());
                    subtitle.setLocalUrl(r.getLocalPath());
                    subtitles.add(subtitle);
                }
            }

            // The document is opened only when both a positive link id and at least one document
            // page exist. The relation JSON is parsed now, not inside the loader.
            if (documentId > 0 && document != null) {
                final VideoDocRelation docRelation = parseVideoDocRelation(task);

                final Document doc = document;
                VideoDocSession videoDocSession = VideoDocSession.find(contentKey);
                videoDocSession.openDocument(new ReaderLoader() {
                    @Override
                    public void loadDocument(DocLoadingCallback callback) {
                        List<Page> pages = doc.getPageList();
                        final List<DocRelation> relations = docRelation != null ? docRelation.getRelations() : null;
                        // Durations are matched to pages by index, but only when the counts agree;
                        // for example, with 3 pages and 3 relations, page i gets relation i's
                        // duration. With any mismatch, including a missing relation, every page
                        // gets Integer.MAX_VALUE.
                        if (relations != null && relations.size() == pages.size()) {
                            for (int i = 0; i < pages.size(); i++) {
                                ((VideoDocPage) (pages.get(i))).setDuration(relations.get(i).getDuration());
                            }
                        } else {
                            Log.e("VideoDoc", "VideoDocRelation's size does not equal to document's size");

                            for (int i = 0; i < pages.size(); i++) {
                                ((VideoDocPage) (pages.get(i))).setDuration(Integer.MAX_VALUE);
                            }
                        }

                        callback.onDocLoadingComplete(doc);
                    }
                });
            }

            // The word JSON is parsed only when the exercise controller calls setModeListener, not
            // during load.
            if (wordId > 0) {
                ExerciseController
                        .getOrCreate(contentKey)
                        .setListener(new ExerciseModeSource() {
                            @Override
                            public void setModeListener(ModeListener listener) {
                                VideoWord word = parseVideoWord(task);
                                if (word != null) {
                                    List<WordRelation> wordRelations = word.getWordRelations();
                                    if (wordRelations != null && wordRelations.size() > 0) {
                                        ExerciseMode exerciseMode = new ExerciseMode();
                                        // Each WordRelation becomes one VideoQuestion carrying all
                                        // its question ids, shown at its duration and marked as
                                        // answered. With a null word or an empty relation list,
                                        // onModeChanged is never called.
                                        for (int i = 0; i < wordRelations.size(); i++) {
                                            WordRelation r = wordRelations.get(i);

                                            VideoQuestion question = new VideoQuestion();
                                            for (Integer id : r.getQuestionIds()) {
                                                question.addQuestionId(id);
                                            }
                                            question.setQuestionInTime(r.getDuration());
                                            question.setIsAnswered(true);
                                            exerciseMode.addQuestion(question);
                                        }

                                        listener.onModeChanged(exerciseMode);
                                    }
                                }
                            }
                        });
            }

            // Subtitles are kept in memory and handed to the controller as-is when it asks to
            // load.
            if (subtitles != null && !subtitles.isEmpty()) {
                final List<Subtitle> fs = subtitles;
                SubtitleController.getOrCreate(contentKey)
                        .setSubtitleSource(context, new SubtitleSource() {
                            @Override
                            public void load(SubtitleListener callback) {
                                callback.onSubtitlesLoaded(fs);
                            }
                        });
            }

            // Videos are decrypted after the controllers are set up and just before the callback,
            // so the files are in readable form when the player gets the list.
            for (Video v : videos) {
                FileCryptHelper.decrypt(v.getVideoUrl());
            }

            // Called with the video list even when it is empty, as long as the task had some
            // resources.
            cb.onContentLoadingComplete(videos);
        } else {
            cb.onContentLoadingFailed(new Exception("not found resource!"));
        }
    }

    /**
     * Reads the first repository's extra data as JSON and maps the "repoExtraDataVideo" value with
     * the shared ObjectMapper from CourseResourceHelper. A missing key makes JSONObject.get throw
     * JSONException; that and every parse or mapping error are printed, and the method returns
     * null.
     */
    private VideoResource parseVideoResource(DownloadTask task) {
        ResourceRepository repository = task.getRepositories().get(0);

        JSONObject jsonObject;
        VideoResource videoResource = null;
        try {
            jsonObject = new JSONObject(repository.getExtraData());
            String json = jsonObject.get("repoExtraDataVideo").toString();
            videoResource = CourseResourceHelper.getObjectMapper().readValue(json, VideoResource.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return videoResource;
    }

    /**
     * Same lookup as parseVideoResource, but maps the value to VideoResourceV2; it is used only
     * when the first model gave null.
     */
    private VideoResourceV2 parseVideoResourceV2(DownloadTask task) {
        ResourceRepository repository = task.getRepositories().get(0);

        JSONObject jsonObject;
        VideoResourceV2 videoResource = null;
        try {
            jsonObject = new JSONObject(repository.getExtraData());
            String json = jsonObject.get("repoExtraDataVideo").toString();
            videoResource = CourseResourceHelper.getObjectMapper().readValue(json, VideoResourceV2.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return videoResource;
    }

    /**
     * Reads the "repoExtraDataVideoRelation" value. A null result makes the loader fall back to
     * Integer.MAX_VALUE durations.
     */
    private VideoDocRelation parseVideoDocRelation(DownloadTask task) {
        ResourceRepository repository = task.getRepositories().get(0);

        JSONObject jsonObject;
        VideoDocRelation docRelation = null;
        try {
            jsonObject = new JSONObject(repository.getExtraData());
            String json = jsonObject.get("repoExtraDataVideoRelation").toString();
            docRelation = CourseResourceHelper.getObjectMapper().readValue(json, VideoDocRelation.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return docRelation;
    }


    /**
     * Reads the "repoExtraDataVideoWord" value. Errors are printed and give null, which leaves the
     * exercise mode unchanged.
     */
    private VideoWord parseVideoWord(DownloadTask task) {
        ResourceRepository repository = task.getRepositories().get(0);

        JSONObject jsonObject;
        VideoWord videoWord = null;
        try {
            jsonObject = new JSONObject(repository.getExtraData());
            String json = jsonObject.get("repoExtraDataVideoWord").toString();
            videoWord = CourseResourceHelper.getObjectMapper().readValue(json, VideoWord.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return videoWord;
    }
}
