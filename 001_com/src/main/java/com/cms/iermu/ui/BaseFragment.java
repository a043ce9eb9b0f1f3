/*
 * Base fragment for the camera-list screens: it inflates a pull-to-refresh device list, fills each
 * row through the inner camAdapter, and adds shared helpers for toasts, network and device-state
 * checks and an optional ad banner. The host activity supplies the context, preferences and
 * Settings in onAttach, and onCreateView then builds the views that every later helper reads.
 * mCams holds the device records; the adapter keeps its own array reference and reads listView and
 * m_bReload from the outer fragment. The per-row m_bReload flags decide whether getView inflates a
 * new row or reuses a recycled one.
 */
package com.cms.iermu.ui;

import com.cms.fenvavel.net.NetUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cms.iermu.FileUtils;
import com.cms.iermu.Settings;
import com.cms.iermu.cms.cmsNetUtils;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.setActivity;
import com.cms.iermu.ui.animate.cmsAnimate;
import com.cms.iermu.ui.banner.BannerView;
import com.cms.utile.IniFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
  *android的Fragment的基类，方便独立开发管理
*/
public class BaseFragment extends Fragment {
	/**
	 * Taken from the host activity by a cast in onAttach, so it stays null if the activity does
	 * not implement OnDevLoadedListener.
	 */
	protected OnDevLoadedListener mDevLoadListener;    // 设备是否获取完毕
	protected Context mContext;    //应用上下文
	protected boolean m_bRefreshing = false;
	protected View mMainView;
	protected String mLogUser = "";
	protected LinearLayout layout_banner;   //广告条控件
	protected BannerView m_bannerView;
	protected Handler m_h;
	/**
	 * Device records indexed like the list rows; checkDevOffline and checkDevSleep read them by
	 * position and assume the index is in range.
	 */
	protected cmsUtils.baiduDevStruct[]	mCams;
	/**
	 * LAN connections kept in parallel with mCams; the array may be null or shorter than mCams,
	 * and checkDevOffline checks for both.
	 */
	protected cmsNetUtils[] mcmsLan;
	protected XListView listView;
	protected TextView m_tvErrTip;
	protected ProgressBar m_prgLoading;
	protected Settings 	m_settings;
	protected SharedPreferences 	m_prefs;		// 应用的设置管理器
	protected ImageView			m_btnRefresh;
	protected ImageView			m_btnSearch;
	protected ImageView			m_btnDelete;
	protected ImageView			m_btnAdd;
	protected TextView 			m_tvTitle;
	protected boolean			m_bPadMode;
	/**
	 * One flag per row: true makes the next getView for that row inflate a fresh layout and rerun
	 * initView, and getView then clears the flag.
	 */
	protected boolean[]			m_bReload;
	protected LinearLayout 		mIndicator;
	protected static final int MSG_CLOSE_ACTIVITY = -1;
	protected static final int MSG_GET_LIST_ERR	= -2;
	protected static final int MSG_NO_DEV_TIP	= -3;
	protected static final int MSG_UPDATE_LIST	= 0;
	protected static final int	MSG_UPDATE_REFRESH = 1;
	protected static final int MSG_UPDATE_TIP = 3;
	protected static final int MSG_GET_DEV_LIST = 2;
	protected static final int MSG_SEARCH_PUBCAM = 4;
	
	/**
	 * Same value as Context.MODE_PRIVATE, so the preferences file opened in onAttach is private to
	 * the app.
	 */
	static final int MODE_PRIVATE = 0;
	
	protected camAdapter listAdapter = null;
	    
	/**
	 * Marks every row for re-inflation, sized from the list's own item count; nothing happens
	 * while listView is still null, before onCreateView.
	 */
	protected void setReloadItem()
	{
		if( null != listView )
		{
			int iLen = listView.getCount();
			m_bReload = new boolean[iLen];
			
			for( int i = 0 ; i < iLen ; i ++ )
			{
				m_bReload[i] = true;
			}
		}
	}
	
	/**
	 * Ends both pull-to-refresh and load-more animations, then stamps the header with the current
	 * local time formatted as month-day hour:minute.
	 */
	protected void onLoad() {		
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	}
	
