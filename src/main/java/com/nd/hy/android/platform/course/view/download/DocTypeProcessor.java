/*
 * Specializes DocFileProcessor for DocFileItem lists. filterType keeps the items whose type
 * matches the one given to the constructor, filterQuality orders them by size, and passThrough
 * returns its input unchanged.
 */
package com.nd.hy.android.platform.course.view.download;

import android.util.Log;

import com.nd.hy.android.platform.course.data.model.DocFileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocTypeProcessor extends DocFileProcessor<DocFileItem> {

    private static final String LOG_TAG = DocTypeProcessor.class.getSimpleName();

    private String type;

    public DocTypeProcessor(String type) {
        this.type = type;
    }

    @Override
    List<DocFileItem> passThrough(List<DocFileItem> result) {
        return result;
    }

    @Override
    List<DocFileItem> filterType(List<DocFileItem> docFiles) {
        List<DocFileItem> filterResult = new ArrayList<>();
        for (DocFileItem docFile : docFiles) {
            // The match ignores case, so "PDF" and "pdf" are treated as equal.
            if (docFile.getType().equalsIgnoreCase(type)) {
                filterResult.add(docFile);
            }
        }
        Log.d(LOG_TAG, "filterType result size = " + filterResult.size());
        return filterResult;

    }

    @Override
    List<DocFileItem> filterQuality(List<DocFileItem> filterResult) {
        // Sorts the given list in place, smallest file first, and returns that same list.
        Collections.sort(filterResult, new Comparator<DocFileItem>() {
            @Override
            public int compare(DocFileItem lhs, DocFileItem rhs) {
                return lhs.getFileSize().intValue() - rhs.getFileSize().intValue();
            }
        });
        return filterResult;
    }
}
