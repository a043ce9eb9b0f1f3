package com.cms.iermu.cms;

/**
 * Log kinds sent by cmsMenu.uploadLogThread.
 */
public class cmsProtocolDef {
	public static final int LOG_REGDEV = 1;
	public static final int LOG_MYCAM_LIST = 2;
}
