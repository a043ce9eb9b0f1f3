/*
 * Shows the details of one camera alarm, either a pushed alarm or a stored record opened from
 * history, and offers buttons to watch live video, play the recording around the alarm, open alarm
 * history or share the text. onResume reads the Intent extras and sends two type-4 notices
 * straight to MainActivity. Otherwise it shows a progress dialog and starts a worker thread that
 * loads the access token, fetches the account's camera list and matches the device ID. The worker
 * posts messages to a main-thread Handler: 1 builds the text, 2 shows a recording thumbnail and 3
 * restores the tip. The buttons rely on m_mycam, mycams and iCam set by that worker, and the
 * static m_tvTip and m_iRes are shared with the image listener.
 */
package com.cms.iermu.baidu.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cms.iermu.MainActivity;
import com.cms.iermu.Settings;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cms.cmsThumbnailStruct;
import com.cms.iermu.cmsErr;
import com.cms.iermu.cmsUtils;
import com.cms.fenvavel.database.AlminfoRow;
import com.cms.fenvavel.database.WebCamCamerasDb;
import com.cms.iermu.mycamPlayerActivity;
import com.cms.iermu.vodPlayerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlarmActivity extends Activity {

	/**
	 * Decimal string of the channel picked at the end of message 1: the lowest set bit of m_iRecCH
	 * in alarm mode, or m_iRecCH itself otherwise.
	 */
	String m_iDVR_Ch;
	AlertDialog m_cmsDlg = null;
	ProgressDialog m_cmsConnDlg = null;
	Button m_btnBack, m_btnViewVideo, m_btnViewAlmRec;
	// 设备基本信息项
	CheckBox[] m_ckAlmOn;

	TextView[] m_tvAlmInfo;
	WebCamCamerasDb m_dbhelper;
	LinearLayout[] m_layout_almrec;

	/**
	 * Static, so the values outlive this instance; m_sNatID is set again from the Intent on each
	 * resume and is cleared by the back key only in history mode.
	 */
	static public String m_sNatID, m_sCH;
	/**
	 * Keys of the Intent extras read in onResume; every value arrives as a string, and the numeric
	 * ones are parsed with Integer.parseInt.
	 */
	static public final String ALM_TYPE = "type"; // alarm type
	static public final String ALM_VALUE = "value"; // alarm value
	static public final String ALM_NATID = "natid"; // dev_id
	static public final String ALM_DVR_NAME = "dvrname"; // dvr name
	static public final String ALM_CHNAME = "chname"; // ch name
	static public final String ALM_TIME = "alarmtime"; // 24小时制式
	static public final String ALM_REC_CH = "recchan"; // 录象通道bitmask
	static public final String ALM_REC_FLAG = "recflag"; // 录象flag
	static public final String REC_TIME = "recdatetime"; // 录象datetime格式

	/**
	 * Static so the static AnimateFirstDisplayListener can reach them; m_iRes is set only while it
	 * is still 0, so it keeps its first value across instances.
	 */
	private static int m_iRes;
	private static TextView m_tvTip;
	/**
	 * Camera from the cloud list whose devID equals the alarm's device ID; it is null until the
	 * worker matches one, and the video and recording buttons do nothing while it is null.
	 */
	private cmsUtils.baiduDevStruct m_mycam;
	SharedPreferences m_prefs;
	Settings m_settings;
	protected ImageLoader imageLoader;
	TextView m_contentView;
	private Point m_iScrSize;
	String mcontent;

	/**
	 * True for a pushed alarm; false when the Intent carries a dvrname extra, meaning a stored
	 * record is shown.
	 */
	boolean m_bAlmMode = true;

	String m_sType, m_sAlmTime, m_sChName, m_sValue, m_sRecFlag, m_sDatetime,
			m_sDvrName;
	/**
	 * Recording channel bitmask in alarm mode, plain channel number in history mode.
	 */
	int m_iRecCH;
	/**
	 * Index of m_mycam within mycams, passed to the live player together with the whole list.
	 */
	int iCam;
	final static int ALM_REC_NUM = 10;
	int m_iAlmRecNum = 0;
	cmsUtils.baiduDevStruct mycams[];
	int m_iCurrIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_iScrSize = new Point();
		{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			m_iScrSize.x = metrics.widthPixels;
			m_iScrSize.y = metrics.heightPixels;
		}

		// Layouts, IDs, strings and drawables are all looked up by name through cmsUtils.getRes.
		setContentView(cmsUtils.getRes(this, "notify_custom_activity", "layout"));
		setTitle(getString(cmsUtils.getRes(this, "app_name", "string")) + "-"
				+ getString(cmsUtils.getRes(this, "alarm_msg_title", "string")));
		m_contentView = (TextView) findViewById(cmsUtils.getRes(this, "content", "id"));

		// Uses alarm_icon as both the placeholder and the empty-URI image, caches on disk only and
		// rounds corners by 10.
		options = new DisplayImageOptions.Builder()
				.showStubImage(cmsUtils.getRes(this, "alarm_icon", "drawable"))
				.showImageForEmptyUri(cmsUtils.getRes(this, "alarm_icon", "drawable"))
				.cacheInMemory(false).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10))
				.build();
		imageLoader = ImageLoader.getInstance();

		m_btnBack = (Button) findViewById(cmsUtils.getRes(this, "back", "id"));

		m_btnViewAlmRec = (Button) findViewById(cmsUtils.getRes(this, "btnViewAlmRec", "id"));
		m_btnViewVideo = (Button) findViewById(cmsUtils.getRes(this, "btnViewVideo", "id"));
		m_btnViewHistoryAlm = (Button) findViewById(cmsUtils.getRes(this, "btnAlmInfo", "id"));
		Button btnShareMsg = (Button) findViewById(cmsUtils.getRes(this, "share_text", "id"));

		m_btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		m_btnViewVideo.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Does nothing until the worker in onResume has matched the device.
				if (m_mycam != null) {

					Intent intent = new Intent(m_contentView.getContext(), mycamPlayerActivity.class);
					intent.putExtra("alarm", "alarm");
					intent.putExtra("deviceid", m_mycam.devID);
					intent.putExtra("description", m_mycam.devDesc);
					intent.putExtra("stream_id", m_mycam.devStreamID);
					intent.putExtra("dev_index", iCam);
					intent.putExtra("live_mode", mycams[iCam].m_bLiveMode);
					if (mycams[iCam].devShareUK != null)
						intent.putExtra("uid", mycams[iCam].devShareUK);
					Bundle bu = new Bundle();
					bu.putSerializable("dev_list", mycams);
					intent.putExtras(bu);
					startActivity(intent);
				}
			}
		});

		m_btnViewAlmRec.setVisibility(Button.VISIBLE);
		m_btnViewAlmRec.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (m_mycam == null)
					return;
				// Created on the main thread, so handleMessage runs there; what 0 carries the
				// playlist in obj and the segment to start from in arg1, and any other value shows
				// a toast.
				final Handler h = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							ArrayList<cmsRecStruct> playlist = (ArrayList<cmsRecStruct>) msg.obj;
							vodPlayerActivity.setPlaylist(playlist);
							Intent intent = new Intent(m_contentView.getContext(), vodPlayerActivity.class);
							intent.putExtra("deviceid", m_mycam.devID);
							intent.putExtra("description", m_mycam.devDesc);
							// The stream_id extra carries the start time of the chosen segment.
							intent.putExtra("stream_id", playlist.get(msg.arg1).rec_start_time);
							intent.putExtra("ismycam", true);
							startActivity(intent);

						} else {
							Toast.makeText(
									AlarmActivity.this,
									getResources().getString(
											cmsUtils.getRes(AlarmActivity.this, "tip_search_no_rec_tip", "string")),
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				new Thread(new Runnable() {
					public void run() {
						try {
							// The time must be in yyyy-MM-dd HH:mm:ss form. An alarm at 12:00:00
							// queries 11:59:50 to 12:09:50, that is 10 seconds before and 590
							// seconds after.
							long sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(m_sAlmTime).getTime() / 1000;
							sTime -= 10;
							long eTime = sTime + 600;
							ArrayList<cmsRecStruct> playList = pcs.getPlayList(m_settings.getAccessToken(),
									m_mycam.devID, sTime, eTime);
							Message msg = new Message();
							if (playList != null) {
								int i, iLen = playList.size();
								int iSegI = 0;
								// Restores the alarm instant itself, so the search below matches
								// the segment that covers it; if none covers it, iSegI stays 0 and
								// the first segment is played.
								sTime += 10;
								// 查找包含报警时刻的录象段
								for (i = 0; i < iLen; i++) {
									if (sTime >= playList.get(i).rec_start_time
											&& sTime <= playList.get(i).rec_end_time) {
										iSegI = i;
										break;
									}
								}
								msg.what = 0;
								msg.arg1 = iSegI;
								msg.obj = playList;
							} else
								msg.what = -1;
							h.sendMessage(msg);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		m_btnViewHistoryAlm.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Opens the alarm list for the device ID currently held in the static m_sNatID.
				cmsMenu.viewAlminfo(AlarmActivity.this, m_sNatID);
			}
		});

		btnShareMsg.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The share title is app_name followed by alarm_msg_share, and the body is the
				// alarm text as shown on screen.
				String strTitle = getResources().getString(
						cmsUtils.getRes(AlarmActivity.this, "app_name", "string"));
				strTitle += getResources().getString(
						cmsUtils.getRes(AlarmActivity.this, "alarm_msg_share", "string"));
				String strTxt = m_contentView.getText().toString();
				cmsUtils.shareText(AlarmActivity.this, strTitle, strTxt);
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with StatService.onResume in onResume for the statistics service.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// interface for mobile stat
		StatService.onResume(this);
		Handler h;

		final Intent intent = getIntent();
		m_sType = intent.getStringExtra(ALM_TYPE);
		m_sValue = intent.getStringExtra(ALM_VALUE);
		m_sNatID = intent.getStringExtra(ALM_NATID);
		// Type 4 with value 9 or 10 is handed to MainActivity as a token_err or have_new_ver flag
		// with the device ID; finish and return skip the dialog and the worker.
		if (m_sType != null && m_sType.equals("4") && m_sValue != null) {

			if (m_sValue.equals("9")) {
				// TOKEN过期
				Intent intentMycam = new Intent(this, MainActivity.class);
				intentMycam.putExtra("token_err", "true");
				intentMycam.putExtra("dev_id", m_sNatID);
				startActivity(intentMycam);
				finish();
				return;
			} else if (m_sValue.equals("10")) {
				// 有新版本提示
				Intent intentMycam = new Intent(this, MainActivity.class);
				intentMycam.putExtra("have_new_ver", "true");
				intentMycam.putExtra("dev_id", m_sNatID);
				startActivity(intentMycam);
				finish();
				return;
			}
		}

		if (m_cmsConnDlg != null) {
			m_cmsConnDlg = null;
		}

		// A fresh dialog is made on each resume; every message sent to the Handler below dismisses
		// it first.
		m_cmsConnDlg = new ProgressDialog(this);
		m_cmsConnDlg.setMessage(getResources().getString(
				cmsUtils.getRes(this, "tip_conning_baidu", "string")));
		m_cmsConnDlg.setCanceledOnTouchOutside(false);
		m_cmsConnDlg.show();
		cmsUtils.setPrgDlg(m_cmsConnDlg);
		m_cmsConnDlg.setOnDismissListener(null);

		// Every branch runs inside one try, so a failure in any step is only printed.
		h = new Handler() {
			public void handleMessage(Message msg) {
				try {
					m_cmsConnDlg.dismiss();
					if (msg.what == 2) {
						// 尝试获取远程图片
						ImageView imageView = (ImageView) AlarmActivity.this.findViewById(android.R.id.icon);
						m_tvTip.setText(cmsUtils.getRes(AlarmActivity.this, "alarm_get_dev_img_disp", "string"));
						try {
							// By the time message 2 arrives, the worker has replaced devThumbnail
							// with the recording thumbnail URL if one was found.
							imageLoader.displayImage(m_mycam.devThumbnail, imageView, new AnimateFirstDisplayListener());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else if (msg.what == 3) {
						// m_tvTip stays null when no camera was matched, hence the check.
						if (m_tvTip != null)
							m_tvTip.setText(m_iRes);
					} else {
						// Message 1, sent once the camera list request has finished, fills in the
						// alarm text.
						mcontent = intent.getStringExtra("notification_content");

						m_sDvrName = intent.getStringExtra(ALM_DVR_NAME);
						// A dvrname extra marks a record opened from history, so live video is
						// hidden; a show_history extra also hides the history button.
						if (m_sDvrName != null) {
							m_bAlmMode = false;
							m_btnViewVideo.setVisibility(Button.GONE);

							String strShowHistory = intent.getStringExtra("show_history");
							if (strShowHistory != null) {
								m_btnViewHistoryAlm.setVisibility(Button.GONE);
							}
						} else {
							m_bAlmMode = true;
							m_sValue = intent.getStringExtra(ALM_VALUE);
						}

						// m_iRes is static, so this sets it only on the first pass.
						if (m_iRes == 0)
							m_iRes = cmsUtils.getRes(AlarmActivity.this, "alarm_get_dev_img_tip", "string");

						m_sType = intent.getStringExtra(ALM_TYPE);
						m_sChName = intent.getStringExtra(ALM_CHNAME);
						m_sRecFlag = intent.getStringExtra(ALM_REC_FLAG);

						m_sNatID = intent.getStringExtra(ALM_NATID);
						m_sDatetime = intent.getStringExtra(REC_TIME);
						m_sAlmTime = intent.getStringExtra(ALM_TIME);
						// Falls back to the recording datetime when no alarm time was given.
						if (m_sAlmTime == null)
							m_sAlmTime = m_sDatetime;

						String sRecCH = intent.getStringExtra(ALM_REC_CH);
						// A missing mask becomes 0, which has no set bit, so channel 0 is used.
						if (sRecCH == null)
							sRecCH = "0";
						m_iRecCH = Integer.parseInt(sRecCH);
						// In alarm mode the device name comes from the local camera database,
						// looked up by device ID.
						if (m_bAlmMode && m_sNatID != null && !m_sNatID.equals("")) {
							WebCamCamerasDb dbHelper = new WebCamCamerasDb(AlarmActivity.this);
							dbHelper.open();
							m_sDvrName = dbHelper.fetchDevNameByNatID(m_sNatID);
							dbHelper.close();
						}

						// strAlmType is indexed by type 0 to 4 and strAlmType4 by the value of
						// type 4 alarms, 0 to 7. A value that is out of range or not a number
						// throws and is caught below before setText, so the text view keeps its
						// earlier content.
						String[] strAlmType = new String[] {
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type0", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type1", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type2", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type3", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type4", "string")), };
						String[] strAlmType4 = new String[] {
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type40", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type41", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type42", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type43", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type44", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type45", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type46", "string")),
								getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type47", "string")), };

						// A matched cloud camera's description overrides the database name.
						if (m_mycam != null) {
							m_sDvrName = m_mycam.devDesc;
							m_tvTip = (TextView) findViewById(cmsUtils.getRes(AlarmActivity.this, "tv_dev_img", "id"));
							m_tvTip.setText(cmsUtils.getRes(AlarmActivity.this, "alarm_get_dev_img", "string"));
						}
						String strAlmMsg = getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_dvr", "string"))
								+ ": " + (m_sDvrName == null ? "my cam" : m_sDvrName);
						strAlmMsg = strAlmMsg
								+ "\n"
								+ getResources().getString(
										cmsUtils.getRes(AlarmActivity.this, "cms_dev_id", "string")) + m_sNatID;

						if (m_bAlmMode) {
							if (m_sType == null)
								m_sType = "0";
							if (m_sType.equals("4")) {
								strAlmMsg = strAlmMsg + "\n------" + strAlmType4[Integer.parseInt(m_sValue)];
							} else if (m_sType.equals("0")) {
								strAlmMsg = strAlmMsg
										+ "\n"
										+ getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_alm_ch", "string"))
										+ ": " + (Integer.parseInt(m_sValue) + 1);
							}
							strAlmMsg = strAlmMsg
									+ "\n"
									+ getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type", "string")) + ": "
									+ strAlmType[Integer.parseInt(m_sType)];
						} else {
							strAlmMsg = strAlmMsg
									+ "\n"
									+ getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_type", "string")) + ": "
									+ m_sType;
						}
						strAlmMsg = strAlmMsg
								+ "\n"
								+ getString(cmsUtils.getRes(AlarmActivity.this, "alarm_msg_time", "string")) + ": "
								+ m_sAlmTime;
						m_contentView.setText(strAlmMsg);

						// 报警模式下取录象通道bitmask中最低的置位通道
						int iCh = 0;
						if (m_bAlmMode) {
							for (int i = 0; i < 16; i++) {
								if (((m_iRecCH >> i) & 0x01) == 0x01) {
									iCh = i;
									break;
								}
							}
						} else {
							iCh = m_iRecCH;
						}
						m_iDVR_Ch = Integer.toString(iCh);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		};
		new Thread(new Runnable() {
			public void run() {
				// Reset on each resume so stale device data is not used while the new list loads.
				m_mycam = null;
				// 从SharedPreferences获取token数据
				m_prefs = getSharedPreferences("SharedPrefs", MODE_PRIVATE);
				m_settings = Settings.createFromSharedPreferences(m_prefs);
				// 设备数据获取
				cmsErr pcsErr = new cmsErr(-1, "");
				// pcsErr receives any error details; a null list means only message 1 is sent.
				mycams = pcs.getMyCamList(m_settings.getAccessToken(), pcsErr);
				if (mycams != null) {
					int iLen = mycams.length;
					{
						if (iLen > 0) {
							// Reads the device ID again from the Intent before matching it against
							// devID.
							m_sNatID = getIntent().getStringExtra(ALM_NATID); // dev_id
							for (int i = 0; i < iLen; i++) {
								if (mycams[i].devID.equals(m_sNatID)) {
									m_mycam = mycams[i];
									iCam = i;
									break;
								}
							}
						}
					}
				}
				// Read before message 1 is sent because handling message 1 on the main thread sets
				// m_sAlmTime; on the first resume it is still null here.
				final boolean bAlmTimeUnset = m_sAlmTime == null;
				// Sent even when the list is null, so the dialog is always dismissed and the text
				// built.
				h.sendMessage(h.obtainMessage(1));
				if (mycams != null) {
					// The thumbnail is only fetched if m_sAlmTime was still unset before message 1
					// was sent; otherwise message 3 only restores the tip.
					if (bAlmTimeUnset) {
						m_sDatetime = getIntent().getStringExtra(REC_TIME);
						m_sAlmTime = getIntent().getStringExtra(ALM_TIME);
						if (m_sAlmTime == null)
							m_sAlmTime = m_sDatetime;
						// 从服务器获取报警时刻的录象缩略图
						cmsThumbnailStruct recThumbnail = pcs.getRecThumbnail(m_settings.getAccessToken(), m_sNatID,
								cmsUtils.date2Timestamp(m_sAlmTime) / 1000);
						// Without a matched camera, the thumbnail found is not kept.
						if (recThumbnail != null && m_mycam != null) {
							m_mycam.devThumbnail = recThumbnail.thumbnail_url;
						}
						h.sendMessage(h.obtainMessage(2));
					} else
						h.sendMessage(h.obtainMessage(3));
				}

			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only in history mode does back clear the static device ID and channel; in alarm mode
		// they are kept.
		if (keyCode == KeyEvent.KEYCODE_BACK && !m_bAlmMode) {
			m_sNatID = null;
			m_sCH = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restores the tip text when loading finishes and fades an image in the first time its URI is
	 * shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener for the life of the process
		 * and each URI fades in only once.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Runs even when loading produced no bitmap, so the tip is always restored.
			if (m_tvTip != null)
				m_tvTip.setText(m_iRes);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade-in.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Built in onCreate.
	 */
	DisplayImageOptions options;
	ArrayList<AlminfoRow> m_alminfoRows;
	Button m_btnViewHistoryAlm;

}
