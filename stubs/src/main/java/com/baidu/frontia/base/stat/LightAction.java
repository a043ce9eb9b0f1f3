// Stand-in for the Frontia SDK's LightAction: the rows of the light-app action tables.
package com.baidu.frontia.base.stat;

public class LightAction {
	public static class Action {
		private String appid;
		private int actionType;
		private long timestamp;

		public String getAppid() { return appid; }
		public void setAppid(String appid) { this.appid = appid; }
		public int getActionType() { return actionType; }
		public void setActionType(int actionType) { this.actionType = actionType; }
		public long getTimestamp() { return timestamp; }
		public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
	}

	public static class BasicAction extends Action {
		private String networkStatus;
		public String requestParam;
		public String responseParam;
		public long resTimestamp;

		public String getNetworkStatus() { return networkStatus; }
		public void setNetworkStatus(String networkStatus) { this.networkStatus = networkStatus; }
		public void setRequestParam(String requestParam) { this.requestParam = requestParam; }
		public void setResponseParam(String responseParam) { this.responseParam = responseParam; }
		public void setResTimestamp(long resTimestamp) { this.resTimestamp = resTimestamp; }
	}

	public static class SlaveAppAction extends Action {
		private String appName;
		private long appDuration;

		public String getAppName() { return appName; }
		public void setAppName(String appName) { this.appName = appName; }
		public long getAppDuration() { return appDuration; }
		public void setAppDuration(long appDuration) { this.appDuration = appDuration; }
	}

	public static class SubscribeAction extends Action {
		private String appName;

		public String getAppName() { return appName; }
		public void setAppName(String appName) { this.appName = appName; }
	}

	public static class PluginAction extends Action {
		private String pluginName, pluginVersion, pluginUserId, actionName, requestParam, responseParam, network;
		private String extend1, extend2, extend3;

		public String getPluginName() { return pluginName; }
		public void setPluginName(String v) { pluginName = v; }
		public String getPluginVersion() { return pluginVersion; }
		public void setPluginVersion(String v) { pluginVersion = v; }
		public String getPluginUserId() { return pluginUserId; }
		public void setPluginUserId(String v) { pluginUserId = v; }
		public String getActionName() { return actionName; }
		public void setActionName(String v) { actionName = v; }
		public String getRequestParam() { return requestParam; }
		public void setRequestParam(String v) { requestParam = v; }
		public String getResponseParam() { return responseParam; }
		public void setResponseParam(String v) { responseParam = v; }
		public String getNetwork() { return network; }
		public void setNetwork(String v) { network = v; }
		public String getExtend1() { return extend1; }
		public void setExtend1(String v) { extend1 = v; }
		public String getExtend2() { return extend2; }
		public void setExtend2(String v) { extend2 = v; }
		public String getExtend3() { return extend3; }
		public void setExtend3(String v) { extend3 = v; }
	}

	public static class ToolBarAction extends Action {
	}

	public static class BDAppAction extends Action {
	}

	public static class SettingAction extends Action {
	}

	public static class MessageAction extends Action {
		private String messageId;

		public String getMessageId() { return messageId; }
		public void setMessageId(String messageId) { this.messageId = messageId; }
	}

	public static class CrashInfo extends Action {
		private String networkStatus;
		private String errMsg;

		public String getNetworkStatus() { return networkStatus; }
		public void setNetworkStatus(String networkStatus) { this.networkStatus = networkStatus; }
		public String getErrMsg() { return errMsg; }
		public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
	}
}
