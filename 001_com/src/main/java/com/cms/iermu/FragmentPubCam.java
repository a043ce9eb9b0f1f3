/*
 * Shows public cameras in three tabs, fetched ten at a time from pcs.getPubcam, with a keyword
 * search popup, like and favorite actions, and a banner that slides in or out as the list scrolls.
 * Fetches run on worker threads and post MSG_ codes to the handler m_h, which redraws the list on
 * the UI thread. mCams holds the rows on screen, mPubcams keeps a copy per tab and m_iPubcamIndex
 * the next offset per tab. onCreateView must run first, because it creates mPubcams and m_h before
 * starting the first fetch.
 */
package com.cms.iermu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.ui.BaseFragment;
import com.cms.iermu.ui.DimenUtils;
import com.cms.iermu.ui.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FragmentPubCam extends BaseFragment {
	
	/**
	 * Next request offset for each tab, indexed like the tab tags 0 to 2; reset to 0 by
	 * refreshPubcam and advanced by 10 in getPubCam after each non-empty result.
	 */
	int[] m_iPubcamIndex = {0,0,0};
	/**
	 * Selected tab, 0 to 2; restored from settings in onCreateView and saved in onPause. Tab 0
	 * hides the search button.
	 */
	int m_iPubcamType = 0;
	boolean m_bLoading = false; //true while a refresh or load-more is running
	/**
	 * Set while search results are shown; pull refresh and load-more stay off until refreshPubcam
	 * clears it.
	 */
	boolean m_bSearchMode = false;
	/**
	 * Set once the banner is hidden during a scroll, so it is not shown again until the scroll
	 * state next changes.
	 */
	boolean m_bShowBanner = false;
	/**
	 * Per-tab copy of the loaded rows; a null row means that tab must be fetched when its tab is
	 * tapped.
	 */
	cmsUtils.baiduDevStruct[][] mPubcams;
	PopupWindow mSearchDlg;
	/**
	 * Scroll offset saved as the baseline for banner decisions; 0 means no baseline yet.
	 */
	int m_lastPos = 0;
	Animation mShowAction;
	Animation mHiddenAction;
	RelativeLayout layout_title;
	
	void setReload() {
		
		setReloadItem();
	}
	
	/**
	 * Ignored while m_bRefreshing is set. Resets the tab offset and clears its cached row so
	 * getPubCam sees index 0 and replaces mCams instead of appending. When bOnload is true it also
	 * posts MSG_UPDATE_REFRESH to end the pull animation, and it clears m_bLoading so another pull
	 * can start.
	 */
	void refreshPubcam(final boolean bOnload, final int iTag) {
		if(!m_bRefreshing) {
			
			if(m_tvErrTip.getVisibility() == View.VISIBLE)
				m_tvErrTip.setVisibility(View.GONE);
			
			m_iPubcamIndex[iTag] = 0;
			// Leaving search mode here brings back the pull gestures that the search disabled.
			if(m_bSearchMode) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				m_bSearchMode = false;
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					m_bRefreshing = true;
					// Clearing the cache first means pcs.getPubcam receives null as the previous
					// list for this tab.
					mPubcams[iTag] = null;
					getPubCam(m_iPubcamIndex[iTag], iTag);
					if(bOnload) {
						m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_REFRESH));
					}
					if(m_bLoading)
						m_bLoading = false;
					m_bRefreshing = false;
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Builds the search popup once. An empty keyword only shows a toast. Otherwise the search runs
	 * on a worker thread and its result replaces mCams directly, without touching the per-tab
	 * cache. Three messages then end the pull animation, hide the progress bar and close the
	 * popup, and redraw the list.
	 */
	void initSearchDlg(Context context) {

		View contentView = LayoutInflater.from(context).inflate(cmsUtils.getRes(context, "pubcam_search_dlg", "layout"), null);
		LinearLayout layout = (LinearLayout)contentView.findViewById(cmsUtils.getRes(context, "layout_main_win","id"));
		final EditText etName = (EditText)contentView.findViewById(cmsUtils.getRes(context, "comments_edit","id"));
		Button btnSearch = (Button)contentView.findViewById(cmsUtils.getRes(context, "comments_send_btn","id"));
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String strKey = etName.getText().toString();
				if(strKey == null || strKey.length() == 0) {
					Toast.makeText(mContext, mContext.getResources().getString(cmsUtils.getRes(mContext, "tip_enter_err", "string")), Toast.LENGTH_SHORT).show();
				} else {
					m_prgLoading.setVisibility(View.VISIBLE);
					m_btnSearch.setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(false);
					// Pull refresh and load-more are disabled so the search result is not replaced
					// or extended by paging.
					m_bSearchMode = true;
					
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							cmsErr pcsErr = new cmsErr(-1,"");
							mCams = pcs.searchPubcam(strKey,pcsErr);
							m_h.sendEmptyMessage(MSG_UPDATE_REFRESH);
							m_h.sendEmptyMessage(MSG_SEARCH_PUBCAM);
							m_h.sendEmptyMessage(MSG_UPDATE_LIST);
						}
					});
					thread.start();
				}
			}
		});

        // Full width and content height. Focusable so the EditText can take the keyboard; outside
        // touches close it, over the translucent dark background.
        mSearchDlg = new PopupWindow(mMainView,
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchDlg.setContentView(contentView);
        mSearchDlg.setFocusable(true);
        mSearchDlg.setTouchable(true);
        mSearchDlg.setOutsideTouchable(true);
        mSearchDlg.setBackgroundDrawable(new ColorDrawable(0xd0000000));
        mSearchDlg.setOnDismissListener(null);
	}
	
	/**
	 * The popup is created lazily on first use and dropped just below the title bar.
	 */
	void searchPubcam(View v) {
		if(mSearchDlg == null)
			initSearchDlg(mContext);
        mSearchDlg.showAsDropDown(layout_title, 0, 0);
	}
	
	/**
	 * The Handler is created on the calling UI thread, so its toast runs there. The worker posts
	 * what 0 on success and -1 on failure.
	 */
	void favCam(final Context context,final int iIndex) {
		
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int resId;
				if(msg.what == 0)
					resId = cmsUtils.getRes(context, "favorite_pub_cam_ok", "string");
				else
					resId = cmsUtils.getRes(context, "favorite_pub_cam_fail", "string");
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		};
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				cmsErr pcsErr = new cmsErr(-1,"");
				boolean ret = pcs.favoriteCam(m_settings.getAccessToken(), mCams[iIndex].devShareID, mCams[iIndex].devShareUK, pcsErr, true);
				Message msg = new Message();
				msg.what = (ret) ? 0:-1;
				h.sendMessage(msg);
			}
		});
		
		thread.start();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		int i = ((AdapterView.AdapterContextMenuInfo) menuInfo).position-1;
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Menu item ids 9 and 10 are the ones matched by the switch in onContextItemSelected.
		int[] paramSet = { 9, 10 };
		int[] menuItem = { cmsUtils.getRes(mContext, "share_me_cam", "string"),
		        			cmsUtils.getRes(mContext, "favorite_pub_cam", "string") };
	    for (int j = 0; j < paramSet.length; j++)
	        menu.add(0, paramSet[j], 0, menuItem[j]);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean bRet = true;

		final int iSelItem = item.getItemId();
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// List positions are one ahead of mCams indices, as the same -1 in onItemClick and the +1
		// in the like handler show.
		final int iIndex = menuInfo.position-1;
		
		cmsUtils.baiduUserStruct bdUser;
		
		switch (iSelItem) {
			case 9:
				// Fills mLogUser from the activity's logged-in user if it is still empty, then
				// shares the camera's share id, uk, description, thumbnail URL and the adapter's
				// cached thumb.
				bdUser = (((MainActivity)getActivity()).getLogUser());
				if(bdUser != null && mLogUser.equals("")) {
					mLogUser = bdUser.strUName;
				}
				cmsMenu.shareToFriend(mContext, new String[]{mCams[iIndex].devShareID, 
								mCams[iIndex].devShareUK}, 
						mCams[iIndex].devDesc, 
						mCams[iIndex].devThumbnail, 
						listAdapter.getThumb(iIndex));
				break;
			case 10:
				favCam(mContext, iIndex);
				break;
	    	default:
	            // Any other item id goes to the base fragment.
	            bRet = super.onContextItemSelected(item);
	            break;
	    }
	    return bRet;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Tags the three tab views 0 to 2 and draws a blue underline under the selected one. A tap on
	 * a tab that is already cached copies its row into a new mCams array, so later appends to
	 * mCams leave the cache unchanged; a tab that is not cached is fetched with refreshPubcam. It
	 * also allocates mPubcams, which getPubCam needs.
	 */
	private void setTabview() {
		final TextView[] tvTag = new TextView[3];
		tvTag[0] = (TextView)mMainView.findViewById(cmsUtils.getRes(mContext, "tv_tag0", "id"));
		tvTag[1] = (TextView)mMainView.findViewById(cmsUtils.getRes(mContext, "tv_tag1", "id"));
		tvTag[2] = (TextView)mMainView.findViewById(cmsUtils.getRes(mContext, "tv_tag2", "id"));
		
		mIndicator = (LinearLayout)mMainView.findViewById(cmsUtils.getRes(mContext, "layout_tab", "id"));
		mIndicator.setVisibility(View.VISIBLE);
		
		mPubcams = new cmsUtils.baiduDevStruct[3][];
		
		for(int i=0; i<3; i++) 
			tvTag[i].setTag(i);
		
		Resources res = mContext.getResources();
		final Drawable myImage = res.getDrawable(cmsUtils.getRes(mContext, "text_line_blue","drawable"));
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to 98 by
		// 3 dp.
		myImage.setBounds(0,0, DimenUtils.dip2px(mContext,98), DimenUtils.dip2px(mContext,3));
		tvTag[m_iPubcamType].setCompoundDrawables(null, null, null, myImage);
    	m_btnSearch.setVisibility((m_iPubcamType == 0)?View.GONE:View.VISIBLE);
		
		View.OnClickListener tvTagClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				int iTag = Integer.parseInt(v.getTag().toString());
				
				m_btnSearch.setVisibility((iTag == 0)?View.GONE:View.VISIBLE);
				
				for(int i=0; i<3; i++) {
					tvTag[i].setCompoundDrawables(null, null, null, (i == iTag)?myImage:null);
				}
				
				m_iPubcamType = iTag;
				
				if(mPubcams[iTag] == null) {
					refreshPubcam(true, iTag);
				} else {
					if(mCams != null)
						mCams = null;
					mCams = new cmsUtils.baiduDevStruct[mPubcams[iTag].length];
					System.arraycopy(mPubcams[iTag], 0, mCams, 0, mCams.length);
					m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));
				}
			}
		};
		
		for(int i=0; i<3; i++) 
			tvTag[i].setOnClickListener(tvTagClick);
	}
	
	private void setTitlebar() {
		
		m_btnAdd.setVisibility(View.GONE);
		m_btnSearch.setVisibility(View.GONE);
		m_prgLoading.setVisibility(View.VISIBLE);
		
		m_tvTitle.setText(cmsUtils.getRes(getActivity(), "fragment_pubcam", "string"));
		
		m_btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				searchPubcam(v);
			}
		});
	}
	
	/**
	 * Estimates the pixel scroll offset by assuming every row is as tall as the first visible
	 * child. Example: first visible position 3, row height 200, top -50 gives 50 + 600 = 650. With
	 * no children it returns 0.
	 */
	private int getScrollY() { 
		int i = 0; 
		View c = listView.getChildAt(0); 
		if(c != null) {                
			int firstVisiblePosition = listView.getFirstVisiblePosition(); 
			int top = c.getTop(); 
			i = -top + firstVisiblePosition * c.getHeight(); 
    	}
		
	    return i; 
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
	    m_settings.setPubcamType(m_iPubcamType);
		m_settings.saveToSharedPreferences(m_prefs);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		// For this one package name the list is hidden entirely.
		if(cmsUtils.getPkgname(mContext).equals("com.cms.fenvavel_lt"))
			listView.setVisibility(View.GONE);
		
		if(m_settings != null)
			m_iPubcamType = m_settings.getPubcamType();
		
		setTitlebar();
		setTabview();
		
		// Tapping the error tip hides it and reloads the first page of the current tab.
		m_tvErrTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_tvErrTip.setVisibility(View.GONE);
				m_bLoading = true;
				refreshPubcam(true, m_iPubcamType);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Each scroll state change clears the lock and the baseline, so the next onScroll
				// records a fresh baseline.
				m_bShowBanner = false;
				m_lastPos = 0;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				if(layout_banner == null)
					return;
				
				if(!m_bShowBanner) {
					
					int iY = getScrollY();
					
					// Example: baseline 400, now 350 gives delta -50; if the banner is hidden and
					// item 0 is at the top it slides in. A positive delta while it is shown hides
					// it and sets the lock.
					if(m_lastPos == 0) {
						m_lastPos = iY;
					} else if(iY != m_lastPos) {
						int iDelta = iY - m_lastPos;
						
						if(layout_banner.getVisibility() != View.VISIBLE && iDelta <= 0 && firstVisibleItem == 0) {
							layout_banner.startAnimation(mShowAction);
							layout_banner.setVisibility(View.VISIBLE);
						} else if(layout_banner.getVisibility() == View.VISIBLE && iDelta > 0) {
							m_bShowBanner = true;
							layout_banner.startAnimation(mHiddenAction);
							layout_banner.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// m_bLoading is shared with onLoadMore, so only one of the two can run at a time.
				if(!m_bLoading) {
					m_bLoading = true;
					refreshPubcam(true, m_iPubcamType);
				}
			}

			@Override
			public void onLoadMore() {
				if(!m_bLoading) {
					m_bLoading = true;
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Uses the current tab's offset; a nonzero offset makes getPubCam
							// append the new page to mCams.
							getPubCam(m_iPubcamIndex[m_iPubcamType], m_iPubcamType);
							m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_REFRESH));
							m_bLoading = false;
						}
					});
					thread.start();
				}
			}
	    });
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(!checkNet()) 
					return;
				
				final int iCam = position-1;
				
				// Stops on positions that no longer match the current list, such as a header or
				// footer tap.
				if(mCams == null || iCam >= mCams.length)
					return;
				
				if(checkDevOffline(mContext,iCam))
					return;
				
		    	if(checkDevSleep(mContext,iCam))
		    		return;
				
				try {
					Intent intent = new Intent(getActivity(), pubcamPlayerActivity.class);
					intent.putExtra("shareid", mCams[iCam].devShareID);
					intent.putExtra("uk", mCams[iCam].devShareUK);
					intent.putExtra("description",mCams[iCam].devDesc);
					intent.putExtra("dev_index", iCam);
					cmsUtils.baiduUserStruct bdUser = (((MainActivity)getActivity()).getLogUser());
					if(bdUser != null) {
						String strUid = bdUser.strUID;
						if(strUid != null) {
							intent.putExtra("uid", strUid);
						}
					}

					Bundle bu = new Bundle();
					// The whole current list goes to the player as a serializable extra, next to
					// dev_index.
					bu.putSerializable("dev_list", mCams);
					intent.putExtras(bu);

					startActivity(intent);
					getActivity().overridePendingTransition(cmsUtils.getRes(mContext, "slide_right_in", "anim"),
							cmsUtils.getRes(mContext, "slide_left_out", "anim"));
					
					/* new thread to increase the view number */
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							cmsErr pcserr = new cmsErr(-1,"init");
							pcs.updatePlayNum(mCams[iCam].devID, pcserr);
						}
					});
					
					thread.start();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Created here, before the first fetch thread starts. Messages that arrive after the
		// fragment is detached are dropped by the getActivity check.
		m_h = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				if(getActivity() == null)
					return;
				
				switch (msg.what) {
					case MSG_GET_LIST_ERR:	//load error
						// On a load error the tip is shown and the adapter is emptied.
						m_tvErrTip.setVisibility(View.VISIBLE);
						if(listAdapter != null) {
							listAdapter.updateData(null);
							listAdapter.notifyDataSetChanged();
						}
						break;
					case MSG_UPDATE_LIST:
						//update the listview
						listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
								Locale.getDefault())
								.format(new Date()));
						
						// The adapter is created on the first list update. Later updates call
						// setReloadItem first when the pad mode setting differs from m_bPadMode.
						if (listAdapter == null) {
							listAdapter = new pubcamAdapter(mContext, mCams);
							listView.setAdapter(listAdapter);
						} else {
							
							if(m_bPadMode != m_settings.getPadMode()) {
								setReloadItem();
							}
							listAdapter.updateData(mCams);
							listAdapter.notifyDataSetChanged();
						}
		    			
			            m_prgLoading.setVisibility(View.GONE);
			            m_btnSearch.setVisibility((m_iPubcamType == 0)?View.GONE:View.VISIBLE);
						break;
					case MSG_UPDATE_REFRESH:
						onLoad();
						break;
					case MSG_SEARCH_PUBCAM:
						m_prgLoading.setVisibility(View.GONE);
						// Search finished: hides progress, closes the popup if it is open and ends
						// the pull animation.
						if(mSearchDlg != null && mSearchDlg.isShowing())
							mSearchDlg.dismiss();
						onLoad();
						break;
					default:
						break;
				}
			}
		};
		
		// Initial fetch of the first page for the restored tab.
		Thread thread = new Thread(new Runnable() {	
			@Override
			public void run() {
				getPubCam(0, m_iPubcamType);
			}
		});
		
		thread.start();
		
		layout_title = (RelativeLayout)mMainView.findViewById(cmsUtils.getRes(getActivity(), "titlebar", "id"));
		
		if(m_bannerView != null) {
			mShowAction = AnimationUtils.loadAnimation(mContext, cmsUtils.getRes(mContext, "push_up_in","anim"));
			mHiddenAction = AnimationUtils.loadAnimation(mContext, cmsUtils.getRes(mContext, "push_up_out","anim"));
		}
		
		return mMainView;
	}
	
	/**
	 * Runs on worker threads. Asks for 10 cameras starting at iIndex, passing the tab's cached
	 * rows. At index 0 an error posts MSG_GET_LIST_ERR with the code in arg1 and leaves the offset
	 * alone; success replaces mCams. At a later index the new page is appended. It then posts
	 * MSG_UPDATE_LIST, caches a copy and advances the offset. Example: 20 rows at offset 20 plus
	 * 10 new gives 30 rows and offset 30.
	 */
	private void getPubCam(int iIndex, int iTag) {
		cmsErr pcsErr = new cmsErr(-1,"");
		int iNum = 10;
		
		cmsUtils.baiduDevStruct[] newPubcam = pcs.getPubcam(iTag, iIndex, iNum, mPubcams[iTag], pcsErr);
		
		if(iIndex == 0) {
			if(pcsErr.getErrCode() != 0) {	// net err or server err
				Message msg = new Message();
				msg.what = MSG_GET_LIST_ERR;
				msg.arg1 = pcsErr.getErrCode();
				m_h.sendMessage(msg);
				return;
			}
			
			if(newPubcam != null) {
				mCams = new cmsUtils.baiduDevStruct[newPubcam.length];
				System.arraycopy(newPubcam, 0, mCams, 0, newPubcam.length);
			}
		} else {
			// An empty page returns without advancing the offset, so the next load-more asks for
			// the same page again. If the current tab's offset is 0, an empty list is shown.
			if(newPubcam == null || newPubcam.length == 0) {
				if(m_iPubcamIndex[m_iPubcamType] == 0) {
					mCams = new cmsUtils.baiduDevStruct[0];
					m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));
				}
				return;
			}
			cmsUtils.baiduDevStruct[] tempCam = new cmsUtils.baiduDevStruct[mCams.length];
			System.arraycopy(mCams, 0, tempCam, 0, mCams.length);
			
			mCams = new cmsUtils.baiduDevStruct[newPubcam.length+tempCam.length];
			System.arraycopy(tempCam, 0, mCams, 0, tempCam.length);
			System.arraycopy(newPubcam, 0, mCams, tempCam.length, newPubcam.length);
		}
		
		m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_LIST));	
		// An empty result leaves the cache null and the offset unchanged, so tapping the tab again
		// fetches it.
		if(mCams == null || mCams.length == 0)
			return;
		
		mPubcams[iTag] = new cmsUtils.baiduDevStruct[mCams.length];
		System.arraycopy(mCams, 0, mPubcams[iTag], 0, mCams.length);
		// Advances by the requested count, not the returned one: 4 rows returned at offset 10
		// still move it to 20.
		m_iPubcamIndex[iTag] += iNum;
	}

	/**
	 * Row adapter for item_list_pubcam rows that also show the owner's avatar and name, a watch
	 * count and a like button.
	 */
	private class pubcamAdapter extends camAdapter {
		
		/**
		 * Avatar options: user_thumb_null for the stub, empty URI and failure cases; disk cache
		 * only; rounded with radius 90.
		 */
		@SuppressWarnings("deprecation")
		DisplayImageOptions options_user = new DisplayImageOptions.Builder()
		.showStubImage(cmsUtils.getRes(mContext, "user_thumb_null","drawable"))
		.showImageForEmptyUri(cmsUtils.getRes(mContext, "user_thumb_null","drawable"))
		.showImageOnFail(cmsUtils.getRes(mContext, "user_thumb_null","drawable"))
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(90))
		.build();

		public pubcamAdapter(Context c, cmsUtils.baiduDevStruct[] cams) {
			super(c, cams);
		}
		
		/**
		 * The base image size is 178 by 100 dp, doubled. If that width plus 300 px exceeds the
		 * screen, the image spans the screen less 20 dp at the same ratio and the row stacks
		 * vertically. Example at density 2: base 712 by 400; on a 1080 px screen 1012 fits, giving
		 * a horizontal row; on 720 px the width is 680 and the height 382.
		 */
		@Override
		protected void initView(View view, ViewHolder holder) {

			final int iF = 2;
			final int ids_w = DimenUtils.dip2px(m_context, 178) * iF;
			final int ids_h = DimenUtils.dip2px(m_context, 100) * iF;
			final int ids_margin = DimenUtils.dip2px(m_context, 10) * iF;
			int iW,iH;
			
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int iScrW = metrics.widthPixels;
			
			LinearLayout layout_main = (LinearLayout) view.findViewById(cmsUtils.getRes(m_context, "layout_main","id"));
			LinearLayout layout_text = (LinearLayout) view.findViewById(cmsUtils.getRes(m_context, "layout_text","id"));
			View v_bg = (View)view.findViewById(cmsUtils.getRes(m_context, "mycam_bg","id"));
			
			holder.btnSet = (Button) view.findViewById(cmsUtils.getRes(m_context, "btn_menu","id"));
			holder.text = (TextView) view.findViewById(cmsUtils.getRes(m_context, "text","id"));
			holder.textTip = (TextView) view.findViewById(cmsUtils.getRes(m_context, "tv_status","id"));
			holder.image = (ImageView) view.findViewById(cmsUtils.getRes(m_context, "image","id"));
			
			holder.tvTag = (TextView) view.findViewById(cmsUtils.getRes(m_context, "tv_tag", "id"));
			holder.user_thumb = (ImageView)view.findViewById(cmsUtils.getRes(m_context, "img_photo", "id"));
			holder.tvWatched = (TextView)view.findViewById(cmsUtils.getRes(m_context, "tv_see_num", "id"));
			
			if(ids_w + 300 > iScrW) {
				final float fRatio = (float)ids_w/ids_h;
				iW = iScrW - DimenUtils.dip2px(m_context, 20);
				iH = (int)(iW / (fRatio));
				layout_main.setOrientation(LinearLayout.VERTICAL);
			} else {
				iW = ids_w;
				iH = ids_h;
				layout_main.setOrientation(LinearLayout.HORIZONTAL);
			}
			
			layout_text.setPadding(0, 0, 0, 0);
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			lp.width = iW;
			lp.height = iH;
			holder.image.requestLayout();
			
			lp = holder.text.getLayoutParams();
			// The title text gets three quarters of the image width.
			lp.width = iW - iW/4;
			holder.text.requestLayout();
			
			lp = v_bg.getLayoutParams();
			lp.width = iW;
			v_bg.requestLayout();
			
			int iPaddingW = 0;
			holder.image.setPadding(iPaddingW, 0, iPaddingW, 0);
			
			Drawable myImage = getResources().getDrawable(cmsUtils.getRes(m_context, "pubcam_like_light","drawable"));
			// Bounds are required here for the same reason as the tab underline.
			myImage.setBounds(1, 1, DimenUtils.dip2px(mContext,21), DimenUtils.dip2px(mContext,20));
			
			holder.btnSet.setCompoundDrawables(myImage,null, null, null);
		}
		
		/**
		 * Initializes the image loader if it has not been initialized, then loads the avatar. A
		 * null or literal "null" user shows the guest string. The watch count fills the format
		 * string; the like count is written only when it is above 0.
		 */
		void setUser(int position) {
			
			if(!imageLoader.isInited())
				cmsUtils.initImageLoader(mContext.getApplicationContext());
			imageLoader.displayImage(m_cams[position].UserThumb, holder.user_thumb, options_user, animateFirstListener);
			
			String strUser = m_cams[position].devUser;
			
			if(strUser == null || strUser.equals("null"))
				strUser = mContext.getResources().getString(cmsUtils.getRes(mContext, "pubcam_guest", "string"));
			
			holder.tvTag.setText(strUser);
			
			String strTip = mContext.getResources().getString(cmsUtils.getRes(mContext, "pubcam_watched_num", "string"));
			strTip = String.format(strTip, m_cams[position].devPlayNum);
			holder.tvWatched.setText(strTip);
			
			if(m_cams[position].devLikeNum > 0)
				((Button)holder.btnSet).setText(Integer.toString(m_cams[position].devLikeNum));
		}
		
		@Override
		public View getView(final int iPos, View convertView, ViewGroup parent) {
			
			View view = convertView;
			
			try {
				// A fresh row is inflated when this position is flagged for reload or there is no
				// view to recycle; initView runs only for flagged positions, and clears the flag.
				if (m_bReload[iPos] || convertView == null) {
					
					LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(cmsUtils.getRes(m_context, "item_list_pubcam", "layout"), parent,false);
					holder = new ViewHolder();
				} else {
					holder = (ViewHolder)view.getTag();
				}
				
				if(m_bReload[iPos]) {
					m_bReload[iPos] = false;
					initView(view,holder);
				} 
				
				view.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Rows whose devID is null get no content or listeners.
			if(m_cams[iPos].devID != null) {	//devID == null indicate useless device
				setTip(iPos);
				setThumbnail(iPos);
				setUser(iPos);
				mycamListener(iPos);
			}
			
			return view;
		}
		
		/**
		 * The like call runs on a worker; the handler, created on the UI thread, increments the
		 * local count and updates the row if it is visible. The child index adds 1 for the header.
		 * Example: iPos 5 with first visible 3 gives child 3.
		 */
		private void mycamListener(final int iPos) {
			holder.btnSet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Handler h = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if(msg.what == 0) {
								m_cams[iPos].devLikeNum++;
								int visiblePosition = listView.getFirstVisiblePosition();
								View view = listView.getChildAt(iPos-visiblePosition + 1);
								// the row may have been scrolled out of view meanwhile
								if(view != null) {
									ViewHolder holder = (ViewHolder) view.getTag();
									((Button) holder.btnSet).setText(Integer.toString(m_cams[iPos].devLikeNum));
								}
							} else {
								
								// Failure only shows a toast; the count is left unchanged.
								showToast(cmsUtils.getRes(m_context, "pubcam_like_upload_fail", "string"));
							}
						}
					};
					
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							cmsErr pcserr = new cmsErr(-1,"");
							boolean bRet = pcs.updateLikeNum(m_cams[iPos].devID, pcserr);
							h.sendEmptyMessage((bRet) ? 0:-1);
						}
					});
					
					thread.start();
				}
			});
		}
	}
}
