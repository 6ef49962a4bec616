/*
 * Holds per-session state and forwards core session callbacks to the chat activity. Each
 * forwarding callback asks ChatSdkImpl for the activity tied to this session, which is non-null
 * only while this session is current, and otherwise drops the event; onStatusCode and onSenderInfo
 * do nothing. updateSession merges new values into fields that are still unset, normalizes the
 * incoming ChatFlags and decides whether the UI needs a refresh. buildDisplayName tags a peer name
 * with an offline or online suffix according to onlineStatus.
 */
package cn.xiaoneng.impl;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.event.SessionEvent;
import cn.xiaoneng.core.ChatFlags;
import cn.xiaoneng.core.PeerInfo;
import cn.xiaoneng.core.SessionConfig;
import cn.xiaoneng.util.Logger;
import cn.xiaoneng.util.SessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSession implements SessionListener {

	public String settingId = null, visitorName = null, visitorAvatarUrl = null, configKey = null, sourceUrl = null,
			referrer = null;
	/**
	 * Server session id, set by the constructor or by the first non-null value passed to
	 * updateSession.
	 */
	public String sessionKey = null;

	public Map<String, PeerInfo> peerInfoMap = new HashMap<String, PeerInfo>();
	public SessionConfig sessionConfig = null;
	public ChatFlags chatFlags = null;
	public int messageCount = 0;

	public String lastMessage = null;
	public List<ChatMessage> messages = new ArrayList<ChatMessage>();
	public String sessionTitle = null;
	public String tag = null;
	public boolean isMuted = false;
	public String extra = null;

	public int selectedIndex = -1, pendingIndex = -1;
	public String hint = null;
	public int statusCode = 0;
	public int retryCount = 0;
	public int sendCount = 0;
	public boolean isTyping = false;
	public boolean isClosed = false;
	public int valuationState = 0;
	public boolean hasValuated = false;
	public int visitCount = 0;
	public boolean isWaiting = false;
	public boolean isTransferred = false;
	public int queuePosition = 0;
	public boolean isVisible = true;
	public ChatSdkImpl impl = null;
	/**
	 * Refreshed from impl at the start of every forwarding callback, so it may be null or stale
	 * between events.
	 */
	ChatActivity activity = null;

	public int requestId = -1;
	public String lastError = null;
	/**
	 * Set by ChatSdkImpl.openChatSession when its chatInfo has the same settingId as this session.
	 */
	public SessionState sessionState = null;
	/**
	 * Values 0 and 1 select the offline and online suffix in buildDisplayName; any other value
	 * leaves the name unchanged.
	 */
	public int onlineStatus = 0;

	/**
	 * updateSession clears this only when the new config's contentId equals the old config's
	 * contentId.
	 */
	public boolean needsRefresh = true;
	public boolean historyLoaded = false;

	/**
	 * 0 until the visitor-refuse confirmation in ChatSdkImpl's menu handler sets it to 1.
	 */
	public int refuseState = 0;

	/**
	 * ChatSdkImpl.getOrCreateSession passes only impl and the key here; the remaining fields
	 * arrive later through updateSession.
	 */
	public ChatSession(ChatSdkImpl sdkImpl, String sessionKey, String settingId, String visitorName, String configKey,
			String sourceUrl, SessionConfig sessionConfig) {
		this.impl = sdkImpl;
		this.sessionKey = sessionKey;
		this.settingId = settingId;
		this.visitorName = visitorName;
		this.configKey = configKey;
		this.sourceUrl = sourceUrl;
		this.sessionConfig = sessionConfig;
	}

	/**
	 * For identity fields the first non-null value wins: a field that is already set is never
	 * overwritten, so settingId "s1" followed by "s2" keeps "s1". The config, by contrast, is
	 * always replaced, even by null.
	 */
	public void updateSession(ChatSdkImpl sdkImpl, String sessionKey, String settingId, String visitorName,
			String skillId, String sourceUrl, SessionConfig sessionConfig) {
		if (sdkImpl != null && this.impl == null) {
			this.impl = sdkImpl;
		}
		if (sessionKey != null && this.sessionKey == null) {
			this.sessionKey = sessionKey;
		}
		if (settingId != null && this.settingId == null) {
			this.settingId = settingId;
		}
		if (visitorName != null && this.visitorName == null) {
			this.visitorName = visitorName;
		}
		// skillId is stored in configKey.
		if (skillId != null && this.configKey == null) {
			this.configKey = skillId;
		}
		if (sourceUrl != null && this.sourceUrl == null) {
			this.sourceUrl = sourceUrl;
		}

		// Refresh is the default; only an unchanged contentId below turns it off, so a null config
		// always means refresh.
		needsRefresh = true;

		if (sessionConfig != null) {
			// Normalization happens in place, so the caller's config object changes too.
			sessionConfig.chatFlags = normalizeFlags(sessionConfig.chatFlags);
			// With a null config this line is skipped and the previous chatFlags stay.
			this.chatFlags = sessionConfig.chatFlags;
			// Same content id as the current configuration: no refresh needed
			if (this.sessionConfig != null && this.sessionConfig.chatFlags != null && sessionConfig.chatFlags != null
					&& this.sessionConfig.chatFlags.contentId != null && sessionConfig.chatFlags.contentId != null
					&& this.sessionConfig.chatFlags.contentId.equals(sessionConfig.chatFlags.contentId)) {
				// For example, an old contentId "c1" and a new "c1" skip the refresh, while "c1"
				// followed by "c2", or a null id on either side, keep it.
				needsRefresh = false;
			}
		}
		// Assigned only after the comparison, which needs the old config.
		this.sessionConfig = sessionConfig;
	}

	/**
	 * Resets out-of-range values to 0 in place and returns the same object, or null. For example,
	 * primaryMode 5 becomes 0, secondaryMode 2 stays, and enabledFlag 7 becomes 0.
	 */
	private ChatFlags normalizeFlags(ChatFlags chatFlags) {
		ChatFlags normalized = chatFlags == null ? null : chatFlags;
		if (normalized != null) {
			if (normalized.primaryMode < 0 || normalized.primaryMode > 3) {
				normalized.primaryMode = 0;
			}
			if (normalized.secondaryMode < 0 || normalized.secondaryMode > 2) {
				normalized.secondaryMode = 0;
			}
			if (normalized.enabledFlag != 0 && normalized.enabledFlag != 1) {
				normalized.enabledFlag = 0;
			}
		}
		return normalized;
	}

	/**
	 * Returns this session typed as its callback interface.
	 */
	public SessionListener asListener() {
		return this;
	}

	/**
	 * Only entState 1 adds a suffix. A name that already ends with either suffix has it swapped
	 * instead of doubled: with onlineStatus 0, "agent（在线）" becomes "agent（离线）" and a plain "agent"
	 * becomes "agent（离线）". A null name is treated as empty, so it yields just the suffix.
	 */
	public String buildDisplayName(int entState, String scrname) {
		Logger.info("获取的名字", "username=" + scrname);
		String displayName = scrname == null ? "" : scrname;
		if (entState == 1) {
			if (onlineStatus == 0) {
				if (displayName.endsWith("（离线）") || displayName.endsWith("（在线）")) {
					displayName = displayName.replace("（在线）", "（离线）");
					return displayName;
				}
				return displayName + "（离线）";

			} else if (onlineStatus == 1) {
				if (displayName.endsWith("（离线）") || displayName.endsWith("（在线）")) {
					displayName = displayName.replace("（离线）", "（在线）");
					return displayName;
				}
				return displayName + "（在线）";

			}
		}
		return displayName;
	}

	@Override
	public void onSessionStatusChanged(String sessionKey, int statusCode) {
		// Fetched on every event, so a change of activity or of the current session takes effect
		// at once.
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handleSessionStatus(sessionKey, statusCode);
		}
	}

	@Override
	public void onServerTimeOffset(int serverTimeOffset) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handleServerTimeOffset(serverTimeOffset);
		}
	}

	/**
	 * Ignored; statuses reach the activity only through onSessionStatusChanged.
	 */
	@Override
	public void onStatusCode(int statusCode) {
	}

	@Override
	public void onPeerState(String senderId, int subType, int linkId, int peerType) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handlePeerState(senderId, subType, linkId, peerType);
		}
	}

	@Override
	public void onPeerUpdated(String oldError, String newError, PeerInfo peerInfo, boolean selected) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handlePeerUpdated(oldError, newError, peerInfo, selected);
		}
	}

	@Override
	public void onPeerInfo(String sessionKey, String errorCode, PeerInfo peerInfo) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handlePeerInfo(sessionKey, errorCode, peerInfo);
		}
	}

	@Override
	public void onTransfer(String transferFrom, String transferTo, PeerInfo peerInfo) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handleTransfer(transferFrom, transferTo, peerInfo);
		}
	}

	@Override
	public void onSessionEvent(String errorCode, SessionEvent event) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handleSessionEvent(errorCode, event);
		}
	}

	@Override
	public void onPeerName(String sessionKey, String peerName) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handlePeerName(sessionKey, peerName);
		}
	}

	@Override
	public void onSystemMessage(String sessionKey, String msg) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handleSystemMessage(sessionKey, msg);
		}
	}

	@Override
	public void onMessages(String appKey, List<ChatMessage> messageList, ChatMessage message, int type) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handleMessages(appKey, messageList, message, type);
		}
	}

	/**
	 * Ignored; sender details are not forwarded.
	 */
	@Override
	public void onSenderInfo(String senderId, String senderName, String senderNickname, String peerName, int tone) {
	}

	@Override
	public void onPosition(int position) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			activity.handlePosition(position);
		}
	}

	@Override
	public void onRequestResult(String sessionKey, String requestId) {
		activity = impl.getActivityFor(this);
		if (activity != null) {
			// Only requestId is passed on; sessionKey is dropped.
			activity.handleRequestResult(requestId);
		}
	}

}
