/*
 * Holds the app's saved preferences in memory and moves them to and from an Android
 * SharedPreferences store. createFromSharedPreferences builds an instance and fills it through
 * loadFromSharedPreferences. Callers then read or change values through the getters and setters.
 * Nothing reaches storage until saveToSharedPreferences commits the fields in one editor. Every
 * value except the start activity lives in a static field, so all Settings instances share them
 * and each load overwrites what earlier instances hold.
 */
package com.cms.iermu;

import android.content.SharedPreferences;

import com.cms.iermu.baidu.utils;

public class Settings{
	/*
	 *  Setting data
	/* ---------------------------------------------------------------- */
	public static final String TAG = Settings.class.getSimpleName();
	
	/**
	 * Default for both KEY_FENVAVEL_SERVER and KEY_UPLOAD_USERINFO when those keys have never been
	 * saved.
	 */
	static final boolean 	FENVAVEL_SVR = false;

	
	/**
	 * Storage key names. Changing one leaves the value saved under the old name behind, and the
	 * field then loads its default instead.
	 */
	private static final String 	KEY_LOGINED = "logAccount";
	private static final String 	KEY_ACCESS = "access_token";
	private static final String 	KEY_FENVAVEL_SVR = "fenvavel_svr_url";
	private static final String 	KEY_SHOW_MENU_HELP = "show_menu_help";
	private static final String 	KEY_SHOW_PLAYER_HELP = "show_player_help";
	private static final String		KEY_UID = "u";
	private static final String 	KEY_REC_PLAY_TYPE = "recplay_type";	
	private static final String 	KEY_WIFI_PLAY = "wifi_play";
	private static final String 	KEY_MULTI_PLAY = "multi_play";
	private static final String 	KEY_AUTO_UPGRADE = "auto_upgrade";	
	private static final String 	KEY_AP_PLAY = "ap_play";	
	private static final String 	KEY_AUTO_ROTATE = "auto_rotate";	
	private static final String 	KEY_PUBCAM_TYPE = "pubcam_type";
	private static final String 	KEY_TITLE_H = "title_h";
	private static final String 	KEY_LAST_UPDATE = "last_update";	
	private static final String 	KEY_LAST_PUSH = "last_push";
	private static final String 	KEY_PAD_MODE = "pad_mode";
	private static final String 	KEY_NAS = "nas";
	private static final String 	KEY_UPLOAD_USERINFO = "user_info";
	private static final String 	KEY_FENVAVEL_SERVER = "fenvavel_svr";
	private static final String		KEY_START_ACTIVITY = "startActivity";

	/**
	 * Stored by name through toString and read back with valueOf, so renaming a constant makes a
	 * previously saved value fail to load.
	 */
	public enum START_ACTIVITY{
		MAIN_VIEW,
		EVENT_VIEW,
		LOGACCOUNT_VIEW
	}
	
	/**
	 * These fields are static, unlike m_startActivity. Loading a second Settings replaces these
	 * values for the first one too, so a value that was set but not yet saved can be overwritten
	 * when another Settings is created from preferences.
	 */
	static boolean 		m_bFirstRunApp;
	static String 		m_strAccessToken;
	static String 		m_strFenvavelSvr;
	static String 		m_strUid;
	static boolean 		m_bShowMenuHelp;
	static boolean 		m_bShowPlayerHelp;
	static boolean 		m_bWifiPlay;
	static boolean 		m_bMultiPlay;
	static boolean 		m_bAutoUpgrade;
	static boolean 		m_bRotateScr;
	static boolean 		m_bPlayByAP;
	static boolean 		m_bPadMode;
	static int	   		m_iRecplayType;	
	static int	   		m_iPubcamType;	
	static int	   		m_iH;
	static long    		m_lUpdateT;
	static long	   		m_lPushT;		
	/**
	 * Neither load nor save touches this field. It starts null and is filled only through
	 * setFavcamDevID.
	 */
	static String[] 	m_strFavcamDevID;
	static boolean		m_bNas;
	static boolean		m_bUploadedUserinfo;
	static boolean		m_bFenvavelSvr;
	/**
	 * The only instance field, so each Settings gets its own copy when loadFromSharedPreferences
	 * runs.
	 */
	START_ACTIVITY		m_startActivity; 

	
	/**
	 * Returns a new instance, and as a side effect refreshes the static values shared by every
	 * instance from prefs.
	 */
	public static Settings createFromSharedPreferences(SharedPreferences prefs) {
		Settings output = new Settings();
		output.loadFromSharedPreferences(prefs);
		return output;
	}
	
