/*
 * Turns a playback error into one listener outcome: retry the same source, reload with a reduced
 * candidate list, or finish with the error. Transient errors retry; system and decode errors
 * remove the failing video from the caller's playlist; unsupported media and early completion drop
 * the candidates of the failing video's type through VideoTypeFilter. The branches also write
 * PlayerLog entries using a context held only weakly, and PlayerLog catches the failure if that
 * context is gone.
 */
package com.nd.hy.android.video.strategy;

import android.content.Context;

import com.nd.hy.android.video.util.PlayerLog;
import com.nd.hy.android.video.util.VideoTypeFilter;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.VideoEngineConfig;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlaybackErrorHandler {
    private WeakReference<Context> contextRef;
    private VideoTypeFilter typeFilter;

    public PlaybackErrorHandler(Context context) {
        contextRef = new WeakReference<>(context);
        // The engine type is read once, when the handler is built.
        typeFilter = new VideoTypeFilter(context, VideoEngineConfig.getEngineType());
    }

    public void handlePlayError(PlayErrorInfo playErrorInfo, Video video, List<Video> playlist, PlaybackErrorListener listener) {
        // Without a listener nothing can act on the outcome, so the error is neither handled nor
        // logged.
        if (listener == null) {
            return;
        }
        switch (playErrorInfo.getType()) {
            // These four kinds count as transient: the same video is retried as it is, with no
            // change to the playlist.
            case HW_ACC_ERROR:
            case NETWORK_ERROR:
            case IO_ERROR:
            case MEDIA_PLAYER_DEATH:
                listener.retryPlay(playErrorInfo);
                PlayerLog.logPlayRetry(contextRef.get(), video);
                break;
            case SYSTEM_ERROR:
                removeAndReload(playErrorInfo, video, playlist, listener);
                break;
            case UNSUPPORTED_MEDIA:
                reloadSameType(playErrorInfo, video, playlist, listener);
                PlayerLog.logUnsupportedType(contextRef.get(), video);
                break;
            case UNDECODE_MEDIA:
                removeAndRetryDecode(playErrorInfo, video, playlist, listener);
                PlayerLog.logUndecodable(contextRef.get(), video);
                break;
            case EARLY_COMPLETE:
                // For this kind the detail string carries the playback position; a non-numeric
                // detail makes parseLong throw NumberFormatException out of this method. Every
                // candidate is stamped with that position as a manual last position, so whichever
                // source plays next carries it.
                long position = Long.parseLong(playErrorInfo.getDetail());
                for (Video item : playlist) {
                    item.setLastPositionType(Video.LastPositionType.Manual);
                    item.setLastPosition(position);
                }
                // From here on it is handled like UNSUPPORTED_MEDIA, including the same log
                // message.
                reloadSameType(playErrorInfo, video, playlist, listener);
                PlayerLog.logUnsupportedType(contextRef.get(), video);
                break;
            default:
                listener.errorFinish(playErrorInfo);
                PlayerLog.logUnknownError(contextRef.get(), video);
                break;
        }

    }

    /**
     * 移除并重试加载
     */
    private void removeAndReload(PlayErrorInfo playErrorInfo, Video video, List<Video> playlist, PlaybackErrorListener listener) {
        // Removes only the first item equal to the failed video; the break is required because
        // removing inside a for-each and then continuing would throw
        // ConcurrentModificationException. The caller's list is changed in place and then passed
        // on as the reload list.
        for (Video item : playlist) {
            if (item.equals(video)) {
                playlist.remove(item);
                PlayerLog.logRemoveVideo(contextRef.get(), video);
                break;
            }
        }
        // Example: playlist [a, b] with a failing leaves [b], so reloadPlay gets [b]; playlist [a]
        // becomes empty and errorFinish is called. A video not in the list removes nothing, and
        // the unchanged list is reloaded.
        if (playlist.size() > 0) {
            PlayerLog.logRemoveReload(contextRef.get(), video);
            listener.reloadPlay(playErrorInfo, playlist);
        } else {
            listener.errorFinish(playErrorInfo);
        }
    }

    /**
     * Unlike the remove methods, this leaves the playlist alone and reloads with the list that
     * typeFilter.removeType returns for the failed video's type name; if that list is empty,
     * playback finishes with the error.
     */
    private void reloadSameType(PlayErrorInfo playErrorInfo, Video video, List<Video> playlist, PlaybackErrorListener listener) {
        List<Video> newVideos = typeFilter.removeType(video.getType().getTypeName(), playlist);
        if (newVideos.size() > 0) {
            listener.reloadPlay(playErrorInfo, newVideos);
        } else {
            listener.errorFinish(playErrorInfo);
        }
    }

    /**
     * 移除并重试解码
     */
    private void removeAndRetryDecode(PlayErrorInfo playErrorInfo, Video video, List<Video> playlist, PlaybackErrorListener listener) {
        // Same removal as removeAndReload, with the same break needed to avoid
        // ConcurrentModificationException; the UNDECODE_MEDIA branch adds its own log entry after
        // this returns.
        for (Video item : playlist) {
            if (item.equals(video)) {
                playlist.remove(item);
                PlayerLog.logRemoveVideo(contextRef.get(), video);
                break;
            }
        }
        if (playlist.size() > 0) {
            PlayerLog.logRemoveReload(contextRef.get(), video);
            listener.reloadPlay(playErrorInfo, playlist);
        } else {
            listener.errorFinish(playErrorInfo);
        }
    }

    /**
     * Each branch of handlePlayError ends in one of these: retryPlay for the same source,
     * reloadPlay with the remaining candidates, or errorFinish.
     */
    public interface PlaybackErrorListener {
        void retryPlay(PlayErrorInfo playErrorInfo);
        void reloadPlay(PlayErrorInfo playErrorInfo, List<Video> videos);
        void errorFinish(PlayErrorInfo playErrorInfo);
    }
}
