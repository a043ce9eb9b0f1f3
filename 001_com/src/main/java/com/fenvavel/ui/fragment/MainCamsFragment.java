/*
 * Listens to events from BusinessManager's mine-cam strategy and, from the category state and the
 * child now current, asks its FragmentHelper to switch pages. The helper's recorded tag says which
 * child is current, and this fragment acts as the provider that builds a child when none is in the
 * child manager.
 */
package com.fenvavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnDropGrantDeviceListener;
import com.fenvavel.client.listener.OnEmptyShowListener;
import com.fenvavel.client.listener.OnMimeCamChangedListener;
import com.fenvavel.client.listener.onGrantShareListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.tipfrag.MainFenvavelEmptyFragment;

/**
 * Hosts either MainFenvavelFragment or MainFenvavelEmptyFragment in one FrameLayout, chosen by whether
 * the camera categories are all empty.
 */
public class MainCamsFragment extends Fragment implements OnDropGrantDeviceListener,
                                                                      OnEmptyShowListener,
                                                                      OnMimeCamChangedListener,
        onGrantShareListener,FragmentHelper.FragmentProvider {

	public static Fragment actionInstance() {

		return new MainCamsFragment();
	}
	/**
	 * Created lazily by getFragmentHelper; disableDevicesGroup checks it for null because it may
	 * not exist yet.
	 */
	private FragmentHelper mFagHelper;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FrameLayout fragmentLayout = new FrameLayout(getActivity());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fragmentLayout.setLayoutParams(layoutParams);
		// The helper adds children into this id, so the view must carry the same id that is passed
		// to showFragment.
		fragmentLayout.setId(R.id.fragment_layout);
		// Shown at once with no delay, whatever the categories hold; later events switch to the
		// empty page.
		getFragmentHelper().showFragment(R.id.fragment_layout, MainFenvavelFragment.class);

		// 注册监听器
		BusinessManager.getMineCamStrategy().registerListener(OnEmptyShowListener.class, this);
		// Each registration here pairs with an unregistration in onDestroyView.
		BusinessManager.getMineCamStrategy().registerListener(OnMimeCamChangedListener.class, this);
		BusinessManager.getMineCamStrategy().registerListener(OnDropGrantDeviceListener.class, this);

        // 好友分享
		BusinessManager.getMineCamStrategy().registerListener(onGrantShareListener.class,this);
        return fragmentLayout;
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Forwards the change to the current child, then picks the page again when this fragment
		// becomes visible.
		super.onHiddenChanged(hidden);
		getFragmentHelper().dispatchHiddenChanged(hidden);
		if (!hidden) {
			switchFragment();
		}
	}

	// 根据情况选择切换显示主页View
	private void switchFragment(){

		boolean isCategoryAllNull = BusinessManager.getMineCamStrategy().isCategoryAllNull();

		// For example, with the empty page current and a camera now present, main is shown. With
		// main current and all categories empty, empty is shown at once, because delayFor then
		// returns 0.
		if (inMainEmpty_NotNull()) {
			getFragmentHelper().scheduleShow(R.id.fragment_layout, MainFenvavelFragment.class);
		} else if (isCategoryAllNull) {
			getFragmentHelper().scheduleShow(R.id.fragment_layout, MainFenvavelEmptyFragment.class);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 反注册监听器
		BusinessManager.getMineCamStrategy().unRegisterListener(OnEmptyShowListener.class, this);
		BusinessManager.getMineCamStrategy().unRegisterListener(
				OnMimeCamChangedListener.class,
				this);
		BusinessManager.getMineCamStrategy().unRegisterListener(
				OnDropGrantDeviceListener.class,
				this);
		BusinessManager.getMineCamStrategy().unRegisterListener(
				onGrantShareListener.class,
				this);
	}

	/**
	 * 主页显示EmptyView
	 */
	@Override
	public void onEmptyShow(boolean isShow) {
		// isShow is ignored; the page is chosen from the strategy's state at the time of the call.
		switchFragment();
	}

	/**
	 * 绑定设备时,摄像头发生变化
	 */
	@Override
	public void onMimeCamChanged() {
		// Only leaves the empty page; this event never switches to empty.
		if (inMainEmpty_NotNull()) {
			getFragmentHelper().scheduleShow(R.id.fragment_layout, MainFenvavelFragment.class);
		}
	}

	/**
	 * 取消分享设备之后，直接刷新主页面摄像头
	 * @param bs
	 */
	@Override
	public void onDropGrantDevice(Business bs) {
		// Switches only when main is still current and no category holds a camera.
		if (bs.isSuccess() && inMainFenvavel_AllNull()) {
			getFragmentHelper().scheduleShow(R.id.fragment_layout, MainFenvavelEmptyFragment.class);
		}
	}

    /**
     * 好友分享成功，刷新主页面摄像头
     * @param business
     * @param did
     * @param user
     */
    @Override
    public void onGrantShare(Business business, String did, String user) {
        if(business.isSuccess() && inMainEmpty_AllNull()){
            getFragmentHelper().scheduleShow(R.id.fragment_layout, MainFenvavelFragment.class);
        }
    }

	private FragmentHelper getFragmentHelper() {
		if (mFagHelper == null) {
			// The lock is the class object, shared by every instance of this fragment.
			synchronized (MainCamsFragment.class) {
				if (mFagHelper == null) {
					// The initial tag is main's, so isCurrent(MainFenvavelFragment) holds before any
					// show.
					mFagHelper = FragmentHelper.createWithClass(this, MainFenvavelFragment.class).setProvider(new FragmentHelper.SwitchCallback(this) {
						@Override
						public long delayFor(String tag) {
							// Gets the helper's current tag. It returns 500 ms when main is
							// current and some category is not empty, and otherwise the base 0.
							// For example, leaving main while cameras exist posts the switch 500
							// ms later.
							return tag.equals(String.valueOf(MainFenvavelFragment.class)) && !inMainFenvavel_AllNull() ? 500 : super.delayFor(tag);
						}
					});
				}
			}
		}
		return mFagHelper;
	}

	@Override
	public Fragment getFragment(String tag) {
        // Main's tag yields a MainFenvavelFragment, and any other tag, an index tag included,
        // yields a MainFenvavelEmptyFragment. The helper's SwitchCallback wraps this provider, so
        // these are used whenever the tag is not in the child manager.
        return tag.equals(String.valueOf(MainFenvavelFragment.class)) ? MainFenvavelFragment.actionInstance() : MainFenvavelEmptyFragment.actionInstance();
	}

	private boolean inMainFenvavel_AllNull() {
		// isCurrent reads the tag the helper records when a switch runs, not when it is scheduled,
		// so during a delay it still names the previous page.
		return BusinessManager.getMineCamStrategy().isCategoryAllNull() && getFragmentHelper().isCurrent(MainFenvavelFragment.class);
	}

    private boolean inMainEmpty_AllNull() {
        return BusinessManager.getMineCamStrategy().isCategoryAllNull() && getFragmentHelper().isCurrent(MainFenvavelEmptyFragment.class);
    }

	private boolean inMainEmpty_NotNull() {
		return !BusinessManager.getMineCamStrategy().isCategoryAllNull() && getFragmentHelper().isCurrent(MainFenvavelEmptyFragment.class);
	}

	/**
	 * 通知主页面的fragment关闭列表点击事件
	 */
	public void disableDevicesGroup() {
        // The lookup by main's tag returns the added instance or else one built by getFragment;
        // either is a MainFenvavelFragment, which the cast relies on.
        if (mFagHelper != null) {
            ((MainFenvavelFragment) mFagHelper.findFragment(String.valueOf(MainFenvavelFragment.class))).disableDevicesGroup();
        }
    }

}
