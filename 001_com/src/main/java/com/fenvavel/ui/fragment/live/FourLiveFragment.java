/*
 * Shows one page of live camera videos in a two-column grid, and starts or stops their playback as
 * the page becomes visible or hidden. The camera list for the page comes from the hosting
 * FourLiveActivity by page index, and LiveVideoAdapter does the playback. isPrepared is set once
 * the adapter exists and gates lazyLoad, so lazyLoad starts playback only after the views are
 * built.
 */
package com.fenvavel.ui.fragment.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.activity.FourLiveActivity;
import com.fenvavel.ui.adapter.LiveVideoAdapter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.List;

public class FourLiveFragment extends LazyFragment {

	
	private static String PAGE = "page";
	private LiveVideoAdapter adapter;	
	private boolean isPrepared;
	private GridLayoutManager layoutManager;
	  //屏幕信息
	private DisplayMetrics metric = new DisplayMetrics();
	/**
	 * Stores only the page index in the arguments; onCreateView reads it back.
	 */
	public static Fragment actionInstance( FourLiveActivity atx,int page) {
		FourLiveFragment fragment = new FourLiveFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(PAGE, page);
		fragment.setArguments(bundle);
		return fragment;
	}

	@ViewInject(R.id.recyclerview)
	RecyclerView recyclerview;
	
	
	/**
	 * Holds -1 until onCreateView reads the page from the arguments.
	 */
	private int page=-1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_four_live, container, false);
		ViewHelper.inject(this, view);
		page = getArguments().getInt(PAGE);
		layoutManager =new GridLayoutManager(getActivity(), 2,GridLayoutManager.VERTICAL,false);
		recyclerview.setLayoutManager(layoutManager);
		// Fills metric with the display size before the adapter, which receives it, is created.
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		recyclerview.setHasFixedSize(true);	
		// Requires the host activity to be a FourLiveActivity; the cast fails otherwise.
		List<CamLive> list = ((FourLiveActivity) getActivity()).getItemList(page);
		adapter = new LiveVideoAdapter(getActivity(),list,metric,page);
		recyclerview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Set only after the adapter exists, so this lazyLoad call and any later one can start
		// playback.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden&&isVisible){
			// When shown again while visible, the page goes
			// landscape fullscreen, shows the videos, then starts playback.
			if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			unHideVideoView();
			openVideoView();
		}
	}
	
	@Override
	protected void lazyLoad() {
		Logger.debug("-setUserVisibleHint--lazyLoad"+page+isPrepared+"--"+isVisible);
		// Starts playback only when the views are built and the page is visible; a call made
		// before onCreateView does nothing.
		if (isPrepared && isVisible ) {
			Logger.debug("-setUserVisibleHint--openVideoView"+page);
			if(adapter!=null){
				adapter.startAllPlayback();
			}
		}
	}
	
	@Override
	protected void onInvisible() {
		Logger.debug("-setUserVisibleHint--onInvisible"+page);
		// The null check covers a page that turns invisible before its view was created.
		if(adapter!=null){
			adapter.stopAllPlayback();
		}
	}

	public void stopVideoView() {
		if(adapter!=null){
			adapter.stopAllPlayback();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Playback is stopped before the layout manager drops its views.
		stopVideoView();
		Logger.debug("-setUserVisibleHint--onDestroy"+page);
		if(layoutManager!=null){
			layoutManager.removeAllViews();
		}
	}

	/**
	 * This method and the three below call the adapter without a null check, so they may be used
	 * only after onCreateView.
	 */
	public void pauseVideoView() {
		adapter.pauseAllPlayback();
	}

	public void startVideoView() {
		adapter.resumeAllPlayback();
	}
	public void openVideoView() {
		adapter.startAllPlayback();
	}
	public void unHideVideoView() {
		adapter.showAllVideos();
	}
}
