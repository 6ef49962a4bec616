/*
 * Turns a video repository from the download core into a ParseResult listing the files to fetch.
 * downloadResource loads the video and its URL list from the course data layer, blocking on each
 * query. buildTask picks one video file through VideoFileFilter, then adds linked document pages,
 * subtitles and exercise question ids. Each model it loads is serialized with Jackson and stored
 * as a string under its own key in the repository's JSON extra data, which putJsonExtra rewrites
 * at every step. The data layer is injected in the constructor through the shared component.
 */
package com.nd.hy.android.platform.course.view.download;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.model.SubtitleItem;
import com.nd.hy.android.platform.course.data.model.VideoDocRelation;
import com.nd.hy.android.platform.course.data.model.VideoFileItem;
import com.nd.hy.android.platform.course.data.model.VideoFileUrl;
import com.nd.hy.android.platform.course.data.model.VideoResource;
import com.nd.hy.android.platform.course.data.model.VideoWord;
import com.nd.hy.android.platform.course.data.model.WordRelation;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.ComponentHolder;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDownloadHandler extends DownloadResourceHandler {

    @Inject
    CourseDataLayer dataLayer;
    /**
     * Compared with the repository name; being the enum constant's name, renaming
     * ResourceType.VIDEO changes which repositories are accepted.
     */
    public static final String VIDEO_TYPE_NAME = ResourceType.VIDEO.name();

    public VideoDownloadHandler() {
        // dataLayer is filled here from the component held by ComponentHolder.Instance, so it is
        // already set when downloadResource first runs.
        ComponentHolder.Instance.getComponent().injectHandler(this);
    }

    @Override
    public DownloadTaskListener.ParseResult downloadResource(ResourceRepository resourceRepository, long reqId)
            throws DownloadException {
        String name = resourceRepository.getName();
        // A null or different name raises ERROR_UNSUPPORTED_REPOSITORY rather than returning null,
        // so callers can tell an unsupported repository from a missing video.
        if (name == null || !name.equals(VIDEO_TYPE_NAME)) {
            throw new DownloadException(DownloadInitializer.ERROR_UNSUPPORTED_REPOSITORY);
        }
        // toBlocking().first() holds the calling thread until each query emits its first item.
        VideoResource video = dataLayer.getResourceService().queryVideo
                (resourceRepository.getUri()).toBlocking().first();
        List<VideoFileUrl> videoUrls = dataLayer.getResourceService().queryVideoUrl(resourceRepository.getUri()).toBlocking().first();
        // A null video gives a null result and leaves the extra data untouched, although the URL
        // list has already been queried.
        if(video != null){
            String jsonExtraData = resourceRepository.getExtraData();
            resourceRepository.setExtraData(putJsonExtra(jsonExtraData, "repoExtraDataVideo", video));
            return buildTask(resourceRepository, video, videoUrls);
        }
        return null;
    }

    private DownloadTaskListener.ParseResult buildTask(ResourceRepository resourceRepository, VideoResource resource, List<VideoFileUrl> videoUrls) throws DownloadException {
        // Stays null when the video has no files, so callers then get null just as for a missing
        // video.
        DownloadTaskListener.ParseResult parseResult = null;
        if(!resource.getFiles().isEmpty()){
            parseResult = DownloadTaskListener.ParseResult.create();
            // Quality 0 and type -1 make VideoFileFilter accept quality 0 or else the nearest
            // higher level up to 4, and order by type instead of dropping any.
            List<VideoFileItem> files = new VideoFileFilter(0, -1).process(resource.getFiles());
            if(!files.isEmpty()){
                VideoFileItem fileItem = files.get(0);
                // Only the first URL entry whose type and quality both equal the chosen file's is
                // used; if none matches, no video resource is added but documents and subtitles
                // still are.
                for(VideoFileUrl fileUrl: videoUrls){
                    if(fileUrl.getType().equals(fileItem.getType()) && fileUrl.getQuality().equals(fileItem.getQuality())){
                        // With an empty probe path, the returned value is used directly as the
                        // video's download address.
                        String host = findAvailableHost(fileUrl.getUrls(), "");
                        parseResult.addResource(host, null, "video");
                        break;
                    }
                }
            }
            // Document and relation data are fetched only when the video links a document by a
            // positive id.
            if(resource.getLinkDocumentId() > 0){
                Log.d("Handler", "start fetching document");
                DocumentResource documentResource = dataLayer.getResourceService().queryDocument(String.valueOf(resource.getLinkDocumentId())).toBlocking().first();
                resourceRepository.setExtraData(putJsonExtra(resourceRepository.getExtraData(), "repoExtraDataVideoDoc", documentResource));
                List<DocFileItem> docItems = new DocTypeProcessor(CourseResourceHelper.getImageType()).process(documentResource.getFiles());
                if(!docItems.isEmpty()){
                    DocFileItem docItem = docItems.get(0);
                    // findAvailableHost gets the first page's relative path as its probe; each
                    // page URL then becomes that result + path + File.separator + file name.
                    String basePath = findAvailableHost(documentResource.getHosts(), (docItem.getPath() + File.separator + docItem.getFileNames().get(0))) + docItem.getPath() + File.separator;
                    // Five or fewer pages are added without a size; larger sets get sizes derived
                    // from the item's total file size.
                    if(docItem.getFileNames().size() <= 5){
                        for(String image : docItem.getFileNames()) {
                            parseResult.addResource(basePath + image, null, "document");
                        }
                    } else {
                        // Spread the total size evenly; the last file also takes the remainder
                        long fileSize = docItem.getFileSize() / docItem.getFileNames().size();
                        for(String image : docItem.getFileNames()) {
                            parseResult.addResource(basePath + image, null, fileSize, "document");
                        }
                        // Example: 1003 bytes over 6 names gives 167 each (1002 in all), and the
                        // entry at index 5 of the result's resource list is set to 1003 - 1002 +
                        // 167 = 168.
                        parseResult.getResources().get(docItem.getFileNames().size() - 1).setFileSize(docItem.getFileSize() - fileSize * docItem.getFileNames().size() + fileSize);
                    }
                }
                // The relation is looked up by the video's URI, not by the document id, and is
                // stored only when present.
                VideoDocRelation videoDocRelation = dataLayer.getResourceService().queryVideoRelatedDoc(resourceRepository.getUri()).toBlocking().first();
                if(videoDocRelation != null){
                    resourceRepository.setExtraData(putJsonExtra(resourceRepository.getExtraData(), "repoExtraDataVideoRelation", videoDocRelation));
                }
            }
            if(resource.getSubtitles() != null && !resource.getSubtitles().isEmpty()) {
                Log.d("Handler", "start fetching subtitle");
                // Reorders the video's own subtitle list in place. The comparator returns 1 only
                // when the second item is default and the first is not, asking the sort to put
                // that default item first; every other pair compares as equal.
                Collections.sort(resource.getSubtitles(), new Comparator<SubtitleItem>() {
                    @Override
                    public int compare(SubtitleItem o1, SubtitleItem o2) {
                        if(o2.isDefault() && !o1.isDefault()){
                            return 1;
                        }
                        return 0;
                    }
                });
                for(SubtitleItem item: resource.getSubtitles()){
                    // Each subtitle is added with its title as the resource name, in the sorted
                    // order.
                    parseResult.addResource(item.getUrl(), item.getTitle(), "subtitle");
                }
            }
            // Exercises are attached only when the video links a word set by a positive id and
            // CourseResourceHelper.isExerciseDownloaded() is true.
            if(resource.getLinkWordId() > 0 && CourseResourceHelper.isExerciseDownloaded()){
                Log.d("Handler", "start fetching questions");
                VideoWord videoWord = dataLayer.getResourceService().queryVideoWord(resourceRepository.getUri()).toBlocking().first();
                if(videoWord != null){
                    String jsonExtraData = resourceRepository.getExtraData();
                    resourceRepository.setExtraData(putJsonExtra(jsonExtraData, "repoExtraDataVideoWord", videoWord));
                    List<WordRelation> relations = videoWord.getWordRelations();
                    if(relations != null) {
                        for (WordRelation relation : relations) {
                            // One extra per relation, holding that relation's question-id list as
                            // a Gson JSON string.
                            parseResult.addExtra(new Gson().toJson(relation.getQuestionIds()), "videoExercise");
                        }
                    }
                }
            }
        }
        return parseResult;
    }

    /**
     * Parses the current extra data as a JSON object and stores obj's Jackson JSON as a string
     * value under name, replacing any earlier value for that key, then returns the new text. On a
     * JSON or serialization error it returns the input unchanged, so that step's data is dropped
     * without failing the download.
     */
    private String putJsonExtra(String jsonExtraData, String name, Object obj) {
        try {
            JSONObject jsonObject = new JSONObject(jsonExtraData);
            jsonObject.put(name, CourseResourceHelper.getObjectMapper().writeValueAsString(obj));
            jsonExtraData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonExtraData;
    }
}
