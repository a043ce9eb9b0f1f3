/*
 * Shows the signed-in user's favorite public cameras as a list, with pull-to-refresh, a context
 * menu and a tap that opens the player. Each fetch runs getFavCam on a worker thread, which stores
 * the result in mCams and posts a message code to the main-thread handler m_h. That handler then
 * builds or updates the adapter, shows an empty-list placeholder, or reports an error. m_h is
 * assigned in onCreateView before the first fetch thread starts, so refreshFavcam and getFavCam
 * must not run before onCreateView.
 */
package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.ui.BaseFragment;
import com.cms.iermu.ui.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FragmentFavcam extends BaseFragment {
	
	/**
	 * Posted by getFavCam when the fetch reports no error but returns a null or empty array; m_h
	 * then shows the placeholder instead of the list.
	 */
	static final int	MSG_NO_CAM = 			-1;
	//需要更改视图
	void setReload(){
		setReloadItem();
	}
	
	/**
	 * Messages are queued in order: getFavCam posts its list message first, then
	 * MSG_UPDATE_REFRESH makes m_h call onLoad, which ends the pull-refresh gesture.
	 */
	void refreshFavcam(final boolean bOnload) {
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	getFavCam();
		    	if(bOnload)
		    		m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_REFRESH));
		    }
		}).start();
	}
	
	/**
	 * Blocking network call, so it only runs on worker threads. The error code starts at -1, and
	 * any nonzero code after the call is sent as MSG_GET_LIST_ERR with the code in arg1. mCams is
	 * overwritten even when the call fails.
	 */
	private void getFavCam() {
		cmsErr pcsErr = new cmsErr(-1, "");
		mCams = pcs.getFavDevList(m_settings.getAccessToken(), pcsErr);
		if(pcsErr.getErrCode()!=0) {
			Message msg = new Message();
			msg.what = MSG_GET_LIST_ERR;
			msg.arg1 = pcsErr.getErrCode();
			m_h.sendMessage(msg);
		}else{
			// For example, a zero-length array with error code 0 posts MSG_NO_CAM rather than
			// MSG_UPDATE_LIST.
			m_h.sendMessage(m_h.obtainMessage(mCams==null||mCams.length==0 ?
					MSG_NO_CAM : MSG_UPDATE_LIST));
		}
	}
	
	/**
	 * Asks for confirmation before removing the favorite. On OK, a worker thread calls
	 * pcs.favoriteCam with false, and a local handler shows the result toast and then refetches
	 * the list.
	 */
	private void cancelFavoriteDev(Context c, final int iIndex) {
		new AlertDialog.Builder(c)
	        .setTitle(mCams[iIndex].devDesc)
	        .setMessage(getResources().getString(cmsUtils.getRes(c, "cancel_favorite_pub_cam", "string")))
	        .setPositiveButton(cmsUtils.getRes(c, "btn_cam_ok","string"), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	// Created inside the dialog click callback, so it is bound to the main looper
	            	// and can safely show the toast.
	            	final Handler h = new Handler() {
						@Override
						public void handleMessage(Message msg) {
				            Toast.makeText(c, cmsUtils.getRes(c,(msg.what==0) ?
			    		    		"cancel_favorite_pub_cam_ok" : "cancel_favorite_pub_cam_fail", "string"), Toast.LENGTH_SHORT).show();
				            //刷新
				            new Thread(new Runnable() {
							    @Override
							    public void run() {
							    	// The refetch posts to m_h, which redraws the list without the
							    	// removed camera.
							    	getFavCam();
							    }
							}).start();
						}
	            	};
                	new Thread(new Runnable() {
						@Override
						public void run() {
		            		cmsErr pcsErr = new cmsErr(-1, "");
							boolean bRet = pcs.favoriteCam(m_settings.getAccessToken(), mCams[iIndex].devShareID,
									mCams[iIndex].devShareUK, pcsErr, false);
					    	Message msg = new Message();
					    	// 0 means success and -1 means failure; the local handler picks the
					    	// toast string from this.
					    	msg.what = (!bRet ? -1 : 0);
					    	h.sendMessage(msg);
						}
	            	}).start();
	            }
	        })
	        .setNegativeButton(cmsUtils.getRes(c, "btn_cam_back","string"), null)
	        .show();		
	}

	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v,  
	ContextMenu.ContextMenuInfo menuInfo) { 
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Adapter positions are one ahead of mCams indices: row position 1 maps to mCams[0].
		int iIndex = adapterInfo.position - 1;
		super.onCreateContextMenu(menu, v, menuInfo); 
		// 8: share to friend, 7: cancel favorite
		final int[] paramSet = {
				8,
				7,
		};

		final int[] menuItem = {
				cmsUtils.getRes(mContext, "share_me_cam", "string"),
				cmsUtils.getRes(mContext, "favorite_pub_cam_cancel", "string"),
		};

    	// paramSet and menuItem are parallel arrays, so index i pairs an item id with its label.
    	for(int i=0; i<paramSet.length; i++) {
    		menu.add(Menu.NONE, paramSet[i], Menu.NONE, menuItem[i]);
    	}
	} 

	@Override 
	public boolean onContextItemSelected(MenuItem item) { 
		int iSelItem = item.getItemId();
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int iIndex = adapterInfo.position - 1;
		boolean bRet = true;
		switch(iSelItem) {
		case 8:{
			// mLogUser is filled from the activity only while it is still the empty string.
			cmsUtils.baiduUserStruct strUser = ((MainActivity)getActivity()).getLogUser();
			if (strUser != null && mLogUser.equals(""))
				mLogUser = strUser.strUName;
			// The share id and uk are passed together as a two-element array.
			cmsMenu.shareToFriend(mContext,
					new String[] {mCams[iIndex].devShareID, mCams[iIndex].devShareUK},
					mCams[iIndex].devDesc, mCams[iIndex].devThumbnail, null);
			break;}
		case 7:{
			cancelFavoriteDev(mContext, iIndex);
			break;}
		default:
			// Ids other than 7 and 8 are left to the superclass.
			bRet = super.onContextItemSelected(item);
			break;
		}
		return bRet; 
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState); 
		// Load-more is disabled, so only onRefresh is expected to fire from the list.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshFavcam(true);
			}
			@Override
			public void onLoadMore() {
				new Thread(new Runnable() {
				    @Override
				    public void run() {
				    	getFavCam();
				    	m_h.sendMessage(m_h.obtainMessage(MSG_UPDATE_REFRESH));
				    }
				}).start();			
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Does nothing without a network. An offline or sleeping camera stops here; the
				// checks show their own feedback.
				if (checkNet()) {
					int iCam = position - 1;
					if (checkDevOffline(mContext, iCam) || checkDevSleep(mContext, iCam))
						return;
					Intent intent = new Intent(getActivity(), pubcamPlayerActivity.class);
					intent.putExtra("shareid", mCams[iCam].devShareID);
					intent.putExtra("uk", mCams[iCam].devShareUK);
					intent.putExtra("description", mCams[iCam].devDesc);
					cmsUtils.baiduUserStruct bdUser = ((MainActivity)getActivity()).getLogUser();
					if (bdUser != null) {
						String strUid = bdUser.strUID;
						if (strUid != null)
							intent.putExtra("uid", strUid);
					}
					
					// The whole serialized list goes along with the tapped index, not just the one
					// camera.
					intent.putExtra("favcam", true);  //播放收藏摄像头
					intent.putExtra("dev_index", iCam);
			    	Bundle bu = new Bundle(); 
			    	bu.putSerializable("dev_list", mCams); 
			    	intent.putExtras(bu); //传递列表
					startActivity(intent);
					getActivity().overridePendingTransition(
							cmsUtils.getRes(mContext, "slide_right_in", "anim"), 
							cmsUtils.getRes(mContext, "slide_left_out", "anim"));
				}
			}
		});
		
		// Fetch threads post here, so this must be assigned before the first fetch thread below
		// starts.
		m_h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message that arrives after the fragment is detached is dropped, because the
				// views and mContext it needs may no longer be usable.
				if (getActivity() == null) {
					return;
				}
				try {
				switch (msg.what) {
				case MSG_UPDATE_LIST:
					listView.setRefreshTime(new SimpleDateFormat( 
							"MM-dd HH:mm", Locale.getDefault()).format(new Date())); 
					// The first successful load creates the adapter; later loads reuse it and only
					// swap in the data.
					if (listAdapter == null) {
						listAdapter = new camAdapter(mContext, mCams);
						listView.setAdapter(listAdapter);
					}else{
						// If pad mode changed since the items were set up, the item layouts are
						// reloaded before the new data is shown.
						if (m_bPadMode != m_settings.getPadMode()) {
							setReloadItem();
						}
						listAdapter.updateData(mCams);
						listAdapter.notifyDataSetChanged();
					}
					
					// Coming back from the empty state: removeAllViews clears the placeholder icon
					// and tip, and the list is added back.
					if (mCams != null && listView.getVisibility()!=View.VISIBLE) {
						RelativeLayout mainLayout = (RelativeLayout)mMainView.findViewById(cmsUtils.getRes(mContext, "cam_main", "id"));
						listView.setVisibility(View.VISIBLE);
						mainLayout.removeAllViews();
						mainLayout.addView(listView);
					}
					// Called with 0 on both success and error, so the listener learns that loading
					// has finished either way.
					mDevLoadListener.onDevLoaded(0);
					break;
					
				case MSG_NO_CAM:
					listView.setVisibility(View.GONE);
					// The icon gets id 1 so that the tip's BELOW rule can refer to it.
					int id = 1;
					RelativeLayout mainLayout =  (RelativeLayout)mMainView.findViewById(cmsUtils.getRes(mContext, "cam_main", "id"));
					TextView im = new TextView(mContext);
					im.setBackgroundResource(cmsUtils.getRes(mContext, "collection_empty_icon", "drawable"));
					LinearLayout.LayoutParams lp_a = new LinearLayout.LayoutParams(300,300);
					im.setLayoutParams(lp_a);
					im.setId(id);
					TextView tvTip = new TextView(mContext);
					tvTip.setTextSize(25);
					tvTip.setText(cmsUtils.getRes(mContext, "tip_favority_empty","string"));
					tvTip.setTextColor(mContext.getResources().getColor(cmsUtils.getRes(mContext, "black","color")));
					tvTip.setGravity(Gravity.CENTER);
					// The icon is centered in a 300x300 box, and the tip is placed under it,
					// centered horizontally.
					RelativeLayout.LayoutParams lp_b = new RelativeLayout.LayoutParams(300,300);
					lp_b.addRule(RelativeLayout.CENTER_IN_PARENT);
					mainLayout.addView(im, lp_b);
					RelativeLayout.LayoutParams lp_b1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp_b1.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp_b1.addRule(RelativeLayout.BELOW, id);
					mainLayout.addView(tvTip,lp_b1);
					break;
				
				case MSG_UPDATE_REFRESH:
					onLoad();
					break;
					
				case MSG_GET_LIST_ERR:
					// The error code in arg1 is not used; only a generic toast is shown.
					mDevLoadListener.onDevLoaded(0);
					showToast(cmsUtils.getRes(mContext, "tip_listcam_err", "string"));
					break;
				
				default:
					break;
				}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}; 

		// The first load posts only the list message; no MSG_UPDATE_REFRESH is sent because no
		// pull gesture is active.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFavCam();
			}
		}).start();
		
		showBanner(false);
		return mMainView;
	}
}
