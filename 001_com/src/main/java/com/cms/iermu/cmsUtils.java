package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.RelativeLayout;

import com.cms.fenvavel.database.WebCamCamerasDb;
import com.cms.fenvavel.database.wifiRow;
import com.cms.fenvavel.ssdp.SearchRequest;
import com.cms.fenvavel.ssdp.SsdpSocket;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the older screens: resources by name, time text, Wi-Fi credentials kept per BSSID,
 * and the structures of the cloud lists.
 */
public class cmsUtils {
	/** Set in the builds that write the vendor app keys into the camera (SetupDevActivity.setAppInfo). */
	public static boolean m_bCmsApp = false;
	/** The screen opened after setup; null opens the one the settings name. */
	private static Class<?> m_nextActivity = null;
	/** A vendor login url (…?c=&u=&pwd=) when the build logs in without the web page; null otherwise. */
	private static String m_strFenvavelToken = null;

	/** A camera of a cloud list. iCamType: 0 own, 2 granted, 5 on its own AP, 10 favourite. */
	public static class baiduDevStruct implements Serializable {
		private static final long serialVersionUID = 1L;
		public String devID;
		public String devStreamID;
		public String devDesc;
		public int devStatus;
		public String devShare;
		public String devThumbnail;
		public String devShareID;
		public String devShareUK;
		public String devIP;
		public String devUser;
		public String UserThumb;
		public int devLikeNum;
		public int devPlayNum;
		public Long devExpireTime;
		public int iCamType;
		public byte m_bLiveMode;
	}

	public static class baiduUserStruct {
		public String strUID;
		public String strUName;
		public String strThumbUrl;
	}

	/** A camera found by the setup scan. devType: 0 AP, 1 wired/UPnP, otherwise Wi-Fi Direct. */
	public static class fenvavelDev {
		public int devType;
		public String devID;
		public String devIP;
		public String devPwd;
		public String BSSID;
		public String SSID;
	}

	/** Up to three banner images with their click urls. */
	public static class cmsBannerStruct {
		public int iNum = 0;
		public String[] ImgUrl_H = new String[3];
		public String[] ImgUrl_W = new String[3];
		public String[] ClickUrl = new String[3];
	}

	public enum PanDirection { Up, Down, Left, Right }