	public void loadFromSharedPreferences(SharedPreferences prefs) {
		// Defaults apply only when a key has never been saved. For example, a fresh install yields
		// m_bFirstRunApp true, m_iH -1, both timestamps 0 and a null uid.
		m_bFirstRunApp = prefs.getBoolean(KEY_LOGINED, true);//true
		// The stored token is read through cmsUtils.decodeToken and written through cmsUtils.encodeToken,
		// so a change to one of these conversions must be matched in the other.
		m_strAccessToken = cmsUtils.decodeToken(prefs.getString(KEY_ACCESS, ""));
		m_strUid = prefs.getString(KEY_UID, null);
		m_bShowMenuHelp = prefs.getBoolean(KEY_SHOW_MENU_HELP, true);//true
		m_bShowPlayerHelp = prefs.getBoolean(KEY_SHOW_PLAYER_HELP, true);//true		
		m_iH = prefs.getInt(KEY_TITLE_H,-1);
		
		m_lUpdateT = prefs.getLong(KEY_LAST_UPDATE,0);
		m_lPushT = prefs.getLong(KEY_LAST_PUSH,0);
		
		m_bWifiPlay = prefs.getBoolean(KEY_WIFI_PLAY, true);//true		
		m_bAutoUpgrade = prefs.getBoolean(KEY_AUTO_UPGRADE, true);//true
		
		m_bRotateScr = prefs.getBoolean(KEY_AUTO_ROTATE, false);//false
		m_bPadMode = prefs.getBoolean(KEY_PAD_MODE, false);//false
		
		m_bMultiPlay = prefs.getBoolean(KEY_MULTI_PLAY, false);//false
		m_bNas = prefs.getBoolean(KEY_NAS, false);//false		
		m_bPlayByAP = prefs.getBoolean(KEY_AP_PLAY, false);//false
		
		// Both type selectors read 0 when nothing has been stored.
		m_iPubcamType = prefs.getInt(KEY_PUBCAM_TYPE, 0);
		m_iRecplayType = prefs.getInt(KEY_REC_PLAY_TYPE, 0);
		
		// Falls back to utils.FENVAVEL_AUTH_URL when no server URL has been saved.
		m_strFenvavelSvr = prefs.getString(KEY_FENVAVEL_SVR, utils.FENVAVEL_AUTH_URL);
		
		m_bFenvavelSvr = prefs.getBoolean(KEY_FENVAVEL_SERVER, FENVAVEL_SVR);
		m_bUploadedUserinfo = prefs.getBoolean(KEY_UPLOAD_USERINFO, FENVAVEL_SVR);
			
		// valueOf needs the exact constant name. A stored "MAIN_VIEW" gives MAIN_VIEW, any other
		// text throws IllegalArgumentException, and a missing key falls back to LOGACCOUNT_VIEW.
		m_startActivity = START_ACTIVITY.valueOf(prefs.getString(KEY_START_ACTIVITY, START_ACTIVITY.LOGACCOUNT_VIEW.toString()));			
	}

	/**
	 * Writes the persisted fields into one editor and commits synchronously, returning commit's
	 * success flag. m_startActivity must be non-null here because toString is called on it.
	 * m_strFavcamDevID is not written.
	 */
	public boolean saveToSharedPreferences(SharedPreferences prefs) {		
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(KEY_START_ACTIVITY, m_startActivity.toString());
		editor.putBoolean(KEY_LOGINED, m_bFirstRunApp);
		editor.putString(KEY_ACCESS, cmsUtils.encodeToken(m_strAccessToken));
		editor.putBoolean(KEY_WIFI_PLAY, m_bWifiPlay);
		editor.putBoolean(KEY_SHOW_MENU_HELP, m_bShowMenuHelp);
		editor.putBoolean(KEY_SHOW_PLAYER_HELP, m_bShowPlayerHelp);
		
		editor.putLong(KEY_LAST_UPDATE, m_lUpdateT);
		editor.putLong(KEY_LAST_PUSH, m_lPushT);
		
		editor.putInt(KEY_TITLE_H, m_iH);
		editor.putInt(KEY_PUBCAM_TYPE, m_iPubcamType);
		editor.putInt(KEY_REC_PLAY_TYPE, m_iRecplayType);
		
		editor.putBoolean(KEY_AUTO_UPGRADE, m_bAutoUpgrade);
		editor.putBoolean(KEY_AUTO_ROTATE, m_bRotateScr);
		editor.putBoolean(KEY_PAD_MODE, m_bPadMode);
		editor.putBoolean(KEY_MULTI_PLAY, m_bMultiPlay);
		editor.putBoolean(KEY_NAS, m_bNas);
		editor.putBoolean(KEY_UPLOAD_USERINFO, m_bUploadedUserinfo);
		editor.putBoolean(KEY_AP_PLAY, m_bPlayByAP);
		
		// This literal is the same key as KEY_FENVAVEL_SERVER, which loadFromSharedPreferences reads.
		editor.putBoolean("fenvavel_svr", m_bFenvavelSvr);
		editor.putString(KEY_FENVAVEL_SVR, m_strFenvavelSvr);
		editor.putString(KEY_UID, m_strUid);
		boolean ret = editor.commit();
		
		return ret;
	}

	/*
	 * public interface
	 */
	
	/*
	 *  app启动显示哪个activity
	 */
	public void setStartActivity(START_ACTIVITY value) {
		m_startActivity = value;
	}
	public START_ACTIVITY getStartActivity() {
		return m_startActivity;
	}

