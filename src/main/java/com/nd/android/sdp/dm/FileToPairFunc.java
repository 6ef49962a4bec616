/*
 * Maps a possibly null File to a Pair whose first value is true only for a non-null file, so null
 * becomes (false, null).
 */
package com.nd.android.sdp.dm;

import android.util.Pair;

import java.io.File;

import rx.functions.Func1;

class FileToPairFunc implements Func1 {
    final DownloadManager manager;

    FileToPairFunc(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call(Object o) {
        return toPair((File) o);
    }

    public Pair<Boolean, File> toPair(File file) {
        return Pair.create(file != null, file);
    }
}
