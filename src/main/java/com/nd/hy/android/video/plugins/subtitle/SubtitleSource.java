/*
 * An abstract supplier that loads subtitles when asked and hands the list to a SubtitleListener;
 * SubtitleController calls load.
 */
package com.nd.hy.android.video.plugins.subtitle;

import com.nd.hy.android.video.core.model.Subtitle;

import java.util.List;

/**
 * 字幕来源
 */
public abstract class SubtitleSource {

    public interface SubtitleListener {
        void onSubtitlesLoaded(List<Subtitle> subtitles);
    }

    public abstract void load(SubtitleListener callback);
}
