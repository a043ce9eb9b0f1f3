/*
 * Shows a sharing code for a set of the user's cameras and lets the user copy it, with a link, to
 * the clipboard. The set starts as the single device passed to actionInstance; refreshView names
 * the cameras, clears the old code and requests a new one, and onGetGrantCode fills in the result.
 * Choosing more cameras opens GrandCodeMoreCamFragment, whose selection returns through
 * onFragmentResult under the same devIds key and triggers another refreshView. Both the action bar
 * back and the back key return to AuthUserFragment.
 */
package com.fenvavel.ui.fragment.share.grandcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.listener.OnGetGrantCodeListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.StrUtils;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.share.auth.AuthUserFragment;
import com.fenvavel.ui.util.TextHighlighter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请码
 */
public class GrandCodeFragment extends BaseFragment implements OnGetGrantCodeListener {
	private static final String INITDEVID = "initdevId";
	private static final String DEVIDS = "devIds";
	@ViewInject(R.id.grand_code)
	TextView grand_code;
	@ViewInject(R.id.grand_code_tip)
	TextView grand_code_tip;
	@ViewInject(R.id.viewError)
	View viewError;
	@ViewInject(R.id.grand_code_cam_name)
	TextView cam_name;
	@ViewInject(R.id.copy_code)
	Button copy_code;
	@ViewInject(R.id.grand_code_add_more)
	TextView grandCodeAddMore;
	/**
	 * Current device selection; it is replaced whole when the picker returns, and it is passed
	 * back to the picker so the picker opens with the same selection.
	 */
	private ArrayList<String> devIds;
	/**
	 * Set only by a successful onGetGrantCode; the copy action builds its message and URL from
	 * these two.
	 */
	private String grantCode;
	private String expires;

	/**
	 * The initial device is stored twice: alone, so it can later be handed to the picker as its
	 * initial item, and as a one-element list used as the first selection.
	 */
	public static Fragment actionInstance(String initdevId) {
		ArrayList<String> devIds = new ArrayList<String>();
		devIds.add(initdevId);
		GrandCodeFragment fragment = new GrandCodeFragment();
		Bundle args = new Bundle();
		args.putString(INITDEVID, initdevId);
		args.putStringArrayList(DEVIDS, devIds);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fromFragment) {
		setCommonActionBar(R.string.grand_code).setCommonBackClick(new ActionClickListener() {

			@Override
			public void onClick(View view) {
				popBackStack(AuthUserFragment.class);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View homeView = View.inflate(getActivity(), R.layout.fragment_grand_code, null);
		ViewHelper.inject(this, homeView);
		// Registered before refreshView so the reply to the request it sends reaches
		// onGetGrantCode.
		BusinessManager.getCamShareStrategy().registerListener(OnGetGrantCodeListener.class, this);
		devIds = getArguments().getStringArrayList(DEVIDS);
		refreshView(devIds);
		return homeView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamShareStrategy().unRegisterListener(OnGetGrantCodeListener.class, this);
	}

	/*
	 * 物理按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns straight to AuthUserFragment, matching the action bar back, and consumes
		// the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popBackStack(AuthUserFragment.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onFragmentResult(int requestCode, Intent data) {
		super.onFragmentResult(requestCode, data);
		// Request code 100 is the one GrandCodeMoreCamFragment uses when it returns its selection.
		if (requestCode == 100 || data != null) {
			devIds = data.getStringArrayListExtra(DEVIDS);
			refreshView(devIds);
		}
	}

	/**
	 * 
	 * 刷新视图
	 */
	private void refreshView(List<String> devIds) {
		// For example ids "a" and "b" are sent as "a,b".
		String str = StrUtils.join(devIds, ",");
		String name = getCamsName(devIds);
		if (null != cam_name) {
			cam_name.setText(name);
		}
		if (null != grand_code) {
			// The old code is cleared at once so it is not shown while the new request is pending.
			grand_code.setText("");
		}
		TextHighlighter.colorizeMarkedTextHex(grand_code_tip, "#ffff0000");
		BusinessManager.getCamShareStrategy().getGrantCode(str, 1);
		// The add-more link is hidden when the user has at most one camera.
		if (BusinessManager.getMineCamStrategy().getMineCamLiveCount() <= 1 && grandCodeAddMore != null) {
			grandCodeAddMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the descriptions of the selected cameras, each preceded by a space, and stops adding
	 * once the text exceeds 20 characters; the result is then cut to 20 characters plus "...". For
	 * example, " Front door" and then " Front door Back yard camera" (28 characters) becomes "
	 * Front door Back yar...".
	 */
	private String getCamsName(List<String> devIds) {
		String names = "";
		List<CamLive> lives = BusinessManager.getMineCamStrategy().getMineCamListWithNoSort();
		for (int i = 0; i < lives.size(); i++) {
			CamLive live = lives.get(i);
			if (live != null && devIds.contains(live.getDeviceId())) {
				names = names + " " + live.getDescription();
				if (names.length() > 20) {
					break;
				}
			}
		}
		boolean isDot = names.length() > 20;
		return names.substring(0, isDot ? 20 : names.length()) + (isDot ? "..." : "");
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.copy_code, R.id.grand_code_add_more, R.id.how_to_use_grand_code })
	private void onClick(final View view) {
		switch (view.getId()) {
		case R.id.how_to_use_grand_code:
			addToBackStack(GrandCodeHelpFragment.actionInstance());
			break;
		case R.id.grand_code_add_more:
			addToBackStack(GrandCodeMoreCamFragment.actionInstance(getArguments().getString(INITDEVID), devIds));
			break;
		case R.id.copy_code:
			// Copying is refused when offline.
			if (!ErmuApplication.isNetworkAvailable()) {
				ErmuApplication.showToast(R.string.grand_code_get_fail);
				return;
			}
			// The message combines the code and its URL through the string resource's
			// placeholders.
			String url = ServerUrls.getGrantCodeUrl(grantCode, expires);
			String msg = TextHighlighter.formatFragmentString(this, R.string.grand_code_copy_tip, grantCode, url);
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("text", msg));
			Toast.makeText(getActivity(), R.string.grand_code_copy_success, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/*
	 * 获取分享码的回调
	 */
	@Override
	public void onGetGrantCode(Business business, String deviceId, String grantCode, String expires) {
		// A failed request only reveals the error view; the code field stays empty after
		// refreshView cleared it.
		if (!business.isSuccess()) {
			viewError.setVisibility(View.VISIBLE);
		} else {
			this.grantCode = grantCode;
			this.expires = expires;
			String spacedCode = "";
			// Each of the code's first eight characters is shown followed by a space, so for
			// example "A1B2C3D4" becomes "A 1 B 2 C 3 D 4 ". A null or empty code leaves the field
			// blank and the copy button unchanged.
			if (grantCode != null && !"".equals(grantCode)) {
				copy_code.setEnabled(true);
				for (int i = 0; i < 8; i++) {
					spacedCode = spacedCode + grantCode.substring(i, i + 1) + " ";
				}
			}
			grand_code.setText(spacedCode);
			Logger.info("grantCode:" + spacedCode);
		}

	}

}
