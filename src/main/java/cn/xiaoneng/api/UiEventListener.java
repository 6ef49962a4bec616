/*
 * Callback contract for UI-level events: status, actions, messages, command results and details.
 * Every callback except onUiStatus is keyed by a session id.
 */
package cn.xiaoneng.api;

public interface UiEventListener {
	public void onUiStatus(int status);
	public void onUiAction(String sessionid,int action);
	public void onUiMessage(String sessionid, String content);
	public void onUiCommand(String sessionid, String command, int result);
	public void onUiDetail(String sessionid, String command, String content, int flag);
	
}
