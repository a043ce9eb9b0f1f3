/*
 * Shows the cameras returned for the stored access token in a pull-to-refresh list, with
 * per-camera alarm counts, thumbnails and a push switch. refreshMycam runs getMyCam on a worker
 * thread, which fetches the camera list into mCams and posts MSG_GET_LIST_ERR, MSG_NO_DEV_TIP or
 * MSG_UPDATE_LIST to the handler m_h built in onCreateView. That handler updates the title, the
 * adapter and the tip banner on the UI thread. In the MSG_UPDATE_LIST branch, getPushON fills
 * m_bMsgON before the adapter is created or refreshed, because the adapter's setView indexes it by
 * row. Tapping a row opens zsActivity, and tapping a row's tag queries the device on another
 * thread.
 */
package com.cms.iermu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.fenvavel.database.AlminfoRow;
import com.cms.fenvavel.database.WebCamCamerasDb;
import com.cms.iermu.ui.BaseFragment;
import com.cms.iermu.ui.DimenUtils;
import com.cms.iermu.ui.XListView;

import java.util.ArrayList;

public class FragmentErmuZS extends BaseFragment{

	/**
	 * Error code of the last camera-list fetch; 0 means the fetch succeeded.
	 */
	int m_iMycamlistErrcode = 0;
	LinearLayout _layoutTittleTip;
	TextView tvTittleTip;
	/**
	 * True when at least one camera has push turned on, as returned by getPushON. It chooses the
	 * title text, the banner text and each row's tip.
	 */
	boolean m_bPushON = false;
	/**
	 * Per-camera push flags in the same order as mCams, rebuilt on each list update.
	 */
	boolean [] m_bMsgON;
	
	private void setTitlebar() {
		m_btnAdd.setVisibility(View.GONE);
		m_btnSearch.setVisibility(View.GONE);
		m_prgLoading.setVisibility(View.GONE);
		m_btnDelete.setVisibility(View.GONE);
		m_tvTitle.setText(cmsUtils.getRes(getActivity(), "fragment_fenvavel", "string"));
	}
	
	/**
	 * Hides the list and puts a fixed 230 by 275 dp view, centred, in its place, using the
	 * ermu_zs_temp drawable as background.
	 */
	private void showNewFunc(){
		listView.setVisibility(View.GONE);
		RelativeLayout mainLayout = (RelativeLayout)mMainView.findViewById(cmsUtils.getRes(mContext, "cam_main", "id"));
		
		TextView imgEmpty = new TextView(mContext);
		imgEmpty.setBackgroundResource(cmsUtils.getRes(mContext, "ermu_zs_temp", "drawable"));
		imgEmpty.setId(1);
		    
		RelativeLayout.LayoutParams lp_b = new RelativeLayout.LayoutParams(
				DimenUtils.dip2px(mContext, 230) , 
				DimenUtils.dip2px(mContext, 275));
		lp_b.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(imgEmpty, lp_b);	
	}
	
