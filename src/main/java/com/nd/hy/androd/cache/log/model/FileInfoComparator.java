/*
 * Orders FileInfo objects by ascending last-modify time, so a sorted list puts the oldest file
 * first.
 */
package com.nd.hy.androd.cache.log.model;

import java.util.Comparator;

public class FileInfoComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast unchecked, so any non-FileInfo element throws
        // ClassCastException.
        return compareByModifyTime((FileInfo)o1, (FileInfo)o2);
    }

    public int compareByModifyTime(FileInfo fileInfo1, FileInfo fileInfo2){
        return fileInfo1.getLastModifyTime() > fileInfo2.getLastModifyTime() ? 1
                : (fileInfo1.getLastModifyTime() < fileInfo2.getLastModifyTime() ? -1 : 0);
    }
}
