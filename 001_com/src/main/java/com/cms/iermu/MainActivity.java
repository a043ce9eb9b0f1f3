/*
 * Main tabbed screen: it builds its tab list from stored settings, and it picks guest mode when
 * the saved access token is missing or shorter than 20 characters. It then wires a title bar and a
 * popup menu, built on first use, to those tabs. Logged-in users get four tabs and guests get two,
 * so the same position means a different tab in each mode, and the FRAGMENT_* constants match
 * positions only when logged in. User details load on a worker thread, first from the local
 * database and otherwise from pcs, and a Handler hands them back to the UI thread. Menu actions
 * open settings, feedback, login or logout, and logout wipes the stored credentials before
 * restarting the start flow.
 */
package com.cms.iermu;

import static com.cms.iermu.cmsUtils.getRes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.ufosdk.UfoSDK;
import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.push.pushutils;
import com.cms.iermu.baidu.utils;
import com.cms.fenvavel.database.UserRow;
import com.cms.fenvavel.database.WebCamCamerasDb;
import com.cms.iermu.ui.BaseFragment;
import com.cms.iermu.ui.cmsFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MainActivity extends cmsFragmentActivity implements BaseFragment.OnDevLoadedListener  {
	/**
	 * Tab positions in logged-in mode; in guest mode only the public and center tabs exist, at
	 * positions 0 and 1.
	 */
	public static final int FRAGMENT_MYCAM			= 0;
	public static final int FRAGMENT_FENVAVEL			= 1;
	public static final int FRAGMENT_PUBCAM			= 2;
	public static final int FRAGMENT_CENTER			= 3;	

	/**
	 * Static, so the mode computed in supplyTabs is shared by every instance until the next
	 * supplyTabs call.
	 */
	public static boolean m_bGuestMode = false;
	/**
	 * True when the launching intent carries a scan_dev extra, as set by checkScanDevOnline.
	 */
	boolean m_bScanDev = false;

	/**
	 * Logged-in user; null until the worker thread in getUserInfo fills it, and read by the menu,
	 * the settings intent and the Handler.
	 */
	private cmsUtils.baiduUserStruct m_baiduUser;
	/**
	 * Assigned only in supplyTabs; each change is written back through m_prefs.
	 */
	Settings m_settings;

	SharedPreferences m_prefs;

	/**
	 * Time of the last back press that showed the exit tip; 0 means there has been none yet.
	 */
	private long m_exitTime = 0;
	// 菜单参数
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMenuWindow.dismiss();
		}
	};
	// 设置登陆用用户信息
	private void setDispUserInfo() {
		if (mMenuWindow != null) {
			View menuView = mMenuWindow.getContentView();
			TextView menuUser = (TextView)menuView.findViewById(getRes(this, "menu_user_name", "id"));
			menuUser.setText(m_baiduUser.strUName);

			ImageView menuUserImg = (ImageView)menuView.findViewById(getRes(this, "menu_user_thumb", "id"));
	        // Stub, empty-URI and failure images are all the launcher icon; the thumbnail is
	        // cached on disk only and drawn with 10-pixel rounded corners.
	        ImageLoader.getInstance().displayImage(m_baiduUser.strThumbUrl, menuUserImg, new DisplayImageOptions.Builder()
	             .showStubImage(getRes(this, "ic_launcher", "drawable"))
	             .showImageForEmptyUri(getRes(this, "ic_launcher", "drawable"))
	             .showImageOnFail(getRes(this, "ic_launcher", "drawable"))
	             .cacheInMemory(false)
	             .cacheOnDisc(true)
	             .displayer(new RoundedBitmapDisplayer(10))
	             .build(), null);		
		}
	}
	/**
	 * Does nothing for guests. Otherwise it fetches the user on a worker thread and posts one
	 * empty message to the Handler. The Handler belongs to the calling thread, which is the UI
	 * thread from onCreate or from the refresh button.
	 */
	@SuppressLint("HandlerLeak")
	private void getUserInfo() {
		if (!m_bGuestMode) {

			final Handler h = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					try {
						// A name containing error_code counts as a failed login: the user is sent
						// to LoginActivity and this screen closes.
						if (m_baiduUser.strUName.indexOf("error_code") >= 0) {
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();

							overridePendingTransition(
								getRes(MainActivity.this, "slide_right_in", "anim"), 
								getRes(MainActivity.this, "slide_left_out", "anim")							
							); 
						}else {
							setDispUserInfo();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					UserRow user;
					// Fast path: a saved uid with a matching database row fills the user without
					// any network call.
					if (m_settings.getUid() != null) {
						WebCamCamerasDb dbHelper = new WebCamCamerasDb(MainActivity.this);
						dbHelper.open();
						user = dbHelper.fetchUserRow(m_settings.getUid());
						dbHelper.close();
						if (user != null) {
							m_baiduUser = new cmsUtils.baiduUserStruct();
							m_baiduUser.strUID = user.uid;
							m_baiduUser.strUName = user.u_name;
							m_baiduUser.strThumbUrl = user.thumb_url;

							h.sendMessage(h.obtainMessage());
							return;
						}
					}

					// The loop keeps calling only while the result is null, so a non-null result
					// with an empty name also ends it. Trace: failures at iCount 0, 1 and 2 each
					// sleep 300 ms, and the fourth null result breaks, so there are at most four
					// calls and about 900 ms of waiting.
					int iCount = 0;
					while(m_baiduUser == null) {
						m_baiduUser = pcs.getUserInfo(m_settings.getAccessToken());
						if (m_baiduUser != null && m_baiduUser.strUName != null && !m_baiduUser.strUName.equals("")) {
							break;
						}
						if (iCount++ < 3) {
							SystemClock.sleep(300);//睡眠300ms
							continue;
						}else {
							break;
						}
					}

					// After four null results no message is sent, and the menu gets no user
					// details.
					if (m_baiduUser != null) {
						// The uid is saved so that the next launch can take the database fast
						// path.
						m_settings.setUid(m_baiduUser.strUID);
						m_settings.saveToSharedPreferences(m_prefs);

						WebCamCamerasDb dbHelper = new WebCamCamerasDb(MainActivity.this);
						dbHelper.open();
						user = dbHelper.fetchUserRow(m_baiduUser.strUID);
						// A row is inserted only when none exists for this uid; an existing row
						// stays unchanged even if the name or thumbnail differ.
						if (user == null) {
							user = new UserRow();
							user.uid = m_baiduUser.strUID;
							user.u_name = m_baiduUser.strUName;
							user.thumb_url = m_baiduUser.strThumbUrl;
							user.access_token = m_settings.getAccessToken();
							dbHelper.createRow(user, WebCamCamerasDb.TABLE_USERS);
						}
						dbHelper.close();

						h.sendMessage(h.obtainMessage());
					}
				}
			}).start();
		}
	}
	/**
	 * When no user is loaded, this starts the background fetch and returns null, because the fetch
	 * completes later.
	 */
	public cmsUtils.baiduUserStruct getLogUser() {
		if (m_baiduUser == null) {
			getUserInfo();
		}
		return m_baiduUser;
	}
	// 返回我的摄像机数目
	public int getMycamNum() {
		// Two tabs means guest mode, which has no camera tab, so the count is 0.
		if (myAdapter.getCount() == 2) {
			return 0;
		}else {
	    	return ((FragmentMycam)myAdapter.getItem(0)).getMycamNum();
		}
	}
    // 显示主菜单
	private void showMenu(Activity context) {
		// initMenu builds the popup only once, so repeated calls reuse the same window.
		initMenu();
        // The shift aligns the menu's right edge 20 px past the button's right edge. Example: a
        // 590 px menu and a 60 px button give 510, so the menu starts 510 px left of the button
        // and ends at button left + 80.
        int xoffInPixels = mMenuWindow.getWidth() - (m_btnMenu.getWidth() + 20);          
		
		//显示窗口  
		if (mMenuWindow.isShowing()) {
			mMenuWindow.dismiss();
		}else {
			mMenuWindow.showAsDropDown(m_btnMenu, -xoffInPixels, 0); //设置layout在PopupWindow中显示的位置
		}
	}
	// 收藏公共账号设备
	private void addFavcam(final Context c) {
		String strUrl = "";
        
        // 剪切版信息
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);    
        ClipData cd = cm.getPrimaryClip();
        // An empty clipboard or a non-text item throws here; the exception is caught and the field
        // stays empty.
        try {
	        String strTip = cd.getItemAt(0).getText().toString();

	        if (strTip != null) {
	        	int iIndex = strTip.indexOf("http");        	
	        	int iShare = strTip.indexOf("shareid");
	        	int iUk = strTip.indexOf("uk");
	        	// Clipboard text is accepted only if it contains http, shareid and uk. The field
	        	// gets everything from the first http onward, so a leading note before the link is
	        	// dropped.
	        	if (iIndex >= 0 && iShare > 0 && iUk > 0) {
	        		strUrl = strTip.substring(iIndex);
	        	}        	
	        }
        }catch (Exception e){
        	e.printStackTrace();
        }

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater factory = LayoutInflater.from(c);            
        final View textEntryView = factory.inflate(getRes(c, "update_dev_desc", "layout"), null);
        TextView tvTitle = (TextView)textEntryView.findViewById(getRes(c, "tvTitle", "id"));
        tvTitle.setText(getRes(c, "add_cam_to_fav_title", "string"));

        TextView tvTip = (TextView)textEntryView.findViewById(getRes(c, "tvTip", "id"));
        tvTip.setVisibility(View.VISIBLE);
        
        final EditText etDevDesc = (EditText)textEntryView.findViewById(getRes(c, "dev_desc", "id"));   
        etDevDesc.setText(strUrl);
        
        builder.setTitle(getRes(c, "add_cam_to_fav", "string"));

        builder.setView(textEntryView);
        
        builder.setPositiveButton(getRes(c,"btn_cam_save","string"), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		// Created inside the click callback, so the toast runs on the UI thread; what 0
        		// shows the success text, and any other value shows the failure text.
        		final Handler h = new Handler(){
    				public void handleMessage(Message msg) {
    					Toast.makeText(c, 
    						getResources().getString(
    							getRes(c, msg.what == 0 ? "favorite_pub_cam_ok" : "favorite_pub_cam_fail", "string")), 
    							Toast.LENGTH_SHORT)
    					.show();
    				}
				};
				new Thread(new Runnable() {
					public void run() {
		                String strurl = etDevDesc.getText().toString();
		                Uri uriPath = Uri.parse(strurl);
		                // A missing parameter comes back as null and is passed on as null.
		                String strShareID = uriPath.getQueryParameter("shareid");
		                String strUK = uriPath.getQueryParameter("uk");
		                cmsErr pcsErr = new cmsErr(-1, "");
		                boolean ret = pcs.favoriteCam(m_settings.getAccessToken(), strShareID, strUK, pcsErr, true);
		                Message msg = new Message();
		                msg.what = ret ? 0 : -1;
		                h.sendMessage(msg);
					}
				}).start();
                  
            }
        });
        builder.setNegativeButton(getRes(c,"btn_cam_back","string"),null);  
        builder.create().show();              
	}
	// 切换用户
	public void switchNewAccount(boolean bClearCookie) {
		pushutils.stopPushService(this);
        
        // Blanks the push binding values kept in the default preferences, which are separate from
        // the SharedPrefs file behind m_settings.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("appid", "");
        editor.putString("channel_id", "");
        editor.putString("user_id", "");
        editor.commit();

        if (bClearCookie) {
        	CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie(); 
			CookieSyncManager.getInstance().sync();
        }
		
        // The start screen becomes the account login view, and the token and uid are cleared, so
        // both startNextActivity here and the next launch go to login.
        m_settings.setStartActivity(Settings.START_ACTIVITY.LOGACCOUNT_VIEW);
        m_settings.setAccessToken("");
        m_settings.setUid(null);
        m_settings.saveToSharedPreferences(m_prefs);
        
        finish();
        
        startActivity.startNextActivity(this, m_settings);
		overridePendingTransition(
				getRes(this, "slide_right_in", "anim"), 
				getRes(this, "slide_left_out", "anim")							
		); 
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repositions the tab indicator for the new screen width.
		mIndicator.setXpos();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
        if (mMenuWindow != null) {
        	// The width follows the new screen size, at half of widthPixels.
        	mMenuWindow.setWidth(metrics.widthPixels / 2);

	        if (mMenuWindow.isShowing()) {
	        	// showMenu toggles, so a menu that is open gets closed here.
	        	showMenu(this);
	        }
        }
        // Cached fragments are flagged to reload for the new layout; the camera tab exists only
        // when logged in.
        if (!m_bGuestMode) {
            ((FragmentMycam)myAdapter.getItem(0)).setReload();
        }
        ((FragmentPubCam)myAdapter.getItem(FRAGMENT_PUBCAM)).setReload();
	}
	// 按下menu键
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the system options menu from opening, so the popup appears in its
		// place.
		showMenu(this);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Unless auto-rotate is on in settings, each resume locks the screen to portrait.
		if (!m_settings.getAutoRotate() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	@Override
    protected void onPause(){
        super.onPause();
        StatService.onPause(this);
    }
	
	/**
	 * Its body runs once per activity, while mMenuWindow is still null.
	 */
	private void initMenu() {
		if (mMenuWindow == null) {
			mMenuWindow = new PopupWindowMenu(this, itemsOnClick);

			View menuView = mMenuWindow.getContentView();
			LinearLayout menuUser = (LinearLayout)menuView.findViewById(getRes(this, "layout_user", "id"));
			TextView tvUser = (TextView)menuView.findViewById(getRes(this, "menu_user_name", "id"));

	        LinearLayout menuAddCam = (LinearLayout)menuView.findViewById(getRes(this, "menu_add_cam", "id"));
	        LinearLayout menuSetting = (LinearLayout)menuView.findViewById(getRes(this, "menu_set", "id"));
	        LinearLayout menuUfo = (LinearLayout)menuView.findViewById(getRes(this, "menu_ufo", "id"));
	        LinearLayout menuLogout = (LinearLayout)menuView.findViewById(getRes(this, "menu_logout", "id"));
	        
			// Guests see a login prompt in the user row instead of a name; tapping it opens
			// LoginActivity, and the logout item is hidden.
			if (m_bGuestMode) {
				tvUser.setText(getRes(this, "login_account", "string"));
				menuLogout.setVisibility(View.GONE);
				menuUser.setFocusable(true);
				menuUser.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(
								getRes(MainActivity.this, "slide_right_in", "anim"), 
								getRes(MainActivity.this, "slide_left_out", "anim")							
						); 
					}
				});
			}else {
				setDispUserInfo();
			}

			menuAddCam.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			        mMenuWindow.dismiss();
				}
			});

			menuSetting.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, com.cms.iermu.setActivity.class);
					// 向设置页面传递用户uid和用户名(uid可能为空)
					if (!m_bGuestMode) {
						if (m_baiduUser != null) {
							intent.putExtra("uid", m_baiduUser.strUID);
							intent.putExtra("uname", m_baiduUser.strUName);
						}
					}
	            	startActivity(intent);
			        mMenuWindow.dismiss();
					overridePendingTransition(
							getRes(MainActivity.this, "slide_right_in", "anim"), 
							getRes(MainActivity.this, "slide_left_out", "anim")							
					);            	
				}
			});
			menuUfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The feedback SDK is initialised on every tap before its screen opens.
					UfoSDK.init(MainActivity.this.getApplication());
			        UfoSDK.startFeedbackActivity(v.getContext());
			        
			        mMenuWindow.dismiss();
					overridePendingTransition(
							getRes(MainActivity.this, "slide_right_in", "anim"), 
							getRes(MainActivity.this, "slide_left_out", "anim")							
					); 
				}
			});
			
			menuLogout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Logged-in users must confirm first, and their cookies are cleared; the guest
					// path skips both.
					if (m_bGuestMode) {
						switchNewAccount(false);
					}else {
						final Context c = MainActivity.this;
						new AlertDialog.Builder(MainActivity.this)
						.setTitle(getRes(c, "app_name", "string"))
						.setMessage(getRes(c, "tip_fenvavel_logout", "string"))
						.setPositiveButton(getRes(c, "btn_cam_ok",  "string"),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										switchNewAccount(true);
									}
								})
						.setNegativeButton(getRes(c, "btn_cam_cancel",  "string"), null)
						.show();						
					}

			        mMenuWindow.dismiss();
				}
			});
		}
	}
	private void initView() {
		// Start state: refresh hidden and progress shown, until onDevLoaded hides the progress.
		this.m_btnRefresh.setVisibility(View.GONE);
		this.m_prgLoading.setVisibility(View.VISIBLE);
		
		if (m_bGuestMode) {
			this.m_btnSearch.setVisibility(View.VISIBLE);
		}

		this.m_btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            // Starts a user fetch if none is loaded yet.
	            getLogUser();
				
				MainActivity.this.m_prgLoading.setVisibility(View.VISIBLE);
				MainActivity.this.m_btnRefresh.setVisibility(View.GONE);

				// Only the visible tab reloads; the fenvavel tab has no refresh action.
				switch (mCurrentTab) {
					case FRAGMENT_MYCAM:
						((FragmentMycam)myAdapter.getItem(FRAGMENT_MYCAM)).refreshMycam(false);
					break;
					case FRAGMENT_PUBCAM:
						((FragmentPubCam)myAdapter.getItem(FRAGMENT_PUBCAM)).refreshPubcam(false, 0);
					break;
					case FRAGMENT_CENTER:
						((FragmentFavcam)myAdapter.getItem(FRAGMENT_CENTER)).refreshFavcam(false);
					break;
					
					default:
					break;
				}
			}
		});
		
		// In guest mode the public tab sits at position 0, which is why the index depends on
		// m_bGuestMode.
		this.m_btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((FragmentPubCam)myAdapter.getItem(m_bGuestMode ? FRAGMENT_MYCAM : FRAGMENT_PUBCAM)).searchPubcam(v);
			}
		});

		this.m_btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		// Tapping the title bar counts as a back press for the double-press exit.
		this.m_layout_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});	   
	}
	/**
	 * Only the presence of the scan_dev extra matters; its value is not kept.
	 */
	private void checkScanDevOnline() {
        Intent intent = getIntent();
        intent.getStringExtra("scan_dev");
        
        m_bScanDev = (intent.getStringExtra("scan_dev") != null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// m_settings is assigned only in supplyTabs, so this relies on supplyTabs having run
		// inside super.onCreate. When getFenvavelSvr is true, the base URL of pcs is set to
		// FENVAVEL_URL_DEV before any request.
		if (m_settings.getFenvavelSvr()) {
			pcs.m_strUrl = utils.FENVAVEL_URL_DEV;
		}
		
		// Cleared before getUserInfo, because the retry loop there runs only while this is null.
		this.m_baiduUser = null;
		initView();

		getUserInfo();
	};
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key release is consumed here and not passed on.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
	          return true;
	    }else{
	          return super.onKeyUp(keyCode, event);
	    }
	}
	
	private void exitActivity() {
	   // Two presses within 2000 ms exit. A press at t shows the tip, a press at t+1500 finishes,
	   // and a press at t+2500 instead shows the tip again and restarts the window.
	   if((System.currentTimeMillis() - this.m_exitTime) > 2000) {
		  Toast.makeText(this, getRes(this, "tip_player_exit", "string"), Toast.LENGTH_SHORT).show();                                
		  this.m_exitTime = System.currentTimeMillis();                   
	   } else {
		   finish();
		   System.gc();
	   }

	}
	/**
	 * Back never leaves directly; it always goes through the double-press check.
	 */
	public void onBackPressed() {
		exitActivity();
	}
	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// Settings load here because this is the only place m_prefs and m_settings are assigned.
		m_prefs = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
		m_settings = Settings.createFromSharedPreferences(m_prefs);

		// Opening this screen records it as the start screen, saved only when the value changes.
		if (m_settings.getStartActivity() != Settings.START_ACTIVITY.MAIN_VIEW){
			m_settings.setStartActivity(Settings.START_ACTIVITY.MAIN_VIEW);
			m_settings.saveToSharedPreferences(m_prefs);
		}
		// A token that is null or under 20 characters means guest mode; for example, a
		// 12-character token leaves only the two tabs added below.
		m_bGuestMode = (m_settings.getAccessToken() == null || m_settings.getAccessToken().length() < 20);
		
		
		
		// Logged-in users get the camera and fenvavel tabs first, which puts the public tab at
		// position 2 rather than 0.
		if (!m_bGuestMode) {
			checkScanDevOnline();

			tabs.add(new TabInfo(0, getString(getRes(getApplication(), "fragment_mycam", "string")),
					getRes(getApplication(), "mycam", "drawable"), 
					getRes(getApplication(), "mycam_sel", "drawable"), FragmentMycam.class));

			tabs.add(new TabInfo(1, getString(getRes(getApplication(), "fragment_fenvavel", "string")),
					getRes(getApplication(), "fenvavel_zs", "drawable"), 
					getRes(getApplication(), "fenvavel_zs_sel", "drawable"), FragmentErmuZS.class));
		}

		tabs.add(new TabInfo(2, getString(getRes(getApplication(), "fragment_pubcam", "string")),
				getRes(getApplication(), "pubcam", "drawable"), 
				getRes(getApplication(), "pubcam_sel", "drawable"), FragmentPubCam.class));
		
		tabs.add(new TabInfo(3, getString(getRes(getApplication(), "fragment_favcam", "string")),
				getRes(getApplication(), "myset", "drawable"), 
				getRes(getApplication(), "myset_sel", "drawable"), FragmentCenter.class));
		
		return 0;
	}
	// 设置标题栏属性
	private void setTitleBar(int position) {
		if (this.m_btnSearch != null) {
			this.m_btnSearch.setVisibility((position == (m_bGuestMode ? FRAGMENT_MYCAM : FRAGMENT_PUBCAM)) 
				? View.VISIBLE : View.GONE);
		}
		if (this.m_btnMenu != null) {
			this.m_btnMenu.setVisibility((m_bGuestMode || position != FRAGMENT_MYCAM) ? View.GONE : View.VISIBLE);
		}
		if (this.m_title_bar != null) {
			this.m_title_bar.setVisibility((position == (m_bGuestMode ? FRAGMENT_FENVAVEL : FRAGMENT_CENTER)) ? View.GONE : View.VISIBLE);
		}
		if (this.m_tvTitle != null) {
			this.m_tvTitle.setText(mTabs.get(position).getName());
		}
	}
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		setTitleBar(position);
		// Position 3 exists only when logged in; there the center tab receives the current camera
		// count.
		if (position == FRAGMENT_CENTER) {
			((FragmentCenter)myAdapter.getItem(FRAGMENT_CENTER)).setMycamNum(getMycamNum());
	    }
	}
	
	@Override
	public void onDevLoaded(int iPos) {
		// For iPos 1, a visible search button is swapped for the progress spinner. Otherwise
		// search comes back only if the public tab is current, and the spinner hides.
		if (iPos == 1) {
			if(this.m_btnSearch.getVisibility() == View.VISIBLE) {
				this.m_btnSearch.setVisibility(View.GONE);
				this.m_prgLoading.setVisibility(View.VISIBLE);
			}else {
				this.m_btnSearch.setVisibility(mCurrentTab == FRAGMENT_PUBCAM ? View.VISIBLE : View.GONE);
				if (this.m_prgLoading.getVisibility() != View.GONE) {
					this.m_prgLoading.setVisibility(View.GONE);
				}
			}
		}else {
			// Any other position only hides the progress spinner.
			if (this.m_prgLoading.getVisibility() != View.GONE) {
				this.m_prgLoading.setVisibility(View.GONE);
			}
		}
		
	}
}