	/**
	 * Dialog shown when playback is restricted to wifi: the positive button opens setActivity so
	 * the user can change the setting, and the negative button only closes the dialog.
	 */
	private void showTipMobileNet( Context c ) {

		new AlertDialog.Builder( c ).setTitle( cmsUtils.getRes( c,"app_name","string" )).setMessage( cmsUtils.getRes( c,"cam_wifi_play_tip","string" ) )
				.setPositiveButton( cmsUtils.getRes( c,"action_settings","string" ),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface dialog, int which ) {

								startActivity( new Intent( getActivity(),setActivity.class ) );
							}
						} ).setNegativeButton( cmsUtils.getRes( c,"btn_cam_back","string" ), null ).show();
	}
	
	// 显示提示消息框
		private Toast mToast;

		/**
		 * Keeps a single Toast so repeated calls replace its text instead of stacking new toasts;
		 * any exception, such as no attached activity, is ignored.
		 */
		protected void showToast( int resID ) {
			try {
				if( null == mToast ) {
					mToast = Toast.makeText( getActivity(),resID,Toast.LENGTH_LONG );
				}
				else {
					// Once a toast exists, resID 0 cancels the shown toast and returns without
					// showing anything.
					if( 0 == resID)
					{
						mToast.cancel();
						return ;
					}
					mToast.setText( resID );
					mToast.setDuration( Toast.LENGTH_LONG );
				} 
				mToast.show();
			} catch( Exception e ) {

			}
		}
	
	
	//检查网络状态
		protected boolean checkNet() {

			// Returns false and shows the settings dialog only when the wifi-only play setting is
			// on and the device has no wifi; needs m_settings from onAttach and mMainView from
			// onCreateView.
			boolean ret = true;
			if( m_settings.getWifiPlay() && !cmsUtils.isWifiConn( mMainView.getContext() ) ) {

				showTipMobileNet( mContext );

				ret = false;
			}

			return ret;
		}
	
		/**
		 * A device counts as offline when its devStatus is zero or below, unless a LAN connection
		 * exists for the same index. A toast is shown whenever the result is true.
		 */
		protected boolean checkDevOffline( Context c,int iIndex ) {

			boolean ret = ( mCams[iIndex].devStatus <= 0 ) ? true : false;

			try {
				//局域网直连状态检测
				if( ret && null != mcmsLan && mcmsLan.length > iIndex ) {

					// A non-null LAN entry overrides the cloud status, so a device reported
					// offline but reachable on the LAN is not treated as offline.
					ret = null == mcmsLan[iIndex] ? true : false;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}

			if( ret ) {
				showToast( cmsUtils.getRes( c,"tip_dev_offline","string" ) );
			}
			return ret;
		}
		
		/**
		 * Returns the live child view when the position is on screen; for example, with the first
		 * visible position 5 and 4 children, positions 5 to 8 map to children 0 to 3.
		 */
		protected View getViewByPosition(int pos, ListView listView) {
			final int firstListItemPosition = listView.getFirstVisiblePosition();
			final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

			if( pos < firstListItemPosition || pos > lastListItemPosition ) {
				// Off-screen positions get a freshly built view from the adapter with no
				// convertView, which is not attached to the list.
				return listView.getAdapter().getView( pos,null,listView );
			} else {
				final int childIndex = pos - firstListItemPosition;
				return listView.getChildAt( childIndex );
			}
		}
		
		/**
		 * Returns true when bit 2 of devStatus is clear, and then shows a toast; for example,
		 * devStatus 4 gives (4>>2)&1 = 1 and returns false, while devStatus 1 gives 0 and returns
		 * true.
		 */
		protected boolean checkDevSleep( Context c,int iIndex ){
			
			boolean ret = ((( mCams[iIndex].devStatus>>2 ) & 0X01 ) == 0 );
			if(ret){
				showToast( cmsUtils.getRes( mContext,"tip_dev_offline","string" ) );
			}
			return ret;			
		}
		
		/**
		 * Reads the banner INI file from app-private storage, taking the mycambanner or
		 * pubcambanner section. It returns a filled struct only while the current time lies inside
		 * the section's StartTime to EndTime window; if the file or a time key is missing or
		 * unreadable, the exception is caught and null is returned.
		 */
		protected cmsUtils.cmsBannerStruct getBanner( boolean bMycam ) {

			FileInputStream is = null;
			cmsUtils.cmsBannerStruct cmsBanner = null;
			try {

				String strIni_banner = cmsUtils.getIni_banner();
				is = mContext.openFileInput( strIni_banner );

				IniFile splashFile = new IniFile( is );
				//如果是我的摄像机广告则取相应的
				String strSection = bMycam ? "mycambanner" : "pubcambanner";

				// A missing key makes get return null, so toString throws and the catch-all
				// handler turns that into a null result.
				long lTimeS = Long.parseLong( splashFile.get( strSection,"StartTime" ).toString().trim() );
				long lTimeE = Long.parseLong( splashFile.get( strSection,"EndTime" ).toString().trim() );
				long lTime = System.currentTimeMillis();
				// The clock is converted from milliseconds to seconds, the unit compared against
				// StartTime and EndTime.
				lTime /= 1000;

				boolean bOp = (lTime >= lTimeS && lTime <= lTimeE);
				if( bOp ) {
					cmsBanner = new cmsUtils.cmsBannerStruct();
					// Reads up to three slots, ImgUrl1 to ImgUrl3; a slot counts toward iNum only
					// when its _H key exists, and the _W image and click URL are optional.
					for( int i = 0 ; i < 3 ; i ++ ) {
						String strName = "ImgUrl" + ( i + 1 );
						String strUrl = (String) splashFile.get( strSection,strName + "_H" );
						if( null != strUrl ) {
							cmsBanner.iNum ++;
							// Only the file name after the last slash is kept, because
							// checkBannerFile looks for the image under that name in the app files
							// directory.
							cmsBanner.ImgUrl_H[i] = strUrl.trim().substring( strUrl.lastIndexOf( "/" ) + 1 );
							strUrl = (String) splashFile.get( strSection,strName + "_W" );
							if( null != strUrl ) {
								cmsBanner.ImgUrl_W[i] = strUrl.trim().substring( strUrl.lastIndexOf( "/" ) + 1 );
							}
							strName = (String) splashFile.get( strSection,"ClickUrl" + ( i + 1 ) );
							if( null != strName ) {
								cmsBanner.ClickUrl[i] = strName;
							}
							else
								cmsBanner.ClickUrl[i] = "http://www.camvendor.example";

							// For the my-camera banner, one specific click URL gets the current
							// access token appended after an equals sign.
							if( bMycam && cmsBanner.ClickUrl[i].equals( "http://kankan.baidu.com/mobile/#/buy/access_token" ) ) {
								cmsBanner.ClickUrl[i] += "=" + m_settings.getAccessToken();
							}

						}
					}

				}
				is.close();
			} catch( FileNotFoundException e ) {

				e.printStackTrace();
			} catch( IOException e ) {

				e.printStackTrace();
			} catch( Exception e ) {

				e.printStackTrace();
			} finally {
				if( null != is ) {
					try {
						is.close();
					} catch( IOException e ) {
						e.printStackTrace();
					}
				}
			}

			return cmsBanner;
		}
		
		/**
		 * True as soon as any of the first iNum horizontal banner images exists as a file in the
		 * app files directory; false for a null struct or iNum of zero.
		 */
		private boolean checkBannerFile( cmsUtils.cmsBannerStruct cmsBanner ){
			boolean ret = false;
			if( null == cmsBanner || 0 == cmsBanner.iNum ) return ret;
			
			int iLen = cmsBanner.iNum;
			String strDir = mContext.getFilesDir().getAbsolutePath() + "/";
			for( int i = 0 ; i < iLen ; i ++ ){
				ret = FileUtils.fileIsExists( strDir + cmsBanner.ImgUrl_H[i]);
				if( ret ) break;
			}
			
			return ret;
		}
		
		/**
		 * Shows a banner only when the config is inside its time window and at least one image
		 * file is already on disk.
		 */
		protected void showBanner( boolean bMycam ) {

			cmsUtils.cmsBannerStruct cmsBanner = getBanner( bMycam );
			if ( null!= cmsBanner && 0 != cmsBanner.iNum && checkBannerFile(cmsBanner) )		// 如果有广告且图片已存在，则显示广告条
			{

				// A running banner is stopped before it is replaced, so the old one does not keep
				// running next to the new one.
				if( null != m_bannerView )
					m_bannerView.onStop();
				m_bannerView = new BannerView( getActivity(),cmsBanner );

				layout_banner = (LinearLayout) mMainView.findViewById( cmsUtils.getRes( mContext,"layout_banner","id" ) );
				layout_banner.addView( m_bannerView );
			}
		}
		
		/**
		 * The listener cast comes first, so if the activity does not implement
		 * OnDevLoadedListener, m_prefs, m_settings and m_bPadMode all stay unset and the stack
		 * trace is printed.
		 */
		@Override
		public void onAttach(Activity activity ){
			super.onAttach( activity );
			mContext = activity;
			try	{     
				mDevLoadListener = (OnDevLoadedListener)activity;      
				m_prefs = activity.getSharedPreferences( "SharedPrefs",MODE_PRIVATE );
				m_settings = Settings.createFromSharedPreferences( m_prefs );
				m_bPadMode = m_settings.getPadMode();
			} 
			catch (ClassCastException e)	{     
				e.printStackTrace();
			}
		}
		
		/**
		 * Callback the host activity must implement, passing an error code once the device list
		 * has loaded.
		 */
		public interface OnDevLoadedListener 	{     
			public void onDevLoaded(int err_code);  
		}
			
		/**
		 * Page-end and page-start statistics are paired through onPause and onResume, both with an
		 * empty page name.
		 */
		@Override
		public void onPause()    {
			super.onPause();
			StatService.onPageEnd( getActivity(),"" );
		}
		
		@Override
		public void onResume() 	{
			super.onResume();
			StatService.onPageStart( getActivity(),"" );
		}
		
		/**
		 * Resolves view ids by resource name through cmsUtils.getRes, so the inflated layout must
		 * contain every id used here, or the casts and setVisibility calls fail.
		 */
		private void initViews() {

			listView = (XListView) mMainView.findViewById( cmsUtils.getRes( getActivity(),"list","id" ) );
			m_btnAdd = (ImageView)mMainView.findViewById( cmsUtils.getRes( getActivity(),"add","id" ) );
			m_btnDelete = (ImageView)mMainView.findViewById( cmsUtils.getRes( getActivity(),"delete","id" ) );
			m_btnSearch = (ImageView)mMainView.findViewById( cmsUtils.getRes( getActivity(),"search","id" ) );
			m_prgLoading = (ProgressBar) mMainView.findViewById( cmsUtils.getRes( getActivity(),"prgLoading","id" ) );
			m_tvTitle = (TextView) mMainView.findViewById( cmsUtils.getRes( getActivity(),"tvTitle","id" ) );
			m_tvErrTip = (TextView) mMainView.findViewById( cmsUtils.getRes( getActivity(),"tv_err_tip","id" ) );
			m_tvErrTip.setVisibility( View.GONE );
		}
		
		/**
		 * Inflates the fragment_cam layout without attaching it to the container; the fragment
		 * manager adds the returned view itself.
		 */
		@Override
		public View onCreateView( LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState ) {
			super.onCreateView( inflater,container,savedInstanceState );
			mMainView = inflater.inflate( cmsUtils.getRes( getActivity(),"fragment_cam","layout" ),container,false );
						
			// Must run before listView is used on the next line, because it is initViews that
			// assigns the field.
			initViews();						
			listView.setPullRefreshEnable(true);
			listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	 		return mMainView;
		}

		/**
		 * Binds mCams-style device records to list rows, loading thumbnails asynchronously with
		 * Universal Image Loader.
		 */
		public class camAdapter extends BaseAdapter {

			/**
			 * Caches the row's subviews so a reused row is not searched with findViewById again;
			 * it is stored as the row view's tag.
			 */
			public class ViewHolder {

				public ImageView image;
				public ImageView user_thumb;
				public TextView 	tvWatched;
				public TextView 	tvTag;
				public TextView	textTip;
				public TextView 	text;
				public Button 		btnDel;
				public Button 		btnSet;
				public Button 		btnFav;
				public Button 		btnShare;
				public Button 		btnRec;
				public LinearLayout layout_set;
				public LinearLayout layout_rec;
				public LinearLayout layout_del;
				public LinearLayout layout_fav;
				public LinearLayout layout_share;
			}

			
			protected cmsUtils.baiduDevStruct[]	m_cams;
			protected Context m_context;
			protected ImageLoader imageLoader;
			protected ImageLoadingListener animateFirstListener;
			protected DisplayImageOptions options;

			/**
			 * Single holder shared by getView, setTip and setThumbnail, so the two helpers always
			 * act on the row getView last prepared.
			 */
			protected ViewHolder	holder;

			
		/**
		 * The image loader is the process-wide singleton; setThumbnail initializes it lazily if
		 * that has not been done.
		 */
		public camAdapter( Context c,cmsUtils.baiduDevStruct[] cams ) {

			animateFirstListener = new cmsAnimate.AnimateFirstDisplayListener();
			imageLoader = ImageLoader.getInstance();
			
			m_context = c;
			m_cams = cams;
			
			// One placeholder drawable serves for loading, empty-URL and failed states; memory
			// caching is off, disk caching is on, and radius 0 keeps the corners square.
			int iRes = cmsUtils.getRes( m_context,"ic_stub_new","drawable" );
			
			// options 相关设置
			// showStubImage 图片加载过程中显示的图片
			// showImageForEmptyURI 图片地址为空时显示的图片
			// showImageOnFail 在加载出现错误时显示的图片
			// cacheInMemory 缓存到内存
			// cacheOnDisc 缓存到硬盘
			// displayer 设置圆角或者圆形
			options = new DisplayImageOptions.Builder()
					.showStubImage( iRes )
					.showImageForEmptyUri( iRes )
					.showImageOnFail( iRes )
					.cacheInMemory( false ).cacheOnDisc( true )
					.imageScaleType( ImageScaleType.NONE )
					.displayer( new RoundedBitmapDisplayer( 0 ) )
					.build();
		}

		/**
		 * Each call also rebuilds m_bReload with every flag true, so any count query forces every
		 * row to be re-inflated and re-measured on its next getView.
		 */
		@Override
		public int getCount() {
			int iLen = ( null != m_cams ) ? m_cams.length : 0;

			// The new array has the length of m_cams, which keeps getView's flag lookup in range
			// for the current data.
			m_bReload = new boolean[iLen];

			for( int i = 0 ; i < iLen ; i ++ ) {
				m_bReload[i] = true;
			}
			return iLen;
		}

		/**
		 * Positions stand in for items and ids; no device record is returned.
		 */
		@Override
		public Object getItem( int position ) {

			return position;
		}

		@Override
		public long getItemId( int position ) {

			return position;
		}

		/**
		 * Sizes the thumbnail, caption and background views for the screen width and sets 14dp
		 * icons on the action buttons. The base size is 178x100dp doubled.
		 */
		protected void initView( View view,ViewHolder holder ) {
			// For example, if dip2px returns 356 for 178 and 200 for 100, the base size is 712x400
			// pixels.
			int iMaxW = DimenUtils.dip2px(m_context, 178) * 2;
			int iMaxH = DimenUtils.dip2px(m_context, 100) * 2;
			int iEdge = DimenUtils.dip2px(m_context, 10) * 2;
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics( dm );

			int iScrW = dm.widthPixels;

			LinearLayout layout_main = (LinearLayout) view.findViewById( cmsUtils.getRes( m_context,"layout_main","id" ) );
			LinearLayout layout_text = (LinearLayout) view.findViewById( cmsUtils.getRes( m_context,"layout_text","id" ) );
			View v_bg = (View) view.findViewById( cmsUtils.getRes( m_context,"mycam_bg","id" ) );

			holder.btnSet = (Button) view.findViewById( cmsUtils.getRes( m_context,"btn_menu","id" ) );
			holder.btnDel = (Button) view.findViewById( cmsUtils.getRes( m_context,"btn_del","id" ) );
			holder.btnFav = (Button) view.findViewById( cmsUtils.getRes( m_context,"btn_fav","id" ) );
			holder.btnShare = (Button) view.findViewById( cmsUtils.getRes( m_context,"btn_share","id" ) );
			holder.btnRec = (Button) view.findViewById( cmsUtils.getRes( m_context,"btn_playback","id" ) );
			holder.text = (TextView) view.findViewById( cmsUtils.getRes( m_context,"text","id" ) );
			holder.textTip = (TextView) view.findViewById( cmsUtils.getRes( m_context,"tv_status","id" ) );
			holder.image = (ImageView) view.findViewById( cmsUtils.getRes( m_context,"image","id" ) );
			holder.tvTag = (TextView) view.findViewById( cmsUtils.getRes( m_context,"tv_tag","id" ) );
			holder.layout_share = (LinearLayout) view.findViewById( cmsUtils.getRes( m_context,"layout_share","id" ) );
			holder.layout_rec = (LinearLayout) view.findViewById( cmsUtils.getRes( m_context,"layout_playback","id" ) );
			holder.layout_set = (LinearLayout) view.findViewById( cmsUtils.getRes( m_context,"layout_menu","id" ) );
			holder.layout_del = (LinearLayout) view.findViewById( cmsUtils.getRes( m_context,"layout_del","id" ) );
			holder.layout_fav = (LinearLayout) view.findViewById( cmsUtils.getRes( m_context,"layout_fav","id" ) );

			//计算一下，适应屏幕的宽度
			if( iMaxW+300 > iScrW) {
				// When the width plus 300 pixels does not fit, the aspect ratio is kept while the
				// width is shrunk to the screen less 20dp, and the row stacks vertically; for
				// example, a 720-pixel screen with 40 pixels for 20dp gives width 680 and height
				// (int)(680/1.78) = 382.
				float fs = (float) iMaxW / iMaxH;
				iMaxW = iScrW-DimenUtils.dip2px(m_context, 20);
				iMaxH = (int) ( iMaxW / fs );
				layout_main.setOrientation( LinearLayout.VERTICAL );
			}
			else {
				layout_main.setOrientation( LinearLayout.HORIZONTAL );
			}

			layout_text.setPadding( 0,0,0,0 );

			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			lp.width = iMaxW;
			lp.height = iMaxH;
			holder.image.requestLayout();

			lp = holder.text.getLayoutParams();
			// The title takes three quarters of the image width, for example 680 - 170 = 510
			// pixels.
			lp.width = iMaxW - iMaxW / 4;
			holder.text.requestLayout();

			v_bg.getLayoutParams().width = iMaxW;
			v_bg.requestLayout();

			holder.image.setPadding( 0,0,0,0 );

			View v = null;
			v = (View) view.findViewById( cmsUtils.getRes( m_context,"mycam_bg","id" ) );
			View vCorner = (View) view.findViewById( cmsUtils.getRes( m_context,"mycam_bg_corner","id" ) );

			v.getLayoutParams().width = iMaxW;
			v.requestLayout();
			vCorner.getLayoutParams().width = iMaxW;
			vCorner.requestLayout();

			//设置各按钮的图标
			Drawable myImage;
			// Icons are set only when the row layout has a menu button; setBounds is required
			// because setCompoundDrawables does not size drawables itself.
			if( holder.btnSet !=null )
			{
				int iIconSize=14;
				
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_cam_set","drawable" ) );
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnSet.setCompoundDrawables(myImage, null, null, null);		
			
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_cam_share","drawable" ) );
				myImage.setBounds( 0,0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnShare.setCompoundDrawables(myImage, null, null, null);

				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_cam_rec","drawable" ) );
				myImage.setBounds(0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnRec.setCompoundDrawables(myImage, null, null, null);
				
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_trash","drawable" ) );
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnDel.setCompoundDrawables(myImage, null, null, null);
				
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"fav_cam","drawable" ) );
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnFav.setCompoundDrawables(myImage, null, null, null);
			}

		}

		/**
		 * Adjusts the row for the device type held in iCamType: types 1 and 10 hide playback,
		 * types 2 and 5 hide share, and any other value leaves the row unchanged. The icon drawn
		 * on btnSet also changes with the type.
		 */
		protected void	setView( ViewHolder holder,int iPos ) {

			int iIconSize=20;
			Drawable myImage;
			//先根据设备的类型，初始化按钮和文字信息
			switch( m_cams[iPos].iCamType ) {
			case 0: {	// 我的摄像机
				holder.layout_set.setVisibility( View.VISIBLE );
				holder.layout_share.setVisibility( View.VISIBLE );
				holder.layout_rec.setVisibility( View.VISIBLE );
				holder.tvTag.setVisibility( View.GONE );
				holder.btnShare.setText( cmsUtils.getRes( m_context,"fenvavel_share","string" ) );

				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_cam_set","drawable" ) );
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnSet.setCompoundDrawables( myImage,null,null,null );				

			} break;
			case 1: {	// 公开摄像机
				holder.layout_set.setVisibility( View.VISIBLE );
				holder.layout_share.setVisibility( View.VISIBLE );
				holder.layout_rec.setVisibility( View.GONE );
				holder.tvTag.setVisibility( View.VISIBLE );
				holder.tvTag.setText( cmsUtils.getRes( m_context,"fenvavel_pubcam_tag","string" ) );
				holder.btnShare.setText( cmsUtils.getRes( m_context,"alarm_msg_share","string" ) );
								
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"fav_cam","drawable" ) );	
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnSet.setCompoundDrawables(myImage, null, null, null);	
				holder.btnSet.setText( cmsUtils.getRes( m_context,"favorite_pub_cam","string" ) );
			
			} break;
			case 10: {	// 收藏的摄像机
				holder.layout_set.setVisibility( View.VISIBLE );
				holder.layout_share.setVisibility( View.VISIBLE );
				holder.layout_rec.setVisibility( View.GONE );
				holder.tvTag.setVisibility( View.VISIBLE );
				holder.btnShare.setText( cmsUtils.getRes( m_context,"alarm_msg_share","string" ) );
				holder.tvTag.setText( cmsUtils.getRes( m_context,"fenvavel_favcam_tag","string" ) );
				
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_trash","drawable" ) );							
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnSet.setCompoundDrawables(myImage, null, null, null);
				
				holder.btnSet.setText( cmsUtils.getRes( m_context,"btn_cam_del","string" ) );
			} break;

			case 2: {	// 授权的摄像机
				holder.layout_set.setVisibility( View.VISIBLE );
				holder.layout_share.setVisibility( View.GONE );
				holder.layout_rec.setVisibility( View.VISIBLE );
				holder.tvTag.setVisibility( View.VISIBLE );
				holder.tvTag.setText( cmsUtils.getRes( m_context,"fenvavel_auth_tag","string" ) );
				
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_trash","drawable" ) );							
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnSet.setCompoundDrawables( myImage,null,null,null );
				
				holder.btnSet.setText( cmsUtils.getRes( m_context,"btn_cam_del","string" ) );
				
			}
			 break;
			case 5: {	// AP 模式摄像机
				holder.layout_set.setVisibility( View.VISIBLE );
				holder.layout_share.setVisibility( View.GONE );
				holder.layout_rec.setVisibility( View.VISIBLE );
				holder.tvTag.setVisibility( View.VISIBLE );
				holder.tvTag.setText( cmsUtils.getRes( m_context,"fenvavel_apcam_tag","string" ) );
				holder.btnShare.setText( cmsUtils.getRes( m_context,"alarm_msg_share","string" ) );
				
				myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"fav_cam","drawable" ) );							
				myImage.setBounds( 0, 0, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
				holder.btnSet.setCompoundDrawables( myImage,null,null,null );	
			}
			break;
			}
		}

		/**
		 * Sets the title and status badge of the row in the shared holder; devStatus at or below
		 * zero reads offline, and above zero bit 2 picks online or sleep.
		 */
		protected void setTip( int position) {

			String strTitle;
			String strTip;
			strTip = "";
			if( position < m_cams.length ) {
				strTitle = m_cams[position].devDesc;
				// For example, devStatus 5 gives (5>>2)&1 = 1 and tip_ipc_online; devStatus 2
				// gives 0 and tip_ipc_sleep; devStatus 0 gives tip_ipc_offline.
				strTip = m_cams[position].devStatus > 0 ? (( m_cams[position].devStatus >>2 ) & 0X01 ) == 1 ? "tip_ipc_online" : "tip_ipc_sleep" : "tip_ipc_offline";
				strTip = getResources().getString( cmsUtils.getRes( BaseFragment.this.mContext,strTip,"string" ) );
				holder.text.setText( strTitle );
			}

			// A record with no devID hides both the status badge and the menu button.
			if( null == m_cams[position].devID ) {
				if( holder.textTip.getVisibility() != View.GONE ) {
					holder.textTip.setVisibility( View.GONE );
				}
				if( holder.btnSet.getVisibility() != View.GONE ) {
					holder.btnSet.setVisibility( View.GONE );
				}
			}
			else if( m_cams[position].iCamType == 1 ) {
				holder.textTip.setText( cmsUtils.getRes( m_context,"pubcam_living","string" ) );
				holder.textTip.setBackgroundResource( cmsUtils.getRes( m_context,"cms_yellow_bg","drawable" ) );
			}
			else {
				holder.textTip.setText( strTip );
				// A status of 5 or more gets the blue badge and anything lower the gray one,
				// regardless of which tip text was chosen.
				holder.textTip.setBackgroundResource( cmsUtils.getRes( m_context, m_cams[position].devStatus >= 5 ? "cms_blue_bg" : "cms_gray_bg","drawable" ) );
			}
		}

		/**
		 * Loads the device thumbnail URL into the shared holder's image; failures, including a
		 * null record, are ignored and leave the placeholder showing.
		 */
		protected void setThumbnail( int position ) {

			try {
				// The loader throws if used before it is initialized, so it is set up here on
				// first use with the application context.
				if( !imageLoader.isInited() ) {

					cmsUtils.initImageLoader( mContext.getApplicationContext() );
				}
				imageLoader.displayImage( m_cams[position].devThumbnail,holder.image,options,animateFirstListener );
			} catch( Exception e ) {

			}
		}

		/**
		 * Builds or reuses a row, initializes its sizing once per reload flag, then fills it only
		 * when the device has an id. Exceptions are printed and the view is returned anyway.
		 */
		@Override
		public View getView( int position,View convertView,ViewGroup parent ) {

			View view = convertView;

			try {

				// A set reload flag ignores convertView and forces a new inflate, so a recycled
				// row sized for different conditions is not reused.
				if( ( m_bReload[position] ? null : convertView ) == null ) {
					LayoutInflater inflater = (LayoutInflater) m_context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
					view = inflater.inflate( cmsUtils.getRes( m_context, "item_list_mycam","layout" ), parent, false );
					holder = new ViewHolder();
				}
				else
					holder = (ViewHolder) view.getTag();

				// Clearing the flag here means initView runs again only after getCount or
				// setReloadItem rebuilds the flags.
				if( m_bReload[position] ) {
					m_bReload[position] = false;
					initView( view,holder );
				}


				// The tag must be set before addListener, which reads the holder back from the
				// view's tag.
				view.setTag( holder );

				// Rows without a devID keep whatever content the inflated or recycled view already
				// had.
				if( null != m_cams[position].devID ) {
					holder.layout_set.setVisibility( View.VISIBLE );
					holder.layout_share.setVisibility( View.VISIBLE );
					holder.layout_rec.setVisibility( View.VISIBLE );
					holder.tvTag.setVisibility( View.GONE );
					holder.btnShare.setText( cmsUtils.getRes( m_context,"fenvavel_share","string" ) );
					
					Drawable myImage;
					int iIconSize=20;
					myImage=getResources().getDrawable( cmsUtils.getRes( m_context,"cms_cam_set","drawable" ) );
					myImage.setBounds( 1, 1, DimenUtils.dip2px( mContext, iIconSize ), DimenUtils.dip2px( mContext, iIconSize ) );
					holder.btnSet.setCompoundDrawables( myImage,null,null,null );

					setTip( position);

					setThumbnail( position );

					addListener( view );
				}
			} catch( Exception e ) {
			e.printStackTrace();
			}
			return view;
		}

		/**
		 * Opens the activity's context menu for the whole row when the menu button is tapped; the
		 * view must already carry its ViewHolder tag.
		 */
		public void addListener( final View convertView ) {

			( (ViewHolder) convertView.getTag() ).btnSet.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {

					// The row view is captured from the enclosing call, so the menu opens for that
					// row even if the tapped button is a child of it.
					getActivity().openContextMenu( convertView );
				}
			} );

		}

		/**
		 * Only swaps the array reference; the list is not redrawn until the adapter is notified or
		 * the list is asked for its count again.
		 */
		public void updateData( cmsUtils.baiduDevStruct[] cams ) {

			m_cams = cams;
		}

		//根据位置截取列表项的缩略图
		public byte[] getThumb( int iPos ) {
			byte[] v = null;

			int visiblePosition = listView.getFirstVisiblePosition();
			if( visiblePosition > -3 ) {
				return null;
			}
			// The child index is the adapter position minus the first visible position plus one;
			// for example, first visible 0 and iPos 2 give child 3.
			View view = listView.getChildAt( iPos - visiblePosition + 1 );
			ViewHolder	holder = (ViewHolder) view.getTag();
			ImageView iv = holder.image;
			iv.setDrawingCacheEnabled( true );
			iv.buildDrawingCache();
			int w = iv.getWidth();
			int h = iv.getHeight();
			// The ImageView is drawn onto a white ARGB_8888 bitmap of its current size, then
			// compressed into bytes with NetUtils.compressBitmap.
			Bitmap b = Bitmap.createBitmap( w,h,Bitmap.Config.ARGB_8888 );
			Canvas c = new Canvas( b );
			c.drawColor( Color.WHITE );
			iv.layout( 0,0,w,h );
			iv.draw( c );
			v = NetUtils.compressBitmap( b,true );

			iv.destroyDrawingCache();
			iv.setDrawingCacheEnabled( false );
			return v;
		}

		/**
		 * Rewrites the status text of a row in place without rebinding it, using the same
		 * child-index offset as getThumb.
		 */
		public void updateView( int itemIndex,String strTip ) {
			int visiblePosition = listView.getFirstVisiblePosition();
			// getChildAt returns null for a row that is not on screen, so the item must be visible
			// or the getTag call throws.
			View view = listView.getChildAt( itemIndex - visiblePosition + 1 );
			ViewHolder	holder = (ViewHolder) view.getTag();
			holder.textTip.setText( strTip );
		}
	}
}
