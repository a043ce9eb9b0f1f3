/*
 * Searches the user's own cameras and public live cameras by the text typed into the action bar,
 * and shows the two result groups on one page. A search starts from the finish button or the
 * keyboard's search action and calls the mine-camera strategy. The results come back through
 * onDeviceSearch, because the fragment registers itself as that strategy's listener while it is
 * shown. Each group can be cut to three rows with a "more" link that opens
 * DeviceMoreSearchFragment, and tapping a row opens a live page for that camera.
 */
package com.fenvavel.ui.fragment.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDeviceSearchListener;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.adapter.DeviceSearchAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.lib.pulltorefreshview.pullableview.PullableListView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchFragment extends BaseFragment implements OnEditorActionListener, OnDeviceSearchListener {

	/**
	 * Display modes compared against searchType. searchType is private and nothing in this class
	 * assigns it, so it keeps its default 0, which equals ALL.
	 */
	private static int ALL=0; 
	private static int MINE=1; 
	private static int PUBLIC=2; 
	
	private static String SEARCH_TYPE = "search_type";
	
	/**
	 * Read by initMineListView and initPublicListView to decide whether to trim a group to three
	 * rows and how to treat an empty list.
	 */
	private int searchType;
	/**
	 * Last submitted search term, passed on to DeviceMoreSearchFragment. The two "search" entries
	 * in onClick set it to null before opening that page.
	 */
	String  searchText = "";
	
	@ViewInject(R.id.more_mine_cam)
	RelativeLayout more_mine_cam;//更多我的直播
	
	@ViewInject(R.id.more_public_cam)
	RelativeLayout more_public_cam;//更多公开直播
	
	@ViewInject(R.id.actionbar_title)
	EditText mActionbarTitle;//输入搜索内容
	@ViewInject(R.id.clear_text_img)
	ImageView clearTextImg;
	
	
	/**
	 * Builds the fragment with an empty argument bundle; nothing in this class reads arguments
	 * back.
	 */
	public static Fragment actionInstance() {
		DeviceSearchFragment fragment = new DeviceSearchFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@ViewInject(R.id.cam_list)
	LinearLayout cam_list;//所有摄像机列表
	
	@ViewInject(R.id.cam_search_nune)
	RelativeLayout cam_search_nune;//没有搜索结果
	
	@ViewInject(R.id.mine_list_View)
	PullableListView mine_list_View;//我的摄像机列表
	
	@ViewInject(R.id.public_list_View)
	PullableListView public_list_View;//公开直播摄像机列表
	
	@ViewInject(R.id.public_mine)
	LinearLayout public_mine;//显示我的和公开
	
	@ViewInject(R.id.mine_cam_list)
	LinearLayout mine_cam_list;//我的摄像机列表
	
	@ViewInject(R.id.public_cam_list)
	LinearLayout public_cam_list;//公开摄像机列表
	
	@ViewInject(R.id.net_err_layout)
	LinearLayout cam_search_net_error;//网络错误
	
	@ViewInject(R.id.device_search_ly)
	ScrollView device_search_ly;
	
	private DeviceSearchAdapter mineAdapter;//我的adapter
	private DeviceSearchAdapter publicAdapter;//公开adapter
	
	/**
	 * Lists kept from the last search; setNetError resets both to null.
	 */
	List<CamLive> mineList;
	List<CamLive> publicList;
	
	/**
	 * A new dialog is created for each search in searchDevice and dismissed in onDeviceSearch.
	 */
	private TimedLoadingDialog cusDialog;
	@Override
	protected void onCreateActionBar(BaseFragment actionFragment) {
		setCustomActionBar(R.layout.actionbar_device_search);
	}
	
	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		ViewHelper.inject(this, actionbar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onBaseInflateView(inflater, R.layout.fragment_device_search, container, false);
		ViewHelper.inject(this, view);
		//关联软键盘
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		KeyboardUtils.showKeyboard(getActivity(), mActionbarTitle);
		// Starts with the result list hidden and the my/public entry view shown until a search
		// returns.
		cam_list.setVisibility(View.GONE);
		public_mine.setVisibility(View.VISIBLE);
		mineAdapter = new DeviceSearchAdapter(getActivity());
		mineAdapter.setListener(mineClickListener);
		mine_list_View.setAdapter(mineAdapter);
		
		publicAdapter = new DeviceSearchAdapter(getActivity());
		publicAdapter.setListener(publicClickListener);
		public_list_View.setAdapter(publicAdapter);
		
		
		mActionbarTitle.addTextChangedListener(textWatcher);
		mActionbarTitle.setOnEditorActionListener(this);
		
		// Registered here and again on each unhide, and removed when hidden and in onDestroyView,
		// so the registration is held only while the fragment is shown.
		BusinessManager.getMineCamStrategy().registerListener(OnDeviceSearchListener.class, this);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			BusinessManager.getMineCamStrategy().unRegisterListener(OnDeviceSearchListener.class, this);
		} else {
			BusinessManager.getMineCamStrategy().registerListener(OnDeviceSearchListener.class, this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//隐藏键盘
		KeyboardUtils.hideKeyboard(getActivity(), mActionbarTitle);
		// Undoes the pan mode set in onCreateView so the screens that follow get resize behaviour
		// again.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		BusinessManager.getMineCamStrategy().unRegisterListener(OnDeviceSearchListener.class, this);
	}

	@OnClick({ R.id.actionbar_back, R.id.actionbar_finish,R.id.clear_text_img,R.id.more_public_cam,R.id.more_mine_cam , R.id.mine_cam_search , R.id.public_cam_search})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			popBackStack();
			break;
		case R.id.clear_text_img:
			// setText also fires afterTextChanged in textWatcher, which hides the icon for empty
			// text as well.
			mActionbarTitle.setText("");
			clearTextImg.setVisibility(View.INVISIBLE);
			break;
		case R.id.actionbar_finish:
			//搜索
			searchDevice();
			break;
		case R.id.public_cam_search:
			// No break: this case falls into the next one, so the public "more" page opens with a
			// null term rather than the last search.
			searchText=null;
		case R.id.more_public_cam://更多公开直播
			KeyboardUtils.hideKeyboard(getActivity(), mActionbarTitle);
			addToBackStack(getActivity(), DeviceMoreSearchFragment.actionInstance(true,searchText), false);
			break;
		case R.id.mine_cam_search:
			// Same fall-through for own cameras: the page opens with false and a null term.
			searchText=null;
		case R.id.more_mine_cam://更多我的直播
			KeyboardUtils.hideKeyboard(getActivity(), mActionbarTitle);
			addToBackStack(getActivity(), DeviceMoreSearchFragment.actionInstance(false,searchText), false);
			break;
		default:
			break;
		}
	}
	
	TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so text made only of spaces, such as "   ", still hides the clear icon.
			String city = mActionbarTitle.getText().toString().trim();
			clearTextImg.setVisibility(city.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	};
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchDevice();
		}
		// Returns true for every editor action, not only search, so the action is always consumed.
		return true;
	}

	/**
	 * 搜索设备
	 */
	private void searchDevice() {
		searchText = mActionbarTitle.getText().toString().trim();
		// An empty or all-space entry only shows a toast; no request is sent and the current view
		// stays as it is.
		if (TextUtils.isEmpty(searchText)) {
			ErmuApplication.showToast(R.string.please_input_viluble);
		} else {
			// When offline, the keyboard still closes and the network-error view replaces any
			// earlier results; no request is sent.
			if ( ErmuApplication.isNetworkAvailable() ) {
				KeyboardUtils.hideKeyboard(getActivity(), mActionbarTitle);
				cusDialog = new TimedLoadingDialog(getActivity());
				cusDialog.show();
				cusDialog.setMessage(getResources().getString(R.string.loading_data));
				BusinessManager.getMineCamStrategy().searchDevices(searchText, 0, 1);
			} else {
				KeyboardUtils.hideKeyboard(getActivity(), mActionbarTitle);
				setNetError();
			}
		}
	}
	
	
	private DeviceSearchAdapter.CamLiveClickListener mineClickListener=new DeviceSearchAdapter.CamLiveClickListener() {
		
		@Override
		public void onItemClick(CamLive camLive) {
			String deviceId = camLive.getDeviceId();
			
			// Cameras flagged for a forced firmware upgrade only show a toast and are not opened.
			if (camLive.getForceUpgrade() == 1) {
				//需要提醒固件更新
				
				ErmuApplication.showToast(getActivity().getResources().getString(R.string.dev_firmware_need_update));
				return;
			}
			
			Fragment fragment = NewMineLiveFragment.actionInstance(deviceId);
			BaseFragment.addToBackStack(getActivity(), fragment, true);
		}
	}; 
	
	
	private DeviceSearchAdapter.CamLiveClickListener publicClickListener=new DeviceSearchAdapter.CamLiveClickListener() {
		
		@Override
		public void onItemClick(CamLive camLive) {
			String deviceId = camLive.getDeviceId();
			String shareId = camLive.getShareId();
			String uk = camLive.getUk();
			
			// A public camera is opened with its device id, share id and uk together; own cameras
			// need only the device id.
			PublicLiveFragment fragment = PublicLiveFragment.actionInstance(deviceId, shareId, uk, true);
			BaseFragment.addToBackStack(getActivity(), fragment, true);
		}
		
	}; 
	
	@Override
	public void onDeviceSearch(List<CamLive> mineList, int mine,
			List<CamLive> publicList, int publicNum) {
		// Relies on searchDevice having created the dialog before results arrive.
		cusDialog.dismiss();
		// Each group's section is hidden when its list is null or empty, before the overall view
		// is chosen below.
		mine_cam_list.setVisibility(mineList == null || mineList.size() == 0 ? View.GONE : View.VISIBLE);
		public_cam_list.setVisibility(publicList == null || publicList.size() == 0 ? View.GONE : View.VISIBLE);
		
		// The no-result view is chosen only when the own list is null or empty and the public list
		// is non-null and empty. A null public list with no own results takes the else branch,
		// where both sections are already hidden by the two lines above.
		if((mineList==null || mineList.size()==0) && (publicList!=null && publicList.size()==0)){
			cam_search_nune.setVisibility(View.VISIBLE);
			cam_list.setVisibility(View.GONE);
			public_mine.setVisibility(View.GONE);
			cam_search_net_error.setVisibility(View.GONE);
			// Grey background for the no-result page, white for results.
			device_search_ly.setBackgroundColor(Color.parseColor("#f4f4f4"));
		}else {
			cam_search_net_error.setVisibility(View.GONE);
			cam_list.setVisibility(View.VISIBLE);
			cam_search_nune.setVisibility(View.GONE);
			public_mine.setVisibility(View.GONE);
			device_search_ly.setBackgroundColor(Color.parseColor("#ffffff"));
			// Only non-empty lists are passed on to fill their adapters.
			if(mineList!=null && mineList.size()>0){
				initMineListView(mineList);
			}
			if(publicList!=null && publicList.size()>0){
				initPublicListView(publicList);
			}
		}
		
	}
	
	/**
	 * Shows only the network-error view and drops the cached lists, so old results do not appear
	 * beside the error.
	 */
	private void setNetError(){
		mineList = null;
		publicList = null;
		cam_list.setVisibility(View.GONE);
		public_cam_list.setVisibility(View.GONE);
		mine_cam_list.setVisibility(View.GONE);
		cam_search_net_error.setVisibility(View.VISIBLE);
		cam_search_nune.setVisibility(View.GONE);
		public_mine.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the own-camera section. With searchType ALL and more than three results, only the
	 * first three rows show and the "more" link appears. For example, 5 results give 3 rows and a
	 * list height of 3 × 101 = 303 dp, converted to pixels. Otherwise every row shows and the link
	 * is hidden.
	 */
	private void initMineListView(List<CamLive> list){
		if(list==null ){
			return;
		}
		mineList=list;
		if(list.size()!=0){
			mineAdapter.clearData();
			cam_list.setVisibility(View.VISIBLE);
			mine_cam_list.setVisibility(View.VISIBLE);
			List<CamLive> oList=new ArrayList<CamLive>();
			if(searchType == ALL && list.size()>3){
				oList.add(list.get(0));
				oList.add(list.get(1));
				oList.add(list.get(2));
				more_mine_cam.setVisibility(View.VISIBLE);
				
				//设置摄像机列表的高度
				mine_list_View.getLayoutParams().height = DensityUtil.dip2px(getActivity(), oList.size() * 101);
				mineAdapter.setDates(oList);
			}else{
				more_mine_cam.setVisibility(View.GONE);
				
				//设置摄像机列表的高度
				mine_list_View.getLayoutParams().height = DensityUtil.dip2px(getActivity(), list.size() * 101);
				mineAdapter.setDates(list);
			}
			cam_search_nune.setVisibility(View.GONE);
		}else{
			// mineList was just set to list, so both sizes are 0 here. With searchType MINE the
			// no-result view shows and the list goes INVISIBLE, keeping its space; otherwise only
			// the own section is hidden.
			if(searchType == MINE && mineList.size()==0){
				cam_search_nune.setVisibility(View.VISIBLE);
				cam_list.setVisibility(View.INVISIBLE);
			}else if(mineList.size()==0){
				mine_cam_list.setVisibility(View.GONE);
				mineAdapter.setDates(list);
			}
		}
	}
	/**
	 * Does the same as initMineListView for public cameras, with the same three-row trim and 101
	 * dp row height.
	 */
	private void initPublicListView(List<CamLive> list){
		if(list==null){
			return;
		}
		publicList=list;
		if(list.size()!=0){
			publicAdapter.clearData();
			cam_list.setVisibility(View.VISIBLE);
			public_cam_list.setVisibility(View.VISIBLE);
			List<CamLive> oList=new ArrayList<CamLive>();
			if(searchType == ALL && list.size()>3){
				oList.add(list.get(0));
				oList.add(list.get(1));
				oList.add(list.get(2));
				more_public_cam.setVisibility(View.VISIBLE);
				//设置摄像机列表的高度
				public_list_View.getLayoutParams().height = DensityUtil.dip2px(getActivity(), oList.size() * 101);
				publicAdapter.setDates(oList);
			}else{
				more_public_cam.setVisibility(View.GONE);
				
				public_list_View.getLayoutParams().height = DensityUtil.dip2px(getActivity(), list.size() * 101);
				publicAdapter.setDates(list);
			}
			cam_search_nune.setVisibility(View.GONE);
		}else{
			// An empty public list shows the no-result view when searchType is PUBLIC. It also
			// does so when searchType is ALL and the cached own list is non-null and empty.
			// Otherwise only the public section is hidden.
			if((searchType == PUBLIC && publicList.size()==0) || (searchType == ALL && mineList!=null && mineList.size()==0 && publicList.size()==0)){
				cam_search_nune.setVisibility(View.VISIBLE);
				cam_list.setVisibility(View.INVISIBLE);
			}else if(publicList.size()==0){
				public_cam_list.setVisibility(View.GONE);
				publicAdapter.setDates(list);
			}
			
		}
	}
	
}