	private void getMyCam(){
		try {			
			cmsErr pcsErr = new cmsErr(-1, "init");
			mcmsLan = null;
			mCams = pcs.getMyCamList(m_settings.getAccessToken(), pcsErr);
			m_iMycamlistErrcode = pcsErr.getErrCode();
			// A nonzero code goes to the handler as arg1. On success, a null or empty list shows
			// the no-device tip instead of the list.
			if(m_iMycamlistErrcode !=0){
				Message msg = new Message();
				msg.what = MSG_GET_LIST_ERR;
				msg.arg1 = pcsErr.getErrCode();
				m_h.sendMessage(msg);
			}else{
				m_h.sendMessage(m_h.obtainMessage((mCams == null || mCams.length == 0 )? MSG_NO_DEV_TIP :MSG_UPDATE_LIST ));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void refreshMycam(final boolean bOnload){
		// A call made while a fetch is running is dropped, so pulling during the first load starts
		// no second thread. The flag is cleared only after the fetch and any refresh message are
		// done.
		if(m_bRefreshing)return;
		m_bRefreshing = true;
		new Thread(new Runnable() {
			public void run() {
				getMyCam();
				// Only the pull and the error-tip retry pass true, so onLoad ends the pull
				// animation. The first load passes false.
				if(bOnload){
					m_h.sendEmptyMessage(MSG_UPDATE_REFRESH);
				}
				m_bRefreshing = false;
			}
		}).start();
	} 
	
	private void initZsView() {
		_layoutTittleTip = (LinearLayout)mMainView.findViewById(cmsUtils.getRes(getActivity(), "layout_zs_tip", "id"));
		_layoutTittleTip.setVisibility(View.VISIBLE);
		tvTittleTip = (TextView)mMainView.findViewById(cmsUtils.getRes(getActivity(), "tv_zs_tip", "id"));
		// Load-more is turned off, which is why onLoadMore below is empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshMycam(true);
			}

			@Override
			public void onLoadMore() {
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row at position 0
				int iCam = position - 1;
				if((mCams != null) && (iCam >= 0) && (iCam < mCams.length) ){
					Intent intent =new Intent(mContext,zsActivity.class);
					intent.putExtra("deviceid", mCams[iCam].devID);
					intent.putExtra("description", mCams[iCam].devDesc);
					startActivity(intent);
					getActivity().overridePendingTransition(cmsUtils.getRes(mContext, "slide_right_in", "anim"), cmsUtils.getRes(mContext,"slide_left_out", "anim"));
				}
			}
		});
		
		// Tapping the error tip hides it and retries the fetch as a pull-refresh.
		m_tvErrTip.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_tvErrTip.setVisibility(View.GONE);
				refreshMycam(true);
			}
		});
	}
	/**
	 * Opens the database for each call and counts the alarm rows for one device. setView calls it
	 * once for every row it binds.
	 */
	int getAlmNum(final String strDevID ){
		WebCamCamerasDb dbhelper = new WebCamCamerasDb(mContext);
		dbhelper.open();
		ArrayList<AlminfoRow> infoRows = (ArrayList<AlminfoRow>) dbhelper.fetchAlminfoRowByNatID(strDevID);
		int iAlmNum = infoRows.size();
		dbhelper.close();	
		return iAlmNum;
	}
	
	/**
	 * Returns true if any camera has push on. When the list is null or empty, m_bMsgON keeps its
	 * earlier contents.
	 */
	boolean getPushON() {
		boolean ret = false;
		if(mCams != null && mCams.length != 0){
			int iLen = mCams.length ;
			m_bMsgON = new boolean[iLen];
			for(int i=0; i< iLen; i++){
				m_bMsgON[i] = cmsMenu.getPushOn(mContext, mCams[i].devID);
				if(!ret &&  m_bMsgON[i])ret = true;
			}
		}
		return ret;
	}
	
	void setTittleTip(){
		// With no cameras the banner is left alone, since MSG_NO_DEV_TIP sets its own text.
		if(mCams == null || mCams.length == 0)return;
		if(!m_bPushON){
			tvTittleTip.setText(cmsUtils.getRes(mContext, "fenvavel_push_no_tip", "string"));
			return;
		}
		String strTip = getResources().getString(cmsUtils.getRes(mContext, "fenvavel_push_num_tip", "string"));
		int iNum = 0;
		WebCamCamerasDb dbhelper = new WebCamCamerasDb(mContext);
		dbhelper.open();
		// For each camera that has alarms, the first row's alm_time labels the row and also builds
		// the picture URL. iNum adds up the alarm rows of all cameras.
		for(int i=0; i<mCams.length; i++){
			final ArrayList<AlminfoRow> infoRows = (ArrayList<AlminfoRow>) dbhelper.fetchAlminfoRowByNatID(mCams[i].devID);
			final int iAlmNum = infoRows.size();
			if(iAlmNum > 0){
				final String strUrl = pcs.getAlmpicUrl(m_settings.getAccessToken(), mCams[i].devID, infoRows.get(0).alm_time);
				((mycamAdapter)listAdapter).updateThumb(i, infoRows.get(0).alm_time,strUrl);
			}
			iNum+=iAlmNum;
		}
		dbhelper.close();
		if(tvTittleTip.getVisibility()!= View.VISIBLE)tvTittleTip.setVisibility(View.VISIBLE);
		if(m_tvErrTip.getVisibility() == View.VISIBLE)m_tvErrTip.setVisibility(View.GONE);
		if(iNum == 0) {
			tvTittleTip.setText(cmsUtils.getRes(mContext, "fenvavel_push_num0_tip", "string"));
		}else{
			strTip = String.format(strTip, iNum);
			// Colours and enlarges the count, starting at character 2 and spanning its digit
			// count. For example, 15 alarms highlights characters 2 and 3 (end index 4,
			// exclusive).
			int is = 2, ie = is + Integer.toString(iNum).length(); 
			Spannable span = new SpannableString(strTip);
			int iSize = DimenUtils.dip2px(mContext, 24);
			span.setSpan(new AbsoluteSizeSpan(iSize), is, ie, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.rgb(0, 172, 239)), is, ie, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTittleTip.setText(span);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		setTitlebar();
		initZsView();
        // In guest mode no handler is made and nothing is fetched, so the list stays empty.
        if(MainActivity.m_bGuestMode){
        	return mMainView;
        }
		m_h = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// Messages that arrive after the fragment has left its activity are dropped.
					if (getActivity() == null) return;
					switch (msg.what) {
					case MSG_NO_DEV_TIP:
						if(listAdapter != null){
							listAdapter.updateData(null);
							listAdapter.notifyDataSetChanged();
						}
						tvTittleTip.setText(cmsUtils.getRes(mContext, "fenvavel_no_bind_tip", "string"));
						break;
					case MSG_GET_LIST_ERR:
						m_prgLoading.setVisibility(View.GONE);
						m_tvErrTip.setVisibility(View.VISIBLE);
						
						tvTittleTip.setVisibility(View.GONE);
						if(listAdapter != null){
							listAdapter.updateData(mCams);
							listAdapter.notifyDataSetChanged();
						}
						break;
					case MSG_UPDATE_LIST:
						m_prgLoading.setVisibility(View.GONE);
						m_bPushON = getPushON();
						m_tvTitle.setText(cmsUtils.getRes(getActivity(), m_bPushON ? "fenvavel_zs_on_tip" : "fenvavel_zs_off_tip", "string"));
						if (listAdapter == null) {
							listAdapter = new mycamAdapter(mContext,mCams);
							listView.setAdapter(listAdapter);
						} else {
							// When the stored pad mode differs from m_bPadMode, setReloadItem is
							// called before the new data is bound.
							if(m_bPadMode != m_settings.getPadMode())setReloadItem();
							listAdapter.updateData(mCams);
							listAdapter.notifyDataSetChanged();
						}
						setTittleTip();
						break;
					case MSG_UPDATE_REFRESH:
						onLoad();
						break;
					// Any unknown message code finishes the host activity.
					default:
						getActivity().finish();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The first load passes false, so it does not end a pull animation.
		refreshMycam(false);
		return mMainView;
	}
	
	private class mycamAdapter extends camAdapter{

		public mycamAdapter(Context c, cmsUtils.baiduDevStruct[] cams) {
			super(c, cams);
		}
		
		@Override
		protected void setTip(int position) {
			String strTip = "";
			// A position past the end of m_cams leaves the title as it was and clears the tip.
			if (position < m_cams.length ) {
				final String strTitle = m_cams[position].devDesc;
				if (m_bPushON){
					strTip = getResources().getString(cmsUtils.getRes(mContext, "fenvavel_push_item_tip", "string"));
				}
				holder.text.setText(strTitle);
			}
			holder.textTip.setText(strTip);
		}
		
		boolean bCommDev = false;
		private void setView(int position) {
			// The label resource is the opposite of the camera's current push flag. The view's tag
			// records that flag as "1" or "0".
			holder.tvTag.setText(cmsUtils.getRes(m_context, m_bMsgON[position] ? "fenvavel_zs_off" : "fenvavel_zs_on", "string"));
			holder.tvTag.setTag(m_bMsgON[position] ? "1" : "0");
			String strTip = getResources().getString(cmsUtils.getRes(mContext, "fenvavel_push_num_img", "string"));
			if (m_cams != null) {
				int iNum = getAlmNum(m_cams[position].devID);
				if (iNum > 0) {
					holder.tvWatched.setVisibility(View.VISIBLE);
					holder.tvWatched.setText(String.format(strTip, iNum));
				} else {
					holder.tvWatched.setVisibility(View.GONE);
				}
			}
		}
		
	    @Override
	    public View getView(final int iPos, View convertView, ViewGroup parent) {
	    	View view = convertView;
	    	try {
	    	// m_bReload forces a fresh inflate for that row and discards the recycled view. After
	    	// initView the flag is cleared, so later binds reuse the holder stored in the view's
	    	// tag.
	    	if (m_bReload[iPos])convertView = null;
	        if (convertView == null) {
	        	LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = inflater.inflate(cmsUtils.getRes(m_context, "item_list_zs", "layout"), parent,false);
	            holder = new ViewHolder();
	        }else{
	        	holder = (ViewHolder)view.getTag();
	        }  
	        
	        if (m_bReload[iPos]) {
				m_bReload[iPos] = false;
				initView(view, holder);
				holder.tvWatched = (TextView) view.findViewById(cmsUtils.getRes(m_context, "tv_num", "id"));
			}
	        view.setTag(holder);
	    	}catch (Exception e) {
				e.printStackTrace();
			}
	        // Rows whose device ID is null are not bound.
	        if(m_cams[iPos].devID != null){
	        	setView(iPos);
	        	setTip(iPos);
	        	setThumbnail( iPos);
	        	mycamListener( iPos, view);
	        }

	        return view;
	    }
		
	    public void updateThumb(int itemIndex, String strTip, String strUrl){
	    	BaseFragment.camAdapter.ViewHolder zs_holder;  
	    	int visiblePosition = listView.getFirstVisiblePosition();
	    	// The +1 skips the list header. For example, item 3 with first visible position 2 is
	    	// child 2. An off-screen item gives null and is skipped.
	    	View view = listView.getChildAt(itemIndex - visiblePosition+1);  
	    	if(view != null){
	    		zs_holder = (BaseFragment.camAdapter.ViewHolder) view.getTag(); 
	    		if(zs_holder != null){
	    			zs_holder.textTip.setText(strTip);
	    			imageLoader.displayImage(strUrl, zs_holder.image,options,animateFirstListener);
	    		}
	    	}
	    }
		
	    private void mycamListener(final int iPos, View v) {
	    	holder.tvTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// bCommDev is shared by every row, so only one device query runs at a time.
					// The result handler resets it.
					if(!bCommDev){
						if(m_cams[iPos].devStatus <= 0){
							showToast(cmsUtils.getRes(mContext, "fenvavel_push_offline_tip", "string"));
							return;
						}
						bCommDev = true;
						// The handler is made inside the click on the UI thread, so the result is
						// handled there.
						final Handler h= new Handler(){
							public void handleMessage(Message msg) {
								int iret = msg.what;
								if(iret == 0){
									cmsMenu.getPushParams(mContext,m_cams[iPos].devID, m_settings.getAccessToken(), null);
								}else if(iret == -100){
									showToast(cmsUtils.getRes(mContext, "fenvavel_ver_update", "string"));
								}else{
									showToast(cmsUtils.getRes(mContext, "tip_dev_conn_err", "string"));
								}
								bCommDev = false;
							}
						};
						new Thread(new Runnable() {
							public void run() {
								cmsCmdStruct cmsData = new cmsCmdStruct();
								cmsData.cmsMainCmd = 74;
								cmsData.cmsSubCmd = 48;
								// Reads device data with main command 74 and sub-command 48. A
								// return of 0 means the reply is in bParams.
								int ret = cmsMenu.getDevData(m_cams[iPos].devID, m_settings.getAccessToken(), cmsData );
								if(ret == 0){
									// devices below the required firmware version report -100
									try {
										// The version is the decoded short at offset 0 shifted
										// left by 8, ORed with byte 3. For example, 0x1234 and
										// 0x05 give 0x123405. It is then compared with the fixed
										// iWantVer.
										int ibig = cmsUtils.decodeShort(cmsData.bParams, 0);
										ibig = ibig << 8;
										int iL = cmsData.bParams[3] & 0xff;
										int iVer = ibig | iL;
										int iWantVer = 1567494;
										if(iVer < iWantVer){
											ret = -100;
										}
									} catch (Exception e) {
										// A failure while parsing the reply is reported as a
										// connection error.
										ret = -1;
										e.printStackTrace();
									}
								}
								Message msg = new Message();
								msg.what = ret;
								// The result travels as the message code: 0 reads the push
								// parameters, -100 asks for a firmware update, and any other value
								// shows the connection-error toast.
								h.sendEmptyMessage(ret);
							}
						}).start();
					}
				}
			});
	    }
	}

}
