/*
 * On creation, asks this player's SubtitleController for subtitles and parses the local file of
 * the first one. The result is two parallel lists: [start, end] millisecond pairs and cue text. On
 * each play-time tick, it shows the text of the first cue whose range contains the time. Each
 * parse replaces both lists, and a read error leaves them empty, so nothing is shown.
 */
package com.nd.hy.android.video.plugins.subtitle;

import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Subtitle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字幕：读第一个字幕文件（SRT），按播放时间显示当前的一句
 */
public class SubtitlePlugin extends VideoPlugin {

    /**
     * Matches a cue timing line such as "00:01:02,500 --> 00:01:04,000", accepting either a comma
     * or a dot before the milliseconds and any spaces around the arrow.
     */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    protected TextView mTvSubTitle;
    /**
     * times.get(i) and texts.get(i) describe the same cue; parse always adds to both lists
     * together.
     */
    private final List<long[]> times = new ArrayList<long[]>();
    private final List<String> texts = new ArrayList<String>();

    public SubtitlePlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mTvSubTitle = findViewById(R.id.tv_subtitle);
        // When no source has been set, load does nothing, the listener never fires and the lists
        // stay empty.
        SubtitleController.getOrCreate(getAppId()).load(new SubtitleSource.SubtitleListener() {
            @Override
            public void onSubtitlesLoaded(List<Subtitle> subtitles) {
                if (subtitles != null && !subtitles.isEmpty()) {
                    parse(subtitles.get(0).getLocalUrl());
                }
            }
        });
    }

    @Override
    public void onPlayTimeChanged(long time) {
        super.onPlayTimeChanged(time);
        if (mTvSubTitle == null) {
            return;
        }
        String text = "";
        for (int i = 0; i < times.size(); i++) {
            // A linear scan with inclusive bounds. With the example cue, 62,500 ms and 64,000 ms
            // both match; with no match, the view is cleared to an empty string.
            if (time >= times.get(i)[0] && time <= times.get(i)[1]) {
                text = texts.get(i);
                break;
            }
        }
        mTvSubTitle.setText(text);
    }

    private void parse(String path) {
        times.clear();
        texts.clear();
        if (path == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            long[] current = null;
            StringBuilder text = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher m = TIME_LINE.matcher(line);
                // A timing line opens a new cue and discards any text gathered since the last one.
                // Cue number lines come while no cue is open, so they fall through and are
                // ignored.
                if (m.find()) {
                    current = new long[]{millis(m, 1), millis(m, 5)};
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    if (current != null) {
                        times.add(current);
                        texts.add(text.toString());
                        current = null;
                    }
                } else if (current != null) {
                    // Text lines are trimmed and joined with "\n", so a two-line cue keeps its
                    // line break.
                    text.append(text.length() > 0 ? "\n" : "").append(line.trim());
                }
            }
            // Keeps the last cue when the file ends without a trailing blank line.
            if (current != null) {
                times.add(current);
                texts.add(text.toString());
            }
        } catch (IOException e) {
            // On an I/O error, partly parsed cues are dropped rather than kept.
            times.clear();
            texts.clear();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static long millis(Matcher m, int group) {
        // Group g is hours, g+1 minutes, g+2 seconds and g+3 the fraction, read as plain
        // milliseconds. For example, 00:01:02,500 gives 60,000 + 2,000 + 500 = 62,500.
        return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(m.group(group + 3));
    }
}
