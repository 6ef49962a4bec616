/*
 * Builds a reader Document from a download task and passes it to a DocLoadingCallback, using files
 * on disk when the task has them and server addresses when it does not. loadDocument first reads
 * the DocumentResource stored in the task's first repository and classifies it with
 * resolveFileType. The type sets the order in which the builders are tried: a PDF type tries the
 * PDF and then local images, and the image types try images and then the PDF. HTML5 content is not
 * handed to the callback as a document; the player is finished and a web view activity is started
 * instead.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.player.FileCryptHelper;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDocResourceGetter {

    /**
     * Kinds of content the reader can show; resolveFileType picks one and loadDocument switches on
     * it. Each value carries a lowercase name, which getValue returns.
     */
    public enum FileType {
        PDF("pdf"),

        IMAGE("image"),

        IMAGEGROUP("imagegroup"),

        HTML5("html5");

        String mValue;

        FileType(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private ResourceProvider provider;

    private PlayerHost player;

    /**
     * Type resolved by the latest loadDocument call; it is set before the switch and is read only
     * inside it.
     */
    private FileType fileType;

    public OfflineDocResourceGetter(ResourceProvider provider, PlayerHost player) {
        this.provider = provider;
        this.player = player;
    }

    public void loadDocument(DocLoadingCallback callback, DownloadTask task) {
        // Null when the repository extra data cannot be parsed; resolveFileType then falls back to
        // the course-wide type name.
        DocumentResource documentResource = readDocumentResource(task);
        fileType = resolveFileType(documentResource);
        Document document = null;
        switch (fileType) {
        // A PDF resource may ship only page images, so when no downloaded file qualifies as a PDF
        // the local .jpg pages are tried before the load fails.
        case PDF: // PDF
            document = buildPdfDocument(provider.getPlatformResource().getResourceId(),
                                        provider.getPlatformResource().getTitle(),
                                        task.getResources());
            if (document == null) { // 没有PDF时，尝试从图片生成文档
                document = buildImageDocument(provider.getPlatformResource().getResourceId(),
                                              provider.getPlatformResource().getTitle(),
                                              documentResource,
                                              task.getResources());
            }
            if (document != null) {
                callback.onDocLoadingComplete(document);
            } else {
                callback.onDocLoadingFailed(new Exception());
            }
            break;
        case IMAGE: // 图片
        case IMAGEGROUP: // 折叠图片
            // A completed task uses its local page files; otherwise passing null makes
            // buildImageDocument build page URLs from the resource's first host.
            if (task.isCompleted()) {
                //本地有图片资源
                document = buildImageDocument(provider.getPlatformResource().getResourceId(),
                                              provider.getPlatformResource().getTitle(),
                                              documentResource,
                                              task.getResources());
            } else {
                //本地没有图片资源，生成网络地址
                document = buildImageDocument(provider.getPlatformResource().getResourceId(),
                                              provider.getPlatformResource().getTitle(),
                                              documentResource,
                                              null);
            }
            if (document != null) {
                callback.onDocLoadingComplete(document);
            } else {
                //pdf资源已经下载好，并且PDF插件可用，就解析PDF资源；
                if (task.isCompleted() && isPdfPluginAvailable()) {
                    document = buildPdfDocument(provider.getPlatformResource().getResourceId(),
                                            provider.getPlatformResource().getTitle(),
                                            task.getResources());
                    if (document != null) {
                        callback.onDocLoadingComplete(document);
                        // Leaving the switch here skips the failure report below.
                        break;
                    }
                }
                callback.onDocLoadingFailed(new Exception());
            }
            break;
        case HTML5:
            // Without a host activity no web view can be started, so nothing is opened and the
            // callback gets no result.
            if (player.getHostActivity() != null) {
                document = new Document(task.getTitle());
                document.setId(provider.getPlatformResource().getResourceId());
                if (task.isCompleted()) {
                    // The local path of the first downloaded resource becomes the entry point of
                    // the content.
                    document.setDocUri(task.getResources().get(0).getLocalPath());
                    // The player is finished and progress is reported as 100 before the web view
                    // starts, because the content is shown in a separate activity rather than in
                    // the reader.
                    player.finish();
                    callback.onDocLoading(100);
                    WebViewActivity.start(player.getHostActivity(), document);
                } else {
                    // The entry page sits under the first host, so host H gives
                    // Hthreescreen/index.html; the extra true argument is passed only on this
                    // path.
                    document.setDocUri(documentResource.getHosts().get(0) + "threescreen/index.html");
                    player.finish();
                    callback.onDocLoading(100);
                    WebViewActivity.start(player.getHostActivity(), document, true);
                }
            }
            break;
        }
    }

    /**
     * 从本地下载文件生成PDF格式的文档;
     */
    private Document buildPdfDocument(String id, String title, List<DownloadResource> resources) {
        // Picks the first resource tagged "document" whose URI contains ".pdf"; it returns null
        // when none matches, so callers can try images instead.
        DownloadResource pdf = null;
        for (DownloadResource resource : resources) {
            if ("document".equals(resource.getExtraData()) && resource.getUri().indexOf(".pdf") != -1) {
                pdf = resource;
                break;
            }
        }
        if (pdf == null) {
            return null;
        }
        Document document;
        document = new Document(title);
        document.setDocType(Document.Type.PDF);
        document.setId(id);
        document.setDocUri(pdf.getLocalPath());
        // The reader opens the file at its local path, so that path goes through
        // FileCryptHelper.decrypt first; ReaderController.cleanUpReader calls encrypt on the same
        // URI when a PDF reader is released.
        FileCryptHelper.decrypt(document.getDocUri());

        return document;
    }

    /**
     * Detects the optional PDF plugin by whether its render class can be loaded; a missing class
     * is printed and yields false rather than an exception.
     */
    public static boolean isPdfPluginAvailable() {
        boolean isPdfPluginAvailable = false;
        try {
            Class.forName("com.nd.hy.android.reader.pdf.PdfRenderPlugin");
            isPdfPluginAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            isPdfPluginAvailable = false;
        }
        return isPdfPluginAvailable;

    }

    /**
     * 获取文件类型
     */
    public static FileType resolveFileType(DocumentResource doc) {
        // Order matters: a "threescreen" play format or document type 1 is taken as HTML5 before
        // type 2 is checked for IMAGEGROUP. A null resource or any other type falls through to the
        // course-wide type name, which gives IMAGE for "image" and PDF for anything else.
        if (doc != null
                && (doc.getPlayFormat().equals("threescreen") || (doc.getDocumentType() != null && doc.getDocumentType() == 1))) {
            return FileType.HTML5;
        } else if (doc != null && doc.getDocumentType() != null && doc.getDocumentType() == 2) {
            return FileType.IMAGEGROUP;
        }
        return CourseResourceHelper.getDocumentTypeName().equals("image") ? FileType.IMAGE : FileType.PDF;
    }

    /**
     * 生成图片格式的文档，本地资源为空时使用网络地址
     */
    private Document buildImageDocument(String id,
                                        String title,
                                        DocumentResource documentResource,
                                        List<DownloadResource> localResources) {
        Document document = new Document(title);
        document.setDocType(Document.Type.IMAGE);
        document.setId(id);
        // Online branch: pages come from the first file item whose type is image or imagegroup in
        // any letter case; a resource with no such item returns null.
        if (localResources == null) { // 处理Html形态的折叠文件，根据图片名称生成Page列表
            List<DocFileItem> docFileItems = documentResource.getFiles();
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
                // Pages hold only file names, and the base is the first host, then the item path,
                // then a slash; host H and path P give HP/.
                String baseURL = documentResource.getHosts().get(0) + item.getPath() + "/";
                document.setDocUri(baseURL);
                List<String> names = item.getFileNames();
                for (int i = 0; i < names.size(); i++) {
                    Page page = new Page();
                    page.setPageUrl(names.get(i));
                    document.addPage(page);
                }
            } else {
                return null;
            }
        } else { // 离线，根据下载下来的文件构建带页码的Page列表
            // Offline branch: each resource tagged "document" whose URI contains ".jpg" becomes a
            // page, in list order.
            if (localResources.size() > 0) {
                for (int i = 0; i < localResources.size(); i++) {
                    DownloadResource downloadResource = localResources.get(i);
                    if (downloadResource.getExtraData().equals("document")
                        && downloadResource.getUri().indexOf(".jpg") != -1) {
                        Page page = new Page();
                        // The number is the index in the full resource list, not the position
                        // among pages: resources [pdf, a.jpg, b.jpg] give pages numbered 1 and 2.
                        page.setNumber(i);
                        page.setPageUrl(downloadResource.getLocalPath());
                        document.addPage(page);
                    }
                }
                // No matching images, like an empty list, yields null, so loadDocument can try the
                // PDF or report failure.
                if (document.getPageList().isEmpty()) {
                    document = null;
                }
            } else {
                document = null;
            }
        }
        return document;
    }

    /**
     * Reads the first repository's extra data as JSON, takes the string under
     * "repoExtraDataDocument" and maps it with the course ObjectMapper; any JSON or mapping error
     * is printed and null is returned.
     */
    private DocumentResource readDocumentResource(DownloadTask task) {
        DocumentResource resource = null;
        ResourceRepository rep = task.getRepositories().get(0);
        try {
            JSONObject jsonObject = new JSONObject(rep.getExtraData());
            String string = jsonObject.getString("repoExtraDataDocument");
            ObjectMapper mapper = CourseResourceHelper.getObjectMapper();
            resource = mapper.readValue(string, DocumentResource.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resource;
    }

}
