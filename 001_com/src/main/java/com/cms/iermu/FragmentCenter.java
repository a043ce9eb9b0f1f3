/*
 * Shows the user-center screen. onCreateView inflates the layout and loads Settings from the
 * "SharedPrefs" preferences, then initView wires the menu rows and the login or logout button. If
 * a user is logged in, it shows their name and rounded avatar and, once, uploads their profile on
 * a background thread; otherwise it shows a guest placeholder. Layout, view, string, drawable and
 * animation ids are all looked up by name at runtime through cmsUtils.getRes. setMycamNum updates
 * the camera-count line and depends on views that initView assigns.
 */
package com.cms.iermu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ufosdk.UfoSDK;
import com.cms.iermu.baidu.LoginActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.ui.webActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FragmentCenter extends Fragment {
	private View mMainView;
	private Context mContext;
	Settings m_settings;
	TextView tvUsername;
	TextView tvCamNum;
	ImageView imgPhoto;
	RelativeLayout menuBuyCvr; 
	boolean m_bGuest;
	SharedPreferences m_prefs;
	/**
	 * The guest flag is copied once when the fragment is constructed, so later changes to
	 * MainActivity.m_bGuestMode do not reach this instance.
	 */
	public FragmentCenter(){
		MainActivity activity = (MainActivity) getActivity();
		m_bGuest = MainActivity.m_bGuestMode;
	}
	/**
	 * Does nothing for guests or once the settings record a past upload. The portrait id is
	 * whatever follows the first bdUrl.length() characters of strPhoto, e.g. bdUrl followed by
	 * "abc" gives "abc".
	 */
	private void uploadUserinfo(final String strUid,final String strUname,String strPhoto){
		if(m_bGuest)return;
		if(m_settings.getUploadeUserinfo())return;
		final String bdUrl="http://tb.himg.baidu.com/sys/portrait/item/";
		// A photo URL no longer than the prefix leaves no id, so nothing is sent.
		if(strPhoto.length()<=bdUrl.length())return;
		final String strPortrait = strPhoto.substring(bdUrl.length());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// cmsErr receives error details from the call, but only the boolean result is
				// acted on here.
				cmsErr pcserr=new cmsErr(-1,"");
				boolean ret = pcs.uploadUserInfo(strUid, strUname, strPortrait , pcserr);
				if(ret){
					// The success flag is saved to preferences so later views skip the upload; on
					// failure nothing is saved and the next initView tries again.
					m_settings.setUploadUserInfo(true);
					m_settings.saveToSharedPreferences(m_prefs);
				}
			}
		}).start();
	}
	/**
	 * Expects onCreateView to have set mMainView, mContext and m_settings, and the host activity
	 * to be a MainActivity.
	 */
	private void initView() {
		RelativeLayout  menuBuyDev= (RelativeLayout) mMainView
		.findViewById(cmsUtils.getRes(mContext, "menu_fenvavel_buy", "id"));
		menuBuyCvr = (RelativeLayout) mMainView
		.findViewById(cmsUtils.getRes(mContext, "menu_cvr_buy", "id"));
		RelativeLayout menuSetting = (RelativeLayout) mMainView
		.findViewById(cmsUtils.getRes(mContext, "menu_set", "id"));
		RelativeLayout menuFeedback = (RelativeLayout) mMainView
		.findViewById(cmsUtils.getRes(mContext, "menu_feedback", "id"));
		Button btnLog =(Button) mMainView.findViewById(cmsUtils.getRes(mContext, "btn_logout", "id"));
		tvUsername =(TextView) mMainView.findViewById(cmsUtils.getRes(mContext, "tv_user", "id"));
		tvCamNum =(TextView) mMainView.findViewById(cmsUtils.getRes(mContext, "tv_cam", "id"));
		imgPhoto=(ImageView) mMainView.findViewById(cmsUtils.getRes(mContext, "img_photo", "id"));
		menuBuyDev.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri content_url=Uri.parse("http://www.fenvavel.com/");
				Intent intent = new Intent(mContext,webActivity.class);
				intent.setAction("android.intent.action.VIEW");
				intent.setData(content_url);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(cmsUtils.getRes(mContext, "slide_right_in", "anim"),
						cmsUtils.getRes(mContext, "slide_left_out", "anim"));
			}
		});
		menuBuyCvr.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,webActivity.class);
				intent.setAction("android.intent.action.VIEW");
				// The stored access token is appended to the purchase page address.
				Uri content_url=Uri.parse("https://kankan.baidu.com/mobile/#/buy/access_token="+m_settings.getAccessToken());
				intent.setData(content_url);
				startActivity(intent);
				getActivity().overridePendingTransition(cmsUtils.getRes(mContext, "slide_right_in", "anim"),
						cmsUtils.getRes(mContext, "slide_left_out", "anim"));
			}
		});
		menuSetting.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, setActivity.class);
				cmsUtils.baiduUserStruct bdUser=((MainActivity) getActivity()).getLogUser();
				// The uid and uname extras are added only when a logged-in user exists.
				if(bdUser!=null){
					intent.putExtra("uid", bdUser.strUID);
					intent.putExtra("uname", bdUser.strUName);
				}
				startActivity(intent);
				getActivity().overridePendingTransition(cmsUtils.getRes(mContext, "slide_right_in", "anim"),
						cmsUtils.getRes(mContext, "slide_left_out", "anim"));
			}
		});	
		menuFeedback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    // The feedback SDK is initialized with the application on every click, before its
			    // activity starts.
			    UfoSDK.init(getActivity().getApplication());
			    UfoSDK.startFeedbackActivity(v.getContext());
				getActivity().overridePendingTransition(cmsUtils.getRes(mContext, "slide_right_in", "anim"),
						cmsUtils.getRes(mContext, "slide_left_out", "anim"));
			}
		});	
		// The same button serves as login for guests and as logout otherwise.
		btnLog.setText(cmsUtils.getRes(mContext,m_bGuest? "login_account": "logout_account", "string"));
		btnLog.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				if (m_bGuest) {
					Intent intent = new Intent();
					intent.setClass(mContext,LoginActivity .class);
					// Guests go to LoginActivity, and the host activity is finished so Back does
					// not return to it.
					startActivity(intent);
					((Activity) mContext).finish();
					((Activity) mContext).overridePendingTransition(cmsUtils.getRes(mContext, "slide_right_in", "anim"),
							cmsUtils.getRes(mContext, "slide_left_out", "anim"));
				} else {
					new AlertDialog.Builder(mContext)
					.setTitle(cmsUtils.getRes(mContext,"logout_account", "string")) 
					.setMessage(cmsUtils.getRes(mContext,"tip_fenvavel_logout", "string"))
					.setPositiveButton(cmsUtils.getRes(mContext,"btn_cam_ok", "string"),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							((MainActivity) getActivity()).switchNewAccount( true);

						}
					})
					.setNegativeButton(cmsUtils.getRes(mContext,"btn_cam_cancel", "string"),
							null).show();
				}
			}
		});	
		cmsUtils.baiduUserStruct bdUser=((MainActivity) getActivity()).getLogUser();
		// A guest, a missing user or an empty name all show the placeholder text and hide the
		// cloud-recording purchase row.
		if(m_bGuest||bdUser==null||bdUser.strUName==null||bdUser.strUName.equals("")){
			tvUsername.setText(cmsUtils.getRes(mContext,"guide_text06", "string"));
			tvCamNum.setText("");
			menuBuyCvr.setVisibility(View.GONE);
		}else{
			tvUsername.setText(bdUser.strUName);
			// Runs on every initView for a logged-in user; the settings flag inside uploadUserinfo
			// prevents repeat uploads.
			uploadUserinfo(bdUser.strUID,bdUser.strUName,bdUser.strThumbUrl);
			try{
				// The avatar uses the placeholder drawable while loading, for an empty URI and on
				// failure, is cached on disk but not in memory, and is drawn rounded with radius
				// 90; any exception is only printed.
				ImageLoader.getInstance().displayImage(
						bdUser.strThumbUrl, imgPhoto, new DisplayImageOptions.Builder().showStubImage(
								cmsUtils.getRes(mContext,"fenvavel_new", "drawable")).showImageForEmptyUri(
										cmsUtils.getRes(mContext,"fenvavel_new", "drawable"))
								.showImageOnFail(cmsUtils.getRes(mContext,"fenvavel_new", "drawable"))
								.cacheInMemory(false).cacheOnDisc(true)
								.displayer(
										new RoundedBitmapDisplayer(90))
								.build(), null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Must run after initView, which assigns menuBuyCvr and tvCamNum. A count of zero hides the
	 * purchase row and clears the text; any other count is formatted into the tip string resource.
	 */
	void setMycamNum(int iNum){
		menuBuyCvr.setVisibility(iNum==0? View.GONE: View.VISIBLE);
		String strTip=mContext.getResources().getString(cmsUtils.getRes(mContext, "fenvavel_num_tip", "string"));
		strTip = String.format(strTip, iNum);
		if(iNum == 0) strTip = "";
		tvCamNum.setText(strTip);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout id is resolved by name, so renaming the layout resource breaks this without a
		// compile error.
		mMainView = inflater.inflate(cmsUtils.getRes(getActivity(), "fragment_center", "layout"), container, false);
		mContext = getActivity();
		// The same preferences file is used to load settings here and to save the upload flag in
		// uploadUserinfo.
		m_prefs=mContext.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
		m_settings=Settings.createFromSharedPreferences(m_prefs);
		initView();
		return mMainView;
	}
}
