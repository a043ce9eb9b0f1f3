/*
 * Shows the system notice list with pull-to-refresh, and puts an empty-list or network-error
 * placeholder in R.id.fragment_layout when the list is empty. onCreateView registers this fragment
 * as the notice listener, starts a sync and draws the cached list at once. Each sync result comes
 * back through onSystemNotice, which redraws through refreshView and stops the spinner.
 * Pull-to-refresh and the network-error retry both start another sync; the retry also opens a
 * loading dialog that the next result dismisses.
 */
package com.fenvavel.ui.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnSystemNoticeListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.SystemNotice;
import com.fenvavel.ui.adapter.SystemMessageAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.tipfrag.CustomLayoutFragment;
import com.fenvavel.ui.fragment.tipfrag.NetExceptionFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemNoticeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,OnSystemNoticeListener,FragmentHelper.FragmentProvider,NetExceptionFragment.OnNetClickListener
{
	@ViewInject(R.id.system_list)
	ListView mListView;
	@ViewInject(R.id.refresh_layout)
	SwipeRefreshLayout mRefreshLayout;

	SystemMessageAdapter mAdapter;

	/**
	 * Built lazily by getFragmentHelper and never reset; use that method rather than this field.
	 */
	private FragmentHelper mFagHelper;
	/**
	 * Null until the first retry; set only by loadingShow and dismissed when the next sync result
	 * arrives.
	 */
	private TimedLoadingDialog commitDialog;

	/**
	 * Takes no arguments and sets no Bundle, so the fragment needs no arguments.
	 */
	public static Fragment actionInstance()
	{
		return new SystemNoticeFragment();
	}

	@Override
	protected void onCreateActionBar(BaseFragment headbar)
	{
		setCommonActionBar(R.string.maintab_system_message);

	}

	// 多状态切换展示帮助类
	private FragmentHelper getFragmentHelper()
	{
		// Double-checked creation: the helper is built on the first call, and every later call
		// returns the same instance.
		if (mFagHelper == null)
		{
			synchronized (SystemNoticeFragment.class)
			{
				if (mFagHelper == null)
				{
					// The no-notice layout id is the index key; this fragment is the provider
					// through getFragment, and the callback gives each shown NetExceptionFragment
					// this fragment as its listener so its retry reaches onNetClick.
					mFagHelper = FragmentHelper.createWithIndex(this, R.layout.fragment_no_system_notice).setProvider(new FragmentHelper.SwitchCallback(this)
					{

						@Override
						public void onFragmentShown(Fragment show)
						{
							if (show instanceof NetExceptionFragment)
							{
								NetExceptionFragment fragment = (NetExceptionFragment) show;
								fragment.setListener(SystemNoticeFragment.this);
							}

						}
					});

				}
			}
		}
		return mFagHelper;
	}

	@Override
	public Fragment getFragment(String tag)
	{
		// Tags are compared with String.valueOf of the layout id and of the NetExceptionFragment
		// class, the same two keys refreshView schedules.
		if (tag.equals(String.valueOf(R.layout.fragment_no_system_notice)))
		{
			// 无消息页面
			return CustomLayoutFragment.actionInstance(R.layout.fragment_no_system_notice);
		} else if (tag.equals(String.valueOf(NetExceptionFragment.class)))
		{
			// 网络异常页面
			return NetExceptionFragment.actionInstance();
		}
		// Any other tag yields no fragment.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_systemnotice, container, false);
		// Injection must come before any use of mRefreshLayout or mListView, which are null until
		// then.
		ViewHelper.inject(this, view);

		// 下拉刷新的颜色
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));

		mAdapter = new SystemMessageAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		mRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// 监听消息的返回
		BusinessManager.getCamSystemNoticeStrategy().registerListener(OnSystemNoticeListener.class, this);

		// 同步系统消息列表
		BusinessManager.getCamSystemNoticeStrategy().syncNewSystemNotice();

		// Draws the cached list before the sync answers, so an empty cache shows a placeholder at
		// once.
		refreshView();

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		// The row is read back from the adapter by its position; its id is marked read before the
		// detail page opens.
		SystemNotice notice = mAdapter.getItem(position);
		String messageId = notice.getId();
		int type = notice.getType();

		BusinessManager.getCamSystemNoticeStrategy().markReadSystemNotice(messageId);

		// The detail fragment gets both the message id and its type, and is pushed onto the back
		// stack.
		Fragment fragment = ConsultFenvavelFragment.actionInstance(getActivity(), messageId, type);
		addToBackStack(getActivity(), fragment);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Placeholders are removed and the listener dropped, so a late sync result no longer
		// reaches this destroyed view.
		getFragmentHelper().removeAllFragments();
		BusinessManager.getCamSystemNoticeStrategy().unRegisterListener(OnSystemNoticeListener.class, this);
	}

	private void refreshView()
	{

		boolean isconnected = ErmuApplication.isNetworkAvailable();

		List<SystemNotice> list = BusinessManager.getCamSystemNoticeStrategy().getSystemNotices();
		// The adapter takes the fresh list, so the getCount checks below see the new size.
		mAdapter.notifyDataSetChanged(list);

		// Empty and offline shows the network-error page, and empty and online shows the no-notice
		// layout. Any rows hide the current placeholder; for example, 0 notices with no network
		// selects NetExceptionFragment.
		if (mAdapter.getCount() <= 0 && !isconnected)
		{
			getFragmentHelper().scheduleShow(R.id.fragment_layout, NetExceptionFragment.class);
		} else if (mAdapter.getCount() <= 0)
		{
			getFragmentHelper().scheduleShowIndex(R.id.fragment_layout, R.layout.fragment_no_system_notice);
		} else if (mAdapter.getCount() > 0)
		{
			getFragmentHelper().hideCurrent();
		}
	}

	@Override
	public void onRefresh()
	{
		BusinessManager.getCamSystemNoticeStrategy().syncNewSystemNotice();

	}

	@Override
	public void onSystemNotice(Business business)
	{
		if (commitDialog != null)
		{
			commitDialog.dismiss();
		}

		// The list is redrawn even on failure, so cached rows or the fitting placeholder stay
		// visible.
		refreshView();

		// The spinner is stopped for success and failure alike.
		mRefreshLayout.setRefreshing(false);
		// A failed sync only adds a toast; the redraw above has already run.
		if (!business.isSuccess())
		{
			// 网络异常
			ErmuApplication.showToast(R.string.network_low);

		}
	}

	// 加载中对话框
	private void loadingShow()
	{
		// A new dialog is made on each retry, and the field keeps only the latest one.
		commitDialog = new TimedLoadingDialog(getActivity());
		commitDialog.show();
		commitDialog.setMessage(getResources().getString(R.string.in_loading_please));
	}

	@Override
	public void onNetClick(Bundle bundle)
	{
		// The Bundle is ignored; only the sync is restarted.
		loadingShow();
		// 重新同步列表
		BusinessManager.getCamSystemNoticeStrategy().syncNewSystemNotice();

	}

}
