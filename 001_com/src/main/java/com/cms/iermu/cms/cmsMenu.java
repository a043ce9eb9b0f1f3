package com.cms.iermu.cms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.baiducam.camapi.BaiduCam;
import com.baidu.channelrtc.medialivesender.LiveSenderControl;
import com.cms.fenvavel.database.DevRow;
import com.cms.fenvavel.database.WebCamCamerasDb;
import com.cms.fenvavel.net.DevIdCodec;
import com.cms.fenvavel.net.NetUtils;
import com.cms.iermu.WifiAdmin;
import com.cms.iermu.cmsErr;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.push.AlarmActivity;
import com.cms.iermu.ui.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The camera menu of the older screens. Camera settings (light, power, recording, night vision,
 * e-mail, bit rate, schedule) are read and changed through the cloud's settings of the camera;
 * parameter blocks travel as device commands, through the LAN session when there is one and
 * through the cloud otherwise.
 */
public class cmsMenu {
	private static final String RTMP_CMD_URL = "rtmp://bj.cam.baidu.com:1935/live/";

	// ---------------------------------------------------------------- dialogs

	private static String str(Context c, String name) {
		return c.getString(cmsUtils.getRes(c, name, "string"));
	}

	private static void tip(final Context c, final String strMsg) {
		new Handler(c.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, "app_name", "string")).setMessage(strMsg)
						.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), null).show();
			}
		});
	}

	/** On/off dialog of the setting strKey ("1"/"0") of a camera. */
	private static void switchSetting(final Context c, final String strTitle, final String strDevID, final String strToken,
			final String strKey) {
		new Thread(new Runnable() {
			public void run() {
				cmsErr err = new cmsErr(-1, "");
				JSONObject o = pcs.getDevSetting(strToken, strDevID, err);
				if (o == null) {
					tip(c, str(c, "tip_dev_conn_err"));
					return;
				}
				final boolean bOn = "1".equals(o.optString(strKey, "0"));
				new Handler(c.getMainLooper()).post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, strTitle, "string"))
								.setSingleChoiceItems(new String[] { str(c, "cms_on"), str(c, "cms_off") }, bOn ? 0 : 1,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												setSetting(c, strDevID, strToken, strKey, which == 0 ? "1" : "0", null);
											}
										}).setNegativeButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"), null).show();
					}
				});
			}
		}).start();
	}

	/** Text dialog of the setting strKey of a camera. */
	private static void editSetting(final Context c, final String strTitle, final String strDevID, final String strToken,
			final String strKey) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject o = pcs.getDevSetting(strToken, strDevID, new cmsErr(-1, ""));
				if (o == null) {
					tip(c, str(c, "tip_dev_conn_err"));
					return;
				}
				final String strValue = o.optString(strKey, "");
				new Handler(c.getMainLooper()).post(new Runnable() {
					public void run() {
						final EditText et = new EditText(c);
						et.setText(strValue);
						new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, strTitle, "string")).setView(et)
								.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										setSetting(c, strDevID, strToken, strKey, et.getText().toString().trim(), null);
									}
								}).setNegativeButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"), null).show();
					}
				});
			}
		}).start();
	}

	/** Saves a setting on a worker thread, tells the result and posts 2 (reload) to h. */
	private static void setSetting(final Context c, final String strDevID, final String strToken, final String strKey,
			final String strValue, final Handler h) {
		new Thread(new Runnable() {
			public void run() {
				boolean bOk = pcs.setDevSetting(strToken, strDevID, strKey, strValue, new cmsErr(-1, ""));
				tip(c, str(c, bOk ? "tip_set_ok" : "tip_set_fail"));
				if (h != null && bOk) h.sendEmptyMessage(2);
			}
		}).start();
	}

	/** Asks first, then saves the setting; dlg (the menu) is closed. */
	private static void confirmSetting(final Context c, String strTip, final String strDevID, final String strToken,
			final String strKey, final AlertDialog dlg, final Handler h) {
		new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, "app_name", "string")).setMessage(strTip)
				.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dlg != null) {
							cmsUtils.setDlgShow(dlg, true);
							dlg.dismiss();
						}
						setSetting(c, strDevID, strToken, strKey, "1", h);
					}
				}).setNegativeButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"), null).show();
	}

	public static void getLedOnOff(Context c, String strDevID, String strToken, cmsNetUtils lan) {
		switchSetting(c, "menu_led", strDevID, strToken, "light");
	}

	public static void getRecOnOff(Context c, String strDevID, String strToken, cmsNetUtils lan) {
		switchSetting(c, "menu_rec", strDevID, strToken, "record");
	}

	public static void getInfraredParams(Context c, String strDevID, String strToken, cmsNetUtils lan) {
		switchSetting(c, "menu_infrared", strDevID, strToken, "nightmode");
	}

	public static void getDevOnOff(Context c, String strDevID, String strStreamID, String strToken, AlertDialog dlg,
			Handler h, cmsNetUtils lan) {
		switchSetting(c, "menu_power", strDevID, strToken, "power");
	}

	public static void getEmailParams(Context c, String strDevID, String strToken, cmsNetUtils lan) {
		editSetting(c, "menu_email", strDevID, strToken, "email");
	}

	public static void getCodecParams(Context c, String strDevID, String strToken, cmsNetUtils lan) {
		editSetting(c, "menu_codec", strDevID, strToken, "bitrate");
	}

	public static void getTaskSchedule(Context c, String strDevID, String strToken, cmsNetUtils lan) {
		editSetting(c, "menu_schedule", strDevID, strToken, "power_cron");
	}

	/** Shows the camera's firmware version. */
	public static void getDevVersion(final Context c, final String strDevID, final String strToken, cmsNetUtils lan) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject o = pcs.getDevSetting(strToken, strDevID, new cmsErr(-1, ""));
				tip(c, o == null ? str(c, "tip_dev_conn_err") : str(c, "menu_version") + ": " + o.optString("firmware", ""));
			}
		}).start();
	}

	/** Asks the camera to update its firmware. */
	public static void getDevUpdateP(Context c, String strDevID, String strToken, cmsNetUtils lan) {
		setSetting(c, strDevID, strToken, "upgrade", "1", null);
	}

	public static void toFactoryMode(Context c, String strDevID, String strToken, String strDesc, AlertDialog dlg, Handler h,
			int iStatus) {
		confirmSetting(c, strDesc + ": " + str(c, "menu_factory"), strDevID, strToken, "factory_reset", dlg, h);
	}

	public static void toDevApMode(Context c, String strDevID, String strStreamID, String strToken, String strDesc,
			AlertDialog dlg, Handler h, int iStatus) {
		confirmSetting(c, strDesc + ": " + str(c, "menu_ap_mode"), strDevID, strToken, "ap_mode", dlg, h);
	}

	// ---------------------------------------------------------------- network parameters

	/**
	 * Reads the parameter block of data (main/sub command set) into data.bParams through the
	 * cloud: 0, or -1 when the camera does not answer.
	 */
	public static int getDevData(String strDevID, String strToken, cmsCmdStruct data) {
		try {
			JSONObject cmd = new JSONObject().put("main_cmd", data.cmsMainCmd & 0xff).put("sub_cmd", data.cmsSubCmd & 0xff);
			JSONObject o = pcs.devControl(strToken, strDevID, cmd.toString(), new cmsErr(-1, ""));
			if (o == null || !o.has("params")) return -1;
			data.bParams = cmsUtils.hexStringToBytes(o.getString("params"));
			return data.bParams == null ? -1 : 0;
		} catch (JSONException e) {
			return -1;
		}
	}

	/** The address in a network parameter block (74/0x08): bytes 4..7. */
	public static String getDevIP(byte[] b) {
		if (b == null || b.length < 8) return null;
		return (b[4] & 0xff) + "." + (b[5] & 0xff) + "." + (b[6] & 0xff) + "." + (b[7] & 0xff);
	}

	private static String netText(byte[] b) {
		if (b == null || b.length < 16) return null;
		return "IP: " + getDevIP(b) + "\nMask: " + (b[8] & 0xff) + "." + (b[9] & 0xff) + "." + (b[10] & 0xff) + "." + (b[11] & 0xff)
				+ "\nGateway: " + (b[12] & 0xff) + "." + (b[13] & 0xff) + "." + (b[14] & 0xff) + "." + (b[15] & 0xff)
				+ "\nDHCP: " + (b[3] != 0 ? "on" : "off");
	}

	/** Shows the camera's network parameters, read over the LAN session, or through the cloud without one. */
	public static void getNetParams(final Context c, final String strDevID, String strIP, final String strToken,
			final String strDesc, int iStatus, final cmsNetUtils lan) {
		new Thread(new Runnable() {
			public void run() {
				cmsCmdStruct cmd = new cmsCmdStruct();
				cmd.cmsMainCmd = 74;
				cmd.cmsSubCmd = 0x08;
				byte[] b = null;
				if (lan != null) {
					cmsCmdStruct r = lan.getDevParam(c, cmd, new cmsErr(-1, ""));
					if (r != null) b = r.bParams;
				} else if (getDevData(strDevID, strToken, cmd) == 0) {
					b = cmd.bParams;
				}
				String s = netText(b);
				tip(c, strDesc + "\n" + (s == null ? str(c, "tip_dev_conn_err") : s));
			}
		}).start();
	}

	public static void getNetParamsDlg(Context c, String strDevID, String strToken, String strDesc, int iStatus, String strPwd) {
		getNetParams(c, strDevID, null, strToken, strDesc, iStatus, null);
	}

	// ---------------------------------------------------------------- LAN search

	/** The search line "ip/devid/..." of the camera strDevID on the LAN, or null. */
	public static String checkDev(String strDevID, String st) {
		String strDevs = cmsUtils.SendMSearchMessage(st, 3);
		if (strDevs == null) return null;
		for (String line : NetUtils.split(strDevs, "\n")) {
			String[] f = NetUtils.split(line, "/");
			if (f.length > 1 && f[1].equals(strDevID)) return line;
		}
		return null;
	}

	public static String getDevStatus(String strDevID) {
		return checkDev(strDevID, null);
	}

	/** Cameras whose own access point is in the Wi-Fi scan (iCamType 5). */
	public static cmsUtils.baiduDevStruct[] getApCam(Context c, WifiAdmin wifi) {
		List<ScanResult> list = wifi.getWifiList();
		ArrayList<cmsUtils.baiduDevStruct> out = new ArrayList<cmsUtils.baiduDevStruct>();
		if (list != null) {
			for (ScanResult r : list) {
				if (!DevIdCodec.isDevice(r)) continue;
				cmsUtils.baiduDevStruct d = new cmsUtils.baiduDevStruct();
				d.devID = DevIdCodec.buildDevId(r.BSSID, r.SSID.indexOf("DIRECT-fenvavel") == 0);
				d.devDesc = r.SSID;
				d.devShareID = r.BSSID;
				d.devIP = "192.168.58.1";
				d.devStatus = 1;
				d.iCamType = 5;
				out.add(d);
			}
		}
		return out.toArray(new cmsUtils.baiduDevStruct[out.size()]);
	}

	/**
	 * NAS records of the day range over the LAN session; the old devices answer with none, so this
	 * gives null and err -1 when there is no session.
	 */
	public static ArrayList<cmsRecStruct> getPlayList(Context c, cmsNetUtils lan, String strDevID, String strSt, String strEt,
			cmsErr err) {
		ArrayList<cmsRecStruct> list = pcs.getPlayList(null, strDevID, cmsUtils.getCmsTime(strSt, 0), cmsUtils.getCmsTime(strEt, 0));
		err.setErrValue(list == null ? -1 : 0, "");
		return list;
	}

	// ---------------------------------------------------------------- push, live mode, alarms

	public static boolean getPushOn(Context c, String strDevID) {
		WebCamCamerasDb db = new WebCamCamerasDb(c);
		db.open();
		boolean b = db.fetchPushOnByNatID(strDevID);
		db.close();
		return b;
	}

	/** Turns the alarm push of a camera on or off (kept in the local devs table). */
	public static void getPushParams(final Context c, final String strDevID, String strToken, Handler h) {
		boolean bOn = getPushOn(c, strDevID);
		new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, "menu_push", "string"))
				.setSingleChoiceItems(new String[] { str(c, "cms_on"), str(c, "cms_off") }, bOn ? 0 : 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								WebCamCamerasDb db = new WebCamCamerasDb(c);
								db.open();
								db.updatePushOnByDevID(which == 0, strDevID);
								db.close();
								dialog.dismiss();
							}
						}).show();
	}

	/** Chooses how the camera is played live (0 cloud, 1 LAN), kept in the local devs table. */
	public static void showLiveModeDlg(final Context c, final cmsUtils.baiduDevStruct dev, String strUid) {
		new AlertDialog.Builder(c).setTitle(cmsUtils.getRes(c, "menu_live_mode", "string"))
				.setSingleChoiceItems(new String[] { str(c, "live_mode_cloud"), str(c, "live_mode_lan") }, dev.m_bLiveMode == 1 ? 1 : 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								WebCamCamerasDb db = new WebCamCamerasDb(c);
								db.open();
								DevRow row = db.fetchDevByNatID(dev.devID);
								if (row != null) {
									row.liveplay_mode = "" + which;
									db.updateRow(row, WebCamCamerasDb.TABLE_DEVS);
								}
								db.close();
								dev.m_bLiveMode = (byte) which;
								dialog.dismiss();
							}
						}).show();
	}

	/** Opens the alarm history of a camera. */
	public static void viewAlminfo(Context c, String strDevID) {
		Intent intent = new Intent(c, AlarmActivity.class);
		intent.putExtra("natid", strDevID);
		intent.putExtra("show_history", "1");
		c.startActivity(intent);
	}

	/** Shows the camera's cloud status, when known. */
	public static void showDevStatus(final Context c, final String strDevID) {
		new Thread(new Runnable() {
			public void run() {
				String s = checkDev(strDevID, null);
				tip(c, s == null ? str(c, "tip_dev_not_in_lan") : "IP: " + NetUtils.split(s, "/")[0]);
			}
		}).start();
	}

	// ---------------------------------------------------------------- sharing and grants

	/** Offers the share link of a camera to other apps; strShare is {shareid, uk}. */
	public static void shareToFriend(Context c, String[] strShare, String strDesc, String strThumbUrl, byte[] thumb) {
		String strUrl = pcs.m_strUrl + "share?shareid=" + strShare[0] + "&uk=" + strShare[1];
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, strDesc);
		intent.putExtra(Intent.EXTRA_TEXT, strDesc + " " + strUrl);
		c.startActivity(Intent.createChooser(intent, strDesc));
	}

	/**
	 * Chooses how the camera is shared (public, friends, none); posts 0 to h with arg1 the error
	 * code and obj {shareid, uk}.
	 */
	public static void setDevShare(final Context c, final String strDevID, final String strToken, String strShare,
			final Handler h, String strDesc) {
		int iCur = strShare == null ? 0 : Math.max(0, Math.min(2, Integer.parseInt("0" + strShare.replaceAll("\\D", ""))));
		new AlertDialog.Builder(c).setTitle(strDesc)
				.setSingleChoiceItems(new String[] { str(c, "share_none"), str(c, "share_public"), str(c, "share_friend") }, iCur,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int which) {
								dialog.dismiss();
								new Thread(new Runnable() {
									public void run() {
										cmsErr err = new cmsErr(-1, "");
										String[] ret = pcs.setDevShare(strToken, strDevID, which, err);
										h.sendMessage(h.obtainMessage(0, err.getErrCode(), 0, which == 0 ? null : ret));
									}
								}).start();
							}
						}).show();
	}

	/** Lists who the camera is granted to; tapping one drops the grant. */
	public static void showGrantManage(final Context c, final String strDesc, final String strDevID, final String strToken,
			String strUName) {
		new Thread(new Runnable() {
			public void run() {
				final JSONArray list = pcs.listGrantUser(strToken, strDevID, new cmsErr(-1, ""));
				if (list == null) {
					tip(c, str(c, "tip_dev_conn_err"));
					return;
				}
				final String[] names = new String[list.length()];
				for (int i = 0; i < names.length; i++) names[i] = list.optJSONObject(i).optString("uname");
				new Handler(c.getMainLooper()).post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(c).setTitle(strDesc).setItems(names, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int which) {
								new Thread(new Runnable() {
									public void run() {
										boolean b = pcs.dropGrant(strToken, strDevID, list.optJSONObject(which).optString("uid"), new cmsErr(-1, ""));
										tip(c, str(c, b ? "tip_set_ok" : "tip_set_fail"));
									}
								}).start();
							}
						}).setNegativeButton(cmsUtils.getRes(c, "btn_cam_back", "string"), null).show();
					}
				});
			}
		}).start();
	}

	/** Gives up a camera granted to this user, after asking. */
	public static void showDropAuthcam(final Context c, String strDesc, final String strDevID, final String strToken) {
		new AlertDialog.Builder(c).setTitle(strDesc).setMessage(cmsUtils.getRes(c, "tip_drop_authcam", "string"))
				.setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok", "string"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							public void run() {
								boolean b = pcs.dropGrant(strToken, strDevID, null, new cmsErr(-1, ""));
								tip(c, str(c, b ? "tip_set_ok" : "tip_set_fail"));
							}
						}).start();
					}
				}).setNegativeButton(cmsUtils.getRes(c, "btn_cam_cancel", "string"), null).show();
	}

	// ---------------------------------------------------------------- records and clips

	/** Deletes the records st..et (seconds) of a camera; posts 0 or -1 to h. */
	public static void showDropRecDlg(final Context c, final String strDevID, final String strToken, final long st, final long et,
			final Handler h, final cmsErr err, cmsNetUtils lan, boolean bNas) {
		new Thread(new Runnable() {
			public void run() {
				boolean b = pcs.dropRecord(strToken, strDevID, st, et, err != null ? err : new cmsErr(-1, ""));
				h.sendEmptyMessage(b ? 0 : -1);
			}
		}).start();
	}

	/** Lists the user's clip tasks with their progress. */
	public static void showMyclip(final Context c, final String strToken, Point scr) {
		new Thread(new Runnable() {
			public void run() {
				JSONArray list = pcs.listClip(strToken, new cmsErr(-1, ""));
				if (list == null) {
					tip(c, str(c, "tip_dev_conn_err"));
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.optJSONObject(i);
					sb.append(o.optString("name")).append("  ").append(o.optInt("progress")).append("%\n");
				}
				tip(c, sb.length() == 0 ? str(c, "tip_no_clip") : sb.toString());
			}
		}).start();
	}

	/**
	 * Six wheels (year from 1990, month, day, hour, mins, second) set to strTime
	 * (yyyy-MM-dd HH:mm:ss), or to now when it does not parse. bTime is kept for the callers.
	 */
	public static View showDatetimeSel(Context c, String strTime, boolean bTime) {
		Calendar cal = Calendar.getInstance();
		long t = cmsUtils.date2Timestamp(strTime);
		if (t > 0) cal.setTimeInMillis(t);
		LinearLayout l = new LinearLayout(c);
		String[] ids = { "year", "month", "day", "hour", "mins", "second" };
		int[] counts = { 100, 12, 31, 24, 60, 60 };
		int[] values = { cal.get(Calendar.YEAR) - 1990, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) - 1,
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND) };
		int[] firsts = { 1990, 1, 1, 0, 0, 0 }; // what index 0 of each wheel stands for
		for (int i = 0; i < ids.length; i++) {
			WheelView w = new WheelView(c);
			w.setId(cmsUtils.getRes(c, ids[i], "id"));
			w.setItems(counts[i], values[i]);
			String[] shown = new String[counts[i]];
			for (int j = 0; j < shown.length; j++) shown[j] = String.valueOf(firsts[i] + j);
			w.setDisplayedValues(shown);
			l.addView(w, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return l;
	}

	/** Sends a log line of kind iType (cmsProtocolDef.LOG_*) to the cloud on a worker thread. */
	public static void uploadLogThread(final String strDevID, final int iType, final String strLog) {
		new Thread(new Runnable() {
			public void run() {
				pcs.uploadLog(strDevID, iType, strLog);
			}
		}).start();
	}

	// ---------------------------------------------------------------- live command channels

	/** A talk-back sender for the camera; connBdCmdCH points it at the camera. */
	public static LiveSenderControl getBdCmdChConst(String strDevID, String strToken) {
		return new LiveSenderControl();
	}

	/** Points the sender at the camera's audio stream: 0. */
	public static int connBdCmdCH(LiveSenderControl ch, String strDevID, String strStreamID, String strToken) {
		ch.setPushUrl(RTMP_CMD_URL + strStreamID + "_audio?deviceid=" + strDevID + "&access_token=" + strToken);
		return 0;
	}

	/** Sends a device command over the command channel; the answer comes to l. */
	public static int sendCmdViaRtmp(BaiduCam ch, cmsCmdStruct cmd, String strDevID, BaiduCam.OnCommandResultListener l) {
		try {
			JSONObject o = new JSONObject().put("deviceid", strDevID).put("main_cmd", cmd.cmsMainCmd & 0xff)
					.put("sub_cmd", cmd.cmsSubCmd & 0xff);
			if (cmd.bParams != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : cmd.bParams) sb.append(String.format("%02x", b & 0xff));
				o.put("params", sb.toString());
			}
			return ch.sendCommand(o.toString(), l);
		} catch (JSONException e) {
			return -1;
		}
	}

	/** Asks the camera to keep its changed parameters; 0 or -1 goes to h. */
	public static void writeFlashViaRtmp(final Handler h, BaiduCam ch, String strDevID) {
		cmsCmdStruct cmd = new cmsCmdStruct();
		cmd.cmsMainCmd = 72;
		cmd.cmsSubCmd = 0x01;
		int ret = sendCmdViaRtmp(ch, cmd, strDevID, null);
		h.sendEmptyMessage(ret >= 0 ? 0 : -1);
	}

	/** Turns the camera one step towards direction. */
	public static void doPan(final cmsUtils.PanDirection direction, final String strToken, final String strDevID) {
		new Thread(new Runnable() {
			public void run() {
				pcs.setDevSetting(strToken, strDevID, "ptz_move", direction.name().toLowerCase(), new cmsErr(-1, ""));
			}
		}).start();
	}
}
