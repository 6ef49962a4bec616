/*
 * Static logging helpers for the player: most methods format a localized string resource and pass
 * it to log, which writes only when logEnabled is set and routes the text by logLevel. Check and
 * buffer timings go through CostTimer under the keys "check" and "buffer", so each start call
 * pairs with its end call. The cost of the first check after resetSession is kept and added to
 * each buffer cost to report a first-video time. Helpers that take a Context catch their own
 * exceptions, so a null context never reaches the caller; most report them to AppLogger.
 */
package com.nd.hy.android.video.util;

import android.content.Context;
import android.util.Log;

import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.logger.core.LoggerBase;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayerLog {
    private static final String TAG = "VideoLog";
    // 0: logcat, 1: logcat + logger, 2: stdout, 3: stdout + logger
    private static int logLevel = 0;
    /**
     * Defaults to false, so log writes nothing until it is turned on.
     */
    private static boolean logEnabled = false;
    /**
     * firstCheckTime and firstCheckCount keep the first check cost of a session; the count acts as
     * a flag that only resetSession clears.
     */
    private static long firstCheckTime = 0;
    private static int firstCheckCount = 0;

    public static void logWithTag(Object sender, String msg) {
        // Unlike log, this ignores logEnabled and always writes at debug level, tagged with the
        // sender's simple class name; a null sender throws NullPointerException.
        Log.d(sender.getClass().getSimpleName(), msg);
    }

    public static void log(String msg) {
        if (logEnabled) {
            // A level outside 0 to 3 writes nothing even when logging is enabled.
            switch (logLevel) {
                case 0:
                    Log.d(TAG, msg);
                    break;
                case 1:
                    Log.d(TAG, msg);
                    LoggerBase.getRootLogger().debug((Object) msg);
                    break;
                case 2:
                    System.out.println(msg);
                    break;
                case 3:
                    System.out.println(msg);
                    LoggerBase.getRootLogger().debug((Object) msg);
                    break;
            }
        }
    }

    public static void logVideosInfo(Context context, Map<Quality, List<Video>> qualityMap) {
        try {
            String videosInfo = buildVideosInfo(context, qualityMap);
            // buildVideosInfo returns an empty string on its own failure, so the header is still
            // logged with no videos listed.
            log(context.getString(R.string.plt_vd_log_check_videos_info, videosInfo));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logCheckStart(Context context, Video video) {
        try {
            // The message is built before the timer starts, so if getString fails, for example on
            // a null context, the "check" timer is not started for this check.
            String msg = context.getString(R.string.plt_vd_log_check_video_start, video.getVideoUrl());
            CostTimer.start("check");
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logResponseCode(int responseCode) {
        try {
            String msg = "response code --> " + responseCode;
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logContentType(String contentType) {
        try {
            String msg = "content type --> " + contentType;
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logCheckEnd(Context context, Video video, boolean result) {
        try {
            // The timer ends before the message is built, so the cost is stored even when
            // getString later fails; only the first check after a reset stores its cost, and later
            // checks leave firstCheckTime unchanged.
            long checkingCostTime = CostTimer.end("check");
            if (firstCheckCount == 0) {
                firstCheckTime = checkingCostTime;
                firstCheckCount++;
            }
            String msg = context.getString(R.string.plt_vd_log_check_video_end, checkingCostTime);
            // The success or failure text is appended to the timing line as one message.
            if (result) {
                msg += context.getString(R.string.plt_vd_log_check_video_success);
            } else {
                msg += context.getString(R.string.plt_vd_log_check_video_fail);
            }
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logBufferStart(Context context, Video video) {
        try {
            String msg = context.getString(R.string.plt_vd_log_buffer_video_start,
                    video.getVideoUrl());
            // As with the check timer, the "buffer" timer starts only after the message has been
            // built.
            CostTimer.start("buffer");
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logBufferEnd(Context context, Video video) {
        try {
            long cost = CostTimer.end("buffer");
            String msg = context.getString(R.string.plt_vd_log_buffer_video_end,
                    cost);
            log(msg);
            // Runs on every buffer end, not only the first, each time adding the stored first
            // check cost.
            logFirstVideo(context, cost);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private static void logFirstVideo(Context context, long cost) {
        try {
            // Example: a stored first check cost of 120 and a buffer cost of 800 give 920. Before
            // any check has run, firstCheckTime is 0 and only the buffer cost shows.
            String msg = context.getString(R.string.plt_vd_log_first_video_info,
                    firstCheckTime + cost);
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void resetSession() {
        // Clears only the count; firstCheckTime keeps the previous session's value until the next
        // logCheckEnd replaces it.
        firstCheckCount = 0;
    }

    public static void logPlayError(Context context, PlayErrorInfo errorInfo) {
        try {
            String msg = context.getString(R.string.plt_vd_log_play_error,
                    errorInfo.getDetail());
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logPlayRetry(Context context, Video video) {
        try {
            String msg = context.getString(R.string.plt_vd_log_play_error_retry,
                    video.getVideoUrl());
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logUnsupportedType(Context context, Video video) {
        try {
            String msg = context.getString(R.string.plt_vd_log_play_error_unsupported_type,
                    video.getVideoUrl());
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logUndecodable(Context context, Video video) {
        try {
            String msg = context.getString(R.string.plt_vd_log_play_error_undecode,
                    video.getVideoUrl());
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logUnknownError(Context context, Video video) {
        try {
            String msg = context.getString(R.string.plt_vd_log_play_error_unkonwn,
                    video.getVideoUrl());
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logRemoveVideo(Context context, Video video) {
        try {
            String msg = context.getString(R.string.plt_vd_log_play_error_remove_video,
                    video.getVideoUrl());
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logRemoveReload(Context context, Video video) {
        try {
            // This message takes no video argument.
            String msg = context.getString(R.string.plt_vd_log_play_error_remove_reload);
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void logSupportedType(Context context, String typeName) {
        try {
            String msg = context.getString(R.string.plt_vd_log_support_video_type,
                    typeName);
            log(msg);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static String buildVideosInfo(Context context, Map<Quality, List<Video>> qualityMap) {
        // On any failure the empty string is returned, never a partial text, because result is
        // assigned only after the whole text is built.
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            // The text starts with a line break, then for each quality one localized header line
            // followed by one "url: ..." line per video, in the map's iteration order.
            sb.append("\n");
            Iterator<Quality> qualityIt = qualityMap.keySet().iterator();
            while (qualityIt.hasNext()) {
                Quality type = qualityIt.next();
                sb.append(context.getString(R.string.plt_vd_log_check_video_quality,
                        type.toString()
                ));
                sb.append("\n");
                Iterator<Video> videoIt = qualityMap.get(type).iterator();
                while (videoIt.hasNext()) {
                    Video v = videoIt.next();
                    sb.append("url: ").append(v.getVideoUrl()).append("\n");
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            // Printed to the standard error stream rather than sent to AppLogger.
            e.printStackTrace();
        }
        return result;
    }

}