	/*
	 *  显示菜单的帮助信息
	 */
	public void setShowMenuTip(boolean value) {
		m_bShowMenuHelp = value;
	}
	public boolean getShowMenuTip() {
		return m_bShowMenuHelp;
	}	
	/*
	 *  显示播放器的帮助信息
	 */
	public void setShowPlayerTip(boolean value) {
		m_bShowPlayerHelp = value;
	}
	public boolean getShowPlayerTip() {
		return m_bShowPlayerHelp;
	}	
	/*
	 *  判断是否第一次使用云监控
	 */
	public void setLogAccount(boolean value) {
		m_bFirstRunApp = value;
	}
	public boolean getLogAccount() {
		return m_bFirstRunApp;
	}
	/*
	 *  access token
	 */
	public void setAccessToken(String value) {
		m_strAccessToken = value;
	}
	public String getAccessToken() {
		return m_strAccessToken;
	}
	/*
	 *  fenvavel server url
	 */
	public void setFenvavelUrl(String value) {
		m_strFenvavelSvr = value;
	}
	public String getFenvavelUrl() {
		return m_strFenvavelSvr;
	}
	
	/*
	 *  uid
	 */
	public void setUid(String value) {
		m_strUid = value;
	}
	public String getUid() {
		return m_strUid;
	}	

	/*
	 *  是否WIFI下自动播放
	 */
	public void setWifiPlay(boolean value) {
		m_bWifiPlay = value;
	}
	public boolean getWifiPlay() {
		return m_bWifiPlay;
	}
	/*
	 *  是否自动升级(总是返回false)
	 */
	public void setAutoUpgrade(boolean value) {
		m_bAutoUpgrade = value;
	}
	/**
	 * Returns false whatever was stored. m_bAutoUpgrade is still loaded and saved, so a value set
	 * through setAutoUpgrade survives restarts but is not reported here.
	 */
	public boolean getAutoUpgrade() {
		return false;
	}
	/*
	 *  是否多画面显示
	 */
	public void setMultiPlay(boolean value) {
		m_bMultiPlay = value;
	}
	public boolean getMultiPlay() {
		return m_bMultiPlay;
	}

	/*
	 *  是否自动旋转屏幕(总是返回false)
	 */
	public void setAutoRotate(boolean value) {
		m_bRotateScr = value;
	}
	/**
	 * As with getAutoUpgrade, the stored value persists but this getter ignores it.
	 * LoginActivity.onResume uses this false result to force portrait orientation.
	 */
	public boolean getAutoRotate() {
		return false;
	}
	/*
	 *  是否平板模式(总是返回false)
	 */
	public void setPadMode(boolean value) {
		m_bPadMode = value;
	}
	public boolean getPadMode() {
		return false;
	}	
	/*
	 *  是否上传用户信息
	 */
	public void setUploadUserInfo(boolean value) {
		m_bUploadedUserinfo = value;
	}	
	public boolean getUploadeUserinfo() {
		return m_bUploadedUserinfo;
	}		

	/*
	 *  是否使用iermu服务器
	 */
	public void setFenvavelSvr(boolean value) {
		m_bFenvavelSvr = value;
	}	
	public boolean getFenvavelSvr() {
		return m_bFenvavelSvr;
	}	

	
	/*
	 *  是否通过AP播放(总是返回false)
	 */
	public void setPlayByAP(boolean value) {
		m_bPlayByAP = value;
	}
	public boolean getPlayByAP() {
		return false;
	}	
	/*
	 *  TITLE显示高度
	 */
	public void setTitleH(int value) {
		m_iH = value;
	}
	/**
	 * Returns -1 until a height has been saved.
	 */
	public int getTitleH() {
		return m_iH;
	}	

	
	/**
	 * Stores the caller's array reference, so later changes the caller makes to that array show
	 * through getFavcamDevID.
	 */
	public void setFavcamDevID(String[] strDevID) {
		m_strFavcamDevID = strDevID;
	}
	public String[] getFavcamDevID() {
		return m_strFavcamDevID;
	}	
	
	
	/*
	 *  设置显示的摄像机类型(公开的哪个菜单)
	 */
	public void setPubcamType(int value) {
		m_iPubcamType = value;
	}
	public int getPubcamType() {
		return m_iPubcamType;
	}
	/*
	 *  设置云录像回放的类型
	 */
	public void setRecplayType(int value) {
		m_iRecplayType = value;
	}
	public int getRecplayType() {
		return m_iRecplayType;
	}	

	/*
	 *  最后一次更新时间
	 */
	public void setUpdateT(long value) {
		m_lUpdateT = value;
	}
	/**
	 * Reads 0 when nothing has been saved; the same holds for getPushT.
	 */
	public long getUpdateT() {
		return m_lUpdateT;
	}	
	/*
	 *  最后一次PushTAG时间
	 */
	public void setPushT(long value) {
		m_lPushT = value;
	}
	public long getPushT() {
		return m_lPushT;
	}		

}
