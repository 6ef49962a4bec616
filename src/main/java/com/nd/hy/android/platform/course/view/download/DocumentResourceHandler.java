/*
 * Download parse step for repositories named DOCUMENT. It loads the document record by the
 * repository URI, adds that record to the repository extra data, and turns it into the URLs to
 * fetch. A host is picked by probing each in turn through findAvailableHost. Which files are
 * downloaded depends on the play format, the document type and the type name currently set in
 * CourseResourceHelper.
 */
package com.nd.hy.android.platform.course.view.download;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.ComponentHolder;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 DocumentRepository 中的文档信息
 */
public class DocumentResourceHandler extends DownloadResourceHandler {

    public static final String DOCUMENT_TYPE = ResourceType.DOCUMENT.name();

    @Inject
    CourseDataLayer dataLayer;

    public DocumentResourceHandler() {
        // Fields are injected in the constructor, so the component held by ComponentHolder has to
        // exist before a handler is created.
        ComponentHolder.Instance.getComponent().injectTask(this);
    }

    @Override
    public ParseResult downloadResource(ResourceRepository repository, final long downloadTaskId) throws
            DownloadException {

        // The name compared here is the one CourseResourceHelper gives the repository from the
        // resource type; any other name fails with ERROR_UNSUPPORTED_REPOSITORY.
        if (repository.getName() != null && repository.getName().equals(DOCUMENT_TYPE)) {
            ParseResult parseResult = null;
            // Blocks the calling thread until the first emitted document arrives; when the query
            // yields null, the result stays null.
            DocumentResource documentResource = dataLayer.getResourceService().queryDocument
                    (repository.getUri
                            ()).toBlocking().first();
            if (documentResource != null) {
                // Stores the document under repoExtraDataDocument, in the same JSON that already
                // holds the course and resource data.
                repository.setExtraData(addExtraData(repository.getExtraData(), "repoExtraDataDocument",
                        documentResource));
                parseResult = createDownloadTasks(documentResource);
            }
            return parseResult;
        } else {
            throw new DownloadException(DownloadInitializer.ERROR_UNSUPPORTED_REPOSITORY);
        }
    }


    /**
     * 解析DocumentResource下载信息
     */
    private ParseResult createDownloadTasks(DocumentResource resource) throws DownloadException {
        // The result is null when the document has no hosts, and empty when no file qualifies.
        ParseResult parseResult = null;
        if (resource.getHosts().size() != 0) {
            parseResult = ParseResult.create();
            DocTypeProcessor docTypeProcessor;
            // Document type 2 always looks for imagegroup files, whatever name is configured
            // globally.
            if (resource.getDocumentType() == 2) {
                docTypeProcessor = new DocTypeProcessor("imagegroup");
            } else {
                docTypeProcessor = new DocTypeProcessor(CourseResourceHelper.getDocumentTypeName());
            }

            final List<DocFileItem> allFileItems = resource.getFiles();
            // The threescreen format skips the type filter and adds a single .ths file for the
            // first threescreen item, using that item's size.
            if (resource.getPlayFormat().equals("threescreen")) {
                for (DocFileItem item : allFileItems) {
                    if (item.getType().equals("threescreen")) {
                        List<String> list = new ArrayList<>();
                        // 去掉 host 末尾的一个字符后直接拼接 .ths 后缀
                        for (String host : resource.getHosts()) {
                            list.add(host.substring(0, host.length() - 1));
                        }
                        String url = findAvailableHost(list, ".ths");
                        parseResult.addResource(url + ".ths", null, item.getFileSize().intValue(), "document");
                        break;
                    }
                }
            } else {
                final List<DocFileItem> filterItems = docTypeProcessor.process(resource.getFiles());

                /** 过滤出一个 DocFileItem 进行下载 */
                if (!filterItems.isEmpty()) {
                    final DocFileItem docFileItem = filterItems.get(0);
                    /** 没有子文件时直接下载该路径 */
                    if (docFileItem.getFileNames().isEmpty()) {
                        String url = findAvailableHost(resource.getHosts(), docFileItem.getPath());
                        parseResult.addResource(url + docFileItem.getPath(), null, "document");
                    } else {
                        /** 逐个下载子文件 */
                        String url = findAvailableHost(resource.getHosts(), (docFileItem.getPath() + File.separator +
                                docFileItem.getFileNames().get
                                        (0)));
                        String basePath = url + docFileItem.getPath() + File.separator;
                        // Up to five files are added without a size; from six files on, each is
                        // given an estimated size.
                        if (docFileItem.getFileNames().size() <= 5) {
                            for (String fileName : docFileItem.getFileNames()) {
                                parseResult.addResource(basePath + fileName, null, "document");
                            }
                        } else {
                            /** 文件数大于 5 时按平均大小分配, 余数计入最后一个文件 */
                            long avgSize = docFileItem.getFileSize().intValue() / docFileItem.getFileNames().size();
                            for (String fileName : docFileItem.getFileNames()) {
                                parseResult.addResource(basePath + fileName, null, avgSize, "document");
                            }
                            // For 1003 bytes over 7 files, avg is 1003 / 7 = 143 and 7 * 143 =
                            // 1001, so the last file gets 143 + 2 = 145. The index is right
                            // because parseResult was created in this method and holds only these
                            // files.
                            long finalSize = docFileItem.getFileSize().intValue() - docFileItem.getFileNames().size() * avgSize;
                            parseResult.getResources().get(docFileItem.getFileNames().size() - 1)
                                    .setFileSize(avgSize + finalSize);
                        }
                    }
                }
            }
        }
        return parseResult;
    }

    private String addExtraData(String extraData, String key, Object value) {
        try {
            // If the input is not valid JSON or the value cannot be serialized, the original
            // string is returned unchanged.
            JSONObject jsonObject = new JSONObject(extraData);
            jsonObject.put(key, CourseResourceHelper.getObjectMapper().writeValueAsString(value));
            extraData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return extraData;
    }
}