	/**
	 * The id of resource name of the given type, 0 when the app has none.
	 */
	public static int getRes(Context c, String name, String type) {
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	public static Class<?> getNextActivity() {
		return m_nextActivity;
	}

	public static String getFenvavelToken() {
		return m_strFenvavelToken;
	}

	public static String getPkgname(Context c) {
		return c.getPackageName();
	}

	/** Seconds since 1970 as yyyy-MM-dd HH:mm:ss. */
	public static String timeStamp2Date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t * 1000));
	}

	/** Seconds since 1970 as yyyyMMddHHmmss, for file names. */
	public static String timeStamp2DateNew(long t) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(t * 1000));
	}

	/** yyyy-MM-dd HH:mm:ss as milliseconds since 1970; 0 when it does not parse. */
	public static long date2Timestamp(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** yyyy-MM-dd HH:mm:ss as seconds, plus iAdd seconds. */
	public static long getCmsTime(String s, int iAdd) {
		return date2Timestamp(s) / 1000 + iAdd;
	}

	/** A length in seconds as HH:mm:ss. */
	public static String getNewTime(int iSec) {
		return String.format(Locale.US, "%02d:%02d:%02d", iSec / 3600, iSec % 3600 / 60, iSec % 60);
	}

	/** Two bytes at off, low byte first, as the device sends them. */
	public static short decodeShort(byte[] b, int off) {
		return (short) ((b[off] & 0xff) | ((b[off + 1] & 0xff) << 8));
	}

	public static byte[] hexStringToBytes(String s) {
		if (s == null || s.length() < 2) return null;
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** An address as WifiInfo gives it (low byte first) in dotted form. */
	public static String intToIp(int i) {
		return (i & 0xff) + "." + ((i >> 8) & 0xff) + "." + ((i >> 16) & 0xff) + "." + ((i >> 24) & 0xff);
	}

	/** The address the host of a url resolves to, in the url; the url itself when it does not resolve. */
	public static String getIpByHost(String strUrl) {
		try {
			String host = new URL(strUrl).getHost();
			return strUrl.replaceFirst(host, InetAddress.getByName(host).getHostAddress());
		} catch (IOException e) {
			return strUrl;
		}
	}

	/** 0 open, 2 WEP, 3 WPA/WPA2, 4 802.1x, from ScanResult.capabilities. */
	public static int getWifiType(String caps) {
		if (caps == null) return 0;
		if (caps.contains("EAP")) return 4;
		if (caps.contains("WEP")) return 2;
		if (caps.contains("PSK") || caps.contains("WPA")) return 3;
		return 0;
	}

	public static boolean getOpenWifi(String caps) {
		return getWifiType(caps) == 0;
	}

	/** Frequencies above 4.9 GHz are the 5G band, which the camera cannot join. */
	public static boolean getWifiF5G(int freq) {
		return freq > 4900;
	}

	public static boolean isWifiConn(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Reads mobile data through the hidden ConnectivityManager getter named strMethod; false when it cannot. */
	public static boolean getMobileDataStatus(Context c, String strMethod) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method m = cm.getClass().getMethod(strMethod);
			return (Boolean) m.invoke(cm);
		} catch (Exception e) {
			return false;
		}
	}

	public static void setMobileDataStatus(Context c, boolean bOn) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method m = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
			m.invoke(cm, bOn);
		} catch (Exception e) {
		}
	}

	private static wifiRow getWifiRow(Context c, String bssid) {
		WebCamCamerasDb db = new WebCamCamerasDb(c);
		db.open();
		wifiRow row = db.fetchWifiRow(bssid);
		db.close();
		return row;
	}

	public static String getWifiPwd(Context c, String bssid) {
		wifiRow row = getWifiRow(c, bssid);
		return row == null ? null : row.pwd;
	}

	public static String getWifiUser(Context c, String bssid) {
		wifiRow row = getWifiRow(c, bssid);
		return row == null ? null : row.user;
	}

	/** Saves the credentials of the network bssid, replacing those saved before. */
	public static void updateWifiPwd(Context c, String bssid, String ssid, String type, String pwd, String user) {
		WebCamCamerasDb db = new WebCamCamerasDb(c);
		db.open();
		wifiRow row = db.fetchWifiRow(bssid);
		boolean bNew = (row == null);
		if (bNew) row = new wifiRow();
		row.bssid = bssid;
		row.ssid = ssid;
		row.type = type;
		row.pwd = pwd;
		row.user = user;
		if (bNew) db.createRow(row, WebCamCamerasDb.TABLE_WIFIS);
		else db.updateRow(row, WebCamCamerasDb.TABLE_WIFIS);
		db.close();
	}

	/** The stored form of the access token; decodeToken turns it back. */
	public static String encodeToken(String s) {
		if (s == null) return "";
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	public static String decodeToken(String s) {
		if (s == null || s.length() == 0) return "";
		try {
			return new String(Base64.decode(s, Base64.NO_WRAP));
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * While bShow is false the dialog counts as not showing, so a button press does not close it;
	 * true lets the next press close it.
	 */
	public static void setDlgShow(AlertDialog dlg, boolean bShow) {
		if (dlg == null) return;
		try {
			Field f = Dialog.class.getDeclaredField("mShowing");
			f.setAccessible(true);
			f.set(dlg, bShow);
		} catch (Exception e) {
		}
	}

	/** A progress dialog of the old screens closes with the back key but not by a touch outside. */
	public static void setPrgDlg(ProgressDialog dlg) {
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
	}

	public static void initImageLoader(Context c) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c));
		}
	}

	public static void shareText(Activity a, String strTitle, String strText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		intent.putExtra(Intent.EXTRA_TEXT, strText);
		a.startActivity(Intent.createChooser(intent, strTitle));
	}

	/** Shows the system volume panel of the music stream over the player. */
	public static void showAudioVolume(Activity a, RelativeLayout layout) {
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
	}

	/** Name of the banner INI in the app's files. */
	public static String getIni_banner() {
		return "banner.ini";
	}

	/**
	 * Sends one M-SEARCH and collects the cameras that answer within iTimeout seconds, one
	 * "ip/devid/?/mode=/led=/err=/audiocfg=" line each; null when none answers.
	 */
	public static String SendMSearchMessage(String st, int iTimeout) {
		StringBuilder sb = new StringBuilder();
		SsdpSocket socket = null;
		try {
			socket = new SsdpSocket();
			socket.multicast(new SearchRequest(st != null ? st : "ST:urn:schemas-upnp-org:device:MediaServer:").toString());
			long lEnd = System.currentTimeMillis() + iTimeout * 1000L;
			while (System.currentTimeMillis() < lEnd) {
				DatagramPacket packet;
				try {
					packet = socket.receive(1000);
				} catch (IOException e) {
					if (sb.length() > 0) break;
					continue;
				}
				String p = new String(packet.getData(), 0, packet.getLength()).trim();
				int i = p.indexOf("LOCATION");
				if (!p.contains("cmsFenvavel") || i < 0) continue;
				p = p.substring(i);
				int h = p.indexOf("http://"), e = p.indexOf("\r\n");
				if (h < 0) continue;
				sb.append(p.substring(h + 7, e > h ? e : p.length())).append("\n");
			}
		} catch (IOException e) {
		} finally {
			if (socket != null) socket.close();
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
