/*
 * Shows a grid of "recommend" albums fetched through the shared MediaPlayerApi and opens the play
 * screen for a tapped album. onCreateView requests the first page and registers this fragment as
 * the OnGetListAlbumListener, and onDestroyView unregisters it. Each result arrives in
 * onGetListAlbum, which closes the loading dialog, ends any pull gesture and refills the adapter.
 * When the adapter is empty, a NetExceptionFragment is shown in its place, and its retry click
 * comes back through onNetClick.
 */
package com.fenvavel.ui.fragment.media;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.MediaPlayerApi;
import com.fenvavel.client.listener.OnGetListAlbumListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableGridView;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnGetListAlbumListener,
		FragmentHelper.FragmentProvider, NetExceptionFragment.OnNetClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private static final String KEY_DEVICEID = "deviceid";

	/**
	 * Grid inside lvPullLayout; its adapter is AlbumAdapter, and row positions index into
	 * listAlbum.
	 */
	@ViewInject(R.id.grid_view)
	PullableGridView mCvRefreshGridRecyclerView;// 音频列表

	private AlbumAdapter adapter;
	private String deviceId;
	/**
	 * Same list object the adapter holds after a successful load, so onItemClick can look up
	 * albums by grid position.
	 */
	private List<MediaAlbumid> listAlbum;
	TimedLoadingDialog loadDialog;
	private MediaPlayerApi iMediaCamBusiness;

	@ViewInject(R.id.lvPullLayout)
	PullToRefreshLayout lvPullLayout;

	/**
	 * Pull flags are set by onLoadMore and onRefresh, read and cleared by onGetListAlbum so it
	 * knows which gesture to finish.
	 */
	private boolean isPullUp = false;
	private boolean isPullDown = false;

    private FragmentHelper mFagHelper;

    private AlbumIdListener listener;

    public void setOnGetAlbumIdListener(AlbumIdListener listener) {
        this.listener = listener;
    }

    /**
     * Created lazily under a class-wide lock with a second null check, so only one helper is
     * built. Its SwitchCallback hands this fragment to every NetExceptionFragment it shows, which
     * is how retry clicks reach onNetClick.
     */
    private FragmentHelper getFragmentHelper() {
        if (mFagHelper == null) {
            synchronized(AudioListFragment.class) {
                if (mFagHelper == null) {
                    mFagHelper = FragmentHelper.createWithClass(this,
                            NetExceptionFragment.class)
                            .setProvider(new FragmentHelper.SwitchCallback(this) {
                                @Override
                                public void onFragmentShown(Fragment fragment
                                ) {
                                    if (fragment instanceof
                                            NetExceptionFragment) {
                                        NetExceptionFragment fag = (NetExceptionFragment) fragment;
                                        fag.setListener(AudioListFragment
                                                .this);
                                    }
                                }
                            });
                }
            }
        }
        return mFagHelper;
    }

	@Override
	public Fragment getFragment(String key) {
		// The key is compared with the Class's toString form, "class " plus the fully qualified
		// name; any other key yields null.
		if (key.equals(String.valueOf(NetExceptionFragment.class))) {
			return NetExceptionFragment.actionInstance();
		}
		return null;
	}

    /**
     * deviceId travels in the arguments Bundle and is read back in onCreateView, then handed on to
     * AudioPlayFragment when an album is opened.
     */
    public static AudioListFragment actionFragment(String deviceId) {
		Bundle args = new Bundle();
		args.putString(KEY_DEVICEID, deviceId);
		AudioListFragment fragment = new AudioListFragment();
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.music_play_list);
	}

	@Override
	public void onActionBarCreated(View actionBar) {
		super.onActionBarCreated(actionBar);
		ViewHelper.inject(this, actionBar);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View vContent = super.onBaseInflateView(inflater,
                R.layout.fragment_audio_list, container, false);
		ViewHelper.inject(this, vContent);
		// The dialog opens before the request so it covers the wait until onGetListAlbum dismisses
		// it.
		showDialog();
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		Bundle args = getArguments();
		deviceId = args.getString(KEY_DEVICEID);
		adapter = new AlbumAdapter(getActivity());
		mCvRefreshGridRecyclerView.setAdapter(adapter);
		mCvRefreshGridRecyclerView.setOnItemClickListener(this);
		
		lvPullLayout.setOnRefreshListener(this);
		
		iMediaCamBusiness = BusinessManager.getCamMediaStrategy();
        iMediaCamBusiness.syncNewListAlbum("recommend");
        iMediaCamBusiness.registerListener(OnGetListAlbumListener.class, this);
		return vContent;
	}

	@Override
	public void onGetListAlbum(Business business) {
		dismissDialog();
		// The first result only closes whichever gesture is pending, passing 0 on success and 1 on
		// failure; a plain first load or a retry matches none of the branches.
		if (isPullDown && business.isSuccess()) {
			lvPullLayout.refreshFinish(0);
			isPullDown = false;
		} else if (isPullUp && business.isSuccess()) {
			lvPullLayout.loadmoreFinish(0);
			isPullUp = false;
		} else if (isPullDown && !business.isSuccess()) {
			lvPullLayout.refreshFinish(1);
			isPullDown = false;
		} else if (isPullUp && !business.isSuccess()) {
			lvPullLayout.loadmoreFinish(1);
			isPullUp = false;
		}
		// Only a successful result replaces the list, so a failed refresh keeps the albums already
		// shown.
		if (business.isSuccess()) {
			listAlbum = iMediaCamBusiness.getMediaListAlbum();
			adapter.setAlbums(listAlbum);
		}
		// The empty check runs after any update. For example, a failed first load with no albums
		// shows the error fragment in R.id.fragment_layout, while a failed refresh with 12 albums
		// keeps the grid and hides it.
		if (adapter.getCount() > 0) {
			getFragmentHelper().hideCurrent();
		}
		else {
			getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		iMediaCamBusiness.unRegisterListener(OnGetListAlbumListener.class, this);
	}

	// 下拉刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull down asks again for the first page of "recommend"; pull up asks for the next page.
		iMediaCamBusiness.syncNewListAlbum("recommend");
		isPullDown = true;
	}

	// 上拉加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		iMediaCamBusiness.syncNextListAlbum("recommend");
		isPullUp = true;
	}

	/**
	 * Holds the album list by reference, not a copy, and falls back to an empty list on null.
	 */
	class AlbumAdapter extends BaseAdapter {
		private Context context;
		private List<MediaAlbumid> albums;

		private AlbumAdapter(Context context) {
			this.context = context;
			albums = new ArrayList<MediaAlbumid>();
		}

		@Override
		public Object getItem(int position) {
			return getAlbum(position);
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		public MediaAlbumid getAlbum(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AlbumViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new AlbumViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_album_fragment, null);
				View coverView = convertView.findViewById(R.id.cover);
				// Each cover is made square at one third of the screen width minus 8dp; with a
				// 1080 px screen and 8dp at 24 px, that is 360 - 24 = 336 px per side. It runs
				// only when a row is first inflated, since recycled rows keep their size.
				int width = DensityUtil.getScreenWidth(getActivity());
				ViewGroup.LayoutParams lp = coverView.getLayoutParams();
				lp.width = (width / 3)
						- DensityUtil.dip2px(getActivity(), 8);
				lp.height = (width / 3)
						- DensityUtil.dip2px(getActivity(), 8);
				coverView.setLayoutParams(lp);
				viewHolder.coverView = (ImageView) convertView
						.findViewById(R.id.cover);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AlbumViewHolder) convertView.getTag();
			}
			MediaAlbumid item = getAlbum(position);
			// The large cover is used unless it is empty; then the small one is used.
			String url = TextUtils.isEmpty(item.getCoverUrlLaarge()) ? item.getCoverUrlSmall() : item.getCoverUrlLaarge();
			Picasso.with(context).load(url).placeholder(R.drawable.alarm_grid_default).into(viewHolder.coverView);
			
			viewHolder.titleView.setText(item.getTitle());
			return convertView;
		}

		public void setAlbums(List<MediaAlbumid> albums) {
			if(null == albums) {
				albums = new ArrayList<MediaAlbumid>();
			}
			this.albums = albums;
			notifyDataSetChanged();
		}
	}

	class AlbumViewHolder {
		ImageView coverView;
		TextView titleView;
	}
	
	
	// dialog加载
	private void showDialog() {
		// A new dialog is built on each call and only the latest one is kept in loadDialog for
		// dismissDialog.
		loadDialog = new TimedLoadingDialog(getActivity());
		loadDialog.show();
		loadDialog.setMessage(getString(R.string.dialog_obtaining));
	}

	private void dismissDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	@Override
	public void onNetClick(Bundle bundle) {
		// Retry from the error fragment shows the dialog again and repeats the first-page request;
		// the result comes back through onGetListAlbum.
		showDialog();
		iMediaCamBusiness.syncNewListAlbum("recommend");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without network only a toast is shown. Otherwise the play screen opens with openStatus 2
		// and an empty track id, so no row is preselected there.
		if (ErmuApplication.isNetworkAvailable())
		{
			String albumId = listAlbum.get(position).getAlbumid();
            AudioPlayFragment fag = AudioPlayFragment.actionFragment(getActivity(), deviceId, albumId, 2
                    , "");
            addToBackStack(getActivity(), fag);
        }else
		{
			ErmuApplication.showToast(R.string.network_low);
		}
	}

    public interface AlbumIdListener {

    }

}
