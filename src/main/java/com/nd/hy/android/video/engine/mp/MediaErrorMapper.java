/*
 * Turns a MediaPlayer error callback's what/extra pair into a PlayErrorInfo of type and message,
 * starting from UNKNOWN with the detail "what -- extra". The extra code is checked after the what
 * code, so a matching extra overrides the type and message set from what. Two extra codes depend
 * on the URL's file extension, read through VideoUrlUtils.
 */
package com.nd.hy.android.video.engine.mp;

import android.media.MediaPlayer;

import com.hy.nd.android.video.common.url.VideoUrlUtils;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.model.PlayErrorType;

/**
 * MediaPlayer 自定义视频播放出错状态映射<p>
 */
public class MediaErrorMapper {

  /**
   * build error info object
   *
   * @param mp media player object
   * @param url video url
   * @param what the type of error
   * @param extra the extra code of error
   * @return PlayErrorInfo
   */
  public PlayErrorInfo buildError(MediaPlayer mp, String url, int what, int extra) {
    PlayErrorInfo errorInfo = new PlayErrorInfo();
    errorInfo.setType(PlayErrorType.UNKNOWN);
    errorInfo.setMessage("无法检测错误类型");
    // The detail is fixed here and never changed, so it always carries both raw codes, even when a
    // case below replaces the type and message.
    errorInfo.setDetail(what + " -- " + extra);

    switch (what) {
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        errorInfo.setType(PlayErrorType.MEDIA_PLAYER_DEATH);
        errorInfo.setMessage("媒体服务器死亡");
        break;
    }

    // Example: what is MEDIA_ERROR_SERVER_DIED and extra is -1004. The first switch sets
    // MEDIA_PLAYER_DEATH, then this switch replaces it with IO_ERROR. An extra not listed here
    // leaves the result of the first switch in place.
    switch (extra) {
      case Integer.MIN_VALUE:
        this.applyFormatOrSystemError(url, errorInfo);
        break;

      case -1000:
        errorInfo.setType(PlayErrorType.NETWORK_ERROR);
        errorInfo.setMessage("已经连接");
        break;

      case -1001:
        errorInfo.setType(PlayErrorType.NETWORK_ERROR);
        errorInfo.setMessage("无连接");
        break;

      case -1002:
        errorInfo.setType(PlayErrorType.NETWORK_ERROR);
        errorInfo.setMessage("未知的主机");
        break;

      case -1003:
        errorInfo.setType(PlayErrorType.NETWORK_ERROR);
        errorInfo.setMessage("无法连接");
        break;

      case -1004:
        errorInfo.setType(PlayErrorType.IO_ERROR);
        errorInfo.setMessage("文件或网络相关的操作错误");
        break;

      case -1005:
        errorInfo.setType(PlayErrorType.NETWORK_ERROR);
        errorInfo.setMessage("失去连接");
        break;

      case -1007:
        this.applyFormatError(url, errorInfo);
        break;
    }

    return errorInfo;
  }

  private void applyFormatError(String url, PlayErrorInfo errorInfo) {
    String streamType = VideoUrlUtils.getVideoExtension(url);
    // Uses case-sensitive String.equals, so any extension other than exactly ".mp4" counts as an
    // unsupported format. An ".mp4" that fails is reported as a stream that could not be decoded.
    if (!streamType.equals(".mp4")) {
      errorInfo.setType(PlayErrorType.UNSUPPORTED_MEDIA);
      errorInfo.setMessage("不支持的视频格式");
    } else {
      errorInfo.setType(PlayErrorType.UNDECODE_MEDIA);
      errorInfo.setMessage("比特流不符合相关的编码标准或文件规范");
    }
  }

  private void applyFormatOrSystemError(String url, PlayErrorInfo errorInfo) {
    String streamType = VideoUrlUtils.getVideoExtension(url);
    // Uses the same extension test as applyFormatError, but an ".mp4" URL is reported as a system
    // error instead of a decode error.
    if (!streamType.equals(".mp4")) {
      errorInfo.setType(PlayErrorType.UNSUPPORTED_MEDIA);
      errorInfo.setMessage("不支持的视频格式");
    } else {
      errorInfo.setType(PlayErrorType.SYSTEM_ERROR);
      errorInfo.setMessage("系统错误");
    }
  }
}
