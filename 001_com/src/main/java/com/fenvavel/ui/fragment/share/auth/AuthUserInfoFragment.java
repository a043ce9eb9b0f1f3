/*
 * Shows one grantee's share details for a device (name, remark, avatar, view count and last view
 * time) and lets the owner edit the remark or revoke the share. The values arrive as fragment
 * arguments from actionInstance, are shown by initView, and are refreshed when the share strategy
 * reports a grant-user sync through onGrantUser. Revoking goes through a confirmation dialog and
 * then dropGrantUser; onDropGrantUser closes the loading dialog and leaves the screen on success.
 * Both listeners are registered in onCreateView and removed in onDestroyView, so callbacks only
 * arrive while the view exists.
 */
package com.fenvavel.ui.fragment.share.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDropGrantUserListener;
import com.fenvavel.client.listener.OnGrantUserListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.GrantUser;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.personal.ChangeUserNameFragment;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 对单人分享权限进行显示和修改
 */
public class AuthUserInfoFragment extends BaseFragment implements OnDropGrantUserListener, OnGrantUserListener,
		ChangeUserNameFragment.ChangeUserNameListener {
	/**
	 * Argument keys shared by actionInstance, which writes them, and initView, which reads them
	 * back, so the two must stay in step.
	 */
	private static final String KEY_UK = "uk";
	private static final String KEY_DEVICEID = "deviceid";
	private static final String KEY_VIEW_NUM = "viewnum";
	private static final String KEY_LAST_VIEW = "laseview";
	private static final String KEY_REMARK_NAME = "remarkame";
	private static final String KEY_NAME = "name";
	private static final String KEY_AVATAR = "avatar";
	@ViewInject(R.id.img)
	CircleImageView mGrantAvatar;
	@ViewInject(R.id.user_name)
	TextView mUserName;
	@ViewInject(R.id.remark_name)
	TextView mRemarkName;
	@ViewInject(R.id.look_nums)
	TextView mLookNums;
	@ViewInject(R.id.look_time)
	TextView mLookTime;
	/**
	 * Copied from the arguments in initView; uk and deviceId identify the share for the remark
	 * editor and for dropGrantUser.
	 */
	private String uk;
	private String deviceId;
	/**
	 * Loading dialog for a revoke request; it stays null until the user confirms a revoke, which
	 * is why onDropGrantUser checks it.
	 */
	private TimedLoadingDialog commitDialog;
	private long lastView;
	private String name;
	private String remarkName;
	private int viewNum;

	/**
	 * Packs every value into the argument bundle rather than into fields, so initView can read
	 * them back when the view is built.
	 */
	public static Fragment actionInstance(FragmentActivity activity, String uk, String deviceId, int viewNum,
			long lastView, String remarkName, String name, String avatar) {
		AuthUserInfoFragment fragment = new AuthUserInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_UK, uk);
		bundle.putString(KEY_DEVICEID, deviceId);
		bundle.putInt(KEY_VIEW_NUM, viewNum);
		bundle.putLong(KEY_LAST_VIEW, lastView);
		bundle.putString(KEY_REMARK_NAME, remarkName);
		bundle.putString(KEY_NAME, name);
		bundle.putString(KEY_AVATAR, avatar);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fromFragment) {
		setCustomActionBar(R.layout.actionbar_common_blue);
		setCommonTitle(R.string.permission_user_inof);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		ViewHelper.inject(this, actionbar);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auth_user_info, container, false);
		ViewHelper.inject(this, view);
		initView();
		// initView must run first because it loads deviceId from the arguments; the sync result
		// comes back through onGrantUser.
		BusinessManager.getCamShareStrategy().syncGrantUsers(deviceId);
		BusinessManager.getCamShareStrategy().registerListener(OnDropGrantUserListener.class, this);
		BusinessManager.getCamShareStrategy().registerListener(OnGrantUserListener.class, this);
		return view;
	}

	private void initView() {
		Bundle bundle = getArguments();
		uk = bundle.getString(KEY_UK);
		deviceId = bundle.getString(KEY_DEVICEID);
		viewNum = bundle.getInt(KEY_VIEW_NUM);
		lastView = bundle.getLong(KEY_LAST_VIEW);
		remarkName = bundle.getString(KEY_REMARK_NAME);
		name = bundle.getString(KEY_NAME);
		String avatar = bundle.getString(KEY_AVATAR);
		// The time is shown only for a positive timestamp and a nonzero view count; for example
		// lastView 0 or viewNum 0 gives the no-data string instead.
		String lastTime = lastView > 0 && viewNum != 0 ? TimeFormatter.format(lastView, "MM-dd HH:mm:ss") : getResources().getString(R.string.sd_no_data);
		mLookTime.setText(lastTime);
		mUserName.setText(name);
		// An empty remark clears the text and shows a hint instead, so getText later returns an
		// empty string rather than a stale remark.
		if (!TextUtils.isEmpty(remarkName)) {
			mRemarkName.setText(remarkName);
		} else {
			mRemarkName.setText("");
			mRemarkName.setHint(R.string.permission_user_remarks);
		}
		// For example viewNum 3 becomes "3 " followed by the localized unit string.
		String times = viewNum + " " + getString(R.string.permission_orders);
		// The avatar is loaded asynchronously by Picasso only when a URL is given; otherwise the
		// image view is left as it is.
		if (!TextUtils.isEmpty(avatar)) {
			Picasso.with(getActivity()).load(avatar).into(mGrantAvatar);
		}
		mLookNums.setText(times);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamShareStrategy().unRegisterListener(OnGrantUserListener.class, this);
		BusinessManager.getCamShareStrategy().unRegisterListener(OnDropGrantUserListener.class, this);
	}

	@OnClick({ R.id.remark_name, R.id.cancel_share })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remark_name:
			// The current remark text, trimmed, seeds the editor; the edited value comes back
			// through changeUserName because this fragment is set as its listener.
			String remrkName = mRemarkName.getText().toString().trim();
			Fragment fragment = ChangeUserNameFragment.actionInstance(getActivity(), remrkName, uk, deviceId, 0);
			((ChangeUserNameFragment) fragment).setOnChangeListener(this);
			addToBackStack(getActivity(), fragment);
			break;
		case R.id.cancel_share:
			// Revoking is refused up front when offline, so no request is sent and no loading
			// dialog is started.
			if (ErmuApplication.isNetworkAvailable()) {
				final CommonDialog dialog = new CommonDialog(getActivity());
				dialog.setCanceledOnTouchOutside(false);
				dialog.setTitleText(getString(R.string.permission_cancel_share_title))
						.setContent(getString(R.string.permission_cancel_share_content))
						.setLeftText(getString(R.string.permission_cancel_share_cancel))
						.setRightText(getString(R.string.permission_cancel_auth)).setRightListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The request is sent before the loading dialog is created; that
								// dialog is closed again in onDropGrantUser.
								BusinessManager.getCamShareStrategy().dropGrantUser(deviceId, uk);
								dialog.dismiss();
								commitDialog = new TimedLoadingDialog(getActivity());
								commitDialog.show();
								commitDialog.setMessage(getString(R.string.permission_cancel_auth));
							}
						}).setLeftListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).show();
			} else {
				ErmuApplication.showToast(getString(R.string.network_low));
			}
			break;
		}
	}

	/**
	 * Result of a revoke: the loading dialog is closed either way; success leaves this screen,
	 * while failure shows a toast and keeps it.
	 */
	@Override
	public void onDropGrantUser(Business business) {
		if (commitDialog != null) {
			commitDialog.dismiss();
		}
		if (business.isSuccess()) {
			popBackStack();
		} else {
			ErmuApplication.showToast(R.string.cancel_share_fail);
		}
	}

	/**
	 * Called by the remark editor with the new remark; only the TextView changes, and the
	 * remarkName field keeps its value until the next onGrantUser.
	 */
	@Override
	public void changeUserName(String userName) {
		if (!TextUtils.isEmpty(userName)) {
			mRemarkName.setText(userName);
		} else {
			mRemarkName.setText("");
			mRemarkName.setHint(R.string.permission_user_remarks);
		}
	}

	/**
	 * After a successful sync, finds the first cached grant user of this screen's device whose
	 * name equals the shown name, and reloads remark, view count and last view time from it with
	 * the same display rules as initView. If no name matches, nothing changes.
	 */
	@Override
	public void onGrantUser(Business business, String deviceId, int index) {
		if (business.isSuccess()) {
			List<GrantUser> grantUserList = BusinessManager.getCamShareStrategy().getGrantUser(this.deviceId);
			for (int j = 0; j < grantUserList.size(); j++) {
				GrantUser user = grantUserList.get(j);
				if (name.equals(user.getName())) {
					remarkName = user.getRemarkName();
					lastView = user.getLastView();
					viewNum = user.getViewNum();
					String lastTime = lastView > 0 && viewNum != 0 ? TimeFormatter.format(lastView, "MM-dd HH:mm:ss") : getResources().getString(R.string.sd_no_data);
					mLookTime.setText(lastTime);
					if (!TextUtils.isEmpty(remarkName)) {
						mRemarkName.setText(remarkName);
					} else {
						mRemarkName.setText("");
						mRemarkName.setHint(R.string.permission_user_remarks);
					}
					String times = viewNum + " " + getString(R.string.permission_orders);
					mLookNums.setText(times);
					break;
				}
			}
		}
	}

}
