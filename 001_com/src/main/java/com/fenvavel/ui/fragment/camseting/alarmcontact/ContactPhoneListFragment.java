/*
 * Shows one device's alarm contacts in a swipe-to-delete list and lets the user open a contact or
 * add a new one. The device id comes from the argument bundle. The fragment registers for
 * contact-list and delete callbacks in onCreateView and unregisters in onDestroy. Loading is
 * asynchronous: getContactList is requested, a loading dialog appears, and onGetContactList
 * dismisses it and swaps in the received list. A swipe delete removes the row at once, and the
 * list is reloaded only when the delete callback reports failure. A fresh list is also requested
 * each time the fragment is shown again after being hidden.
 */
package com.fenvavel.ui.fragment.camseting.alarmcontact;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDeleteContactListener;
import com.fenvavel.client.listener.OnGetContactListListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.ContactPhone;
import com.fenvavel.ui.adapter.ContactPhoneAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.LoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ContactPhoneListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnDeleteContactListener, OnGetContactListListener {
	/**
	 * Bundle key written by actionInstance and read back in onCreateView.
	 */
	private static final String KEY_DEVICEID = "deviceId";
	/**
	 * Contacts from the last successful load; it starts empty and the add button checks its size
	 * against the limit of five.
	 */
	List<ContactPhone> list = new ArrayList<ContactPhone>();
	@ViewInject(R.id.list_view)
	SwipeMenuListView list_view;
	@ViewInject(R.id.no_contact)
	TextView no_contact;
	ContactPhoneAdapter adapter;
	private String deviceId;
	/**
	 * Loading dialog made by showCommonDialog; the callback checks it for null before dismissing
	 * it.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_contact_list);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		// Binds the back and finish buttons of the custom action bar to onClick.
		ViewHelper.inject(this, actionbar);
	}

	public static Fragment actionInstance(String deviceId) {
		ContactPhoneListFragment f = new ContactPhoneListFragment();

		Bundle bundle = new Bundle();
		bundle.putString(KEY_DEVICEID, deviceId);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again it asks for a fresh list, so the rows
		// reflect any changes made elsewhere.
		if (!hidden) {
			BusinessManager.getCamSettingStrategy().getContactList(deviceId);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_contact_phone,
				null);
		ViewHelper.inject(this, view);
		deviceId = (String) getArguments().get(KEY_DEVICEID);
		adapter = new ContactPhoneAdapter(getActivity());
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(this);
		// Both listeners are registered before the request below, so its reply reaches this
		// fragment.
		BusinessManager.getCamSettingStrategy().registerListener(OnGetContactListListener.class,
				this);
		BusinessManager.getCamSettingStrategy()
				.registerListener(OnDeleteContactListener.class, this);

		BusinessManager.getCamSettingStrategy().getContactList(deviceId);
		// Only installs the swipe menu and its handler; nothing is deleted at this point.
		deleteContact();
		// The dialog stays up until onGetContactList dismisses it.
		showCommonDialog();
		return view;
	}

	@OnClick({ R.id.actionbar_back, R.id.actionbar_finish })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back:
			popBackStack();
			break;
		case R.id.actionbar_finish:
			// With five or more contacts loaded, adding is blocked and the limit dialog appears.
			// With four, the edit screen opens in add mode, which passes only the device id.
			if (list.size() >= 5) {
				showCardConnFailed();
			} else {
				addToBackStack(EditContactPoneFragment.actionInstance(deviceId));
			}

			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in onCreateView.
		BusinessManager.getCamSettingStrategy().unRegisterListener(
				OnGetContactListListener.class, this);
		BusinessManager.getCamSettingStrategy().unRegisterListener(
				OnDeleteContactListener.class, this);
	}

	@Override
	public void onGetContactList(Business business, List<ContactPhone> contactList) {
		// The dialog is dismissed whether the load succeeded or failed.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (business.isSuccess()) {
			// The empty-state text shows only when the list that came back has no entries.
			if(contactList.size()>0){
				no_contact.setVisibility(View.GONE);
			}else{
				no_contact.setVisibility(View.VISIBLE);
			}
			// The received list becomes what the five-contact check in onClick counts.
			list = contactList;
			adapter.setData(list);
			adapter.notifyDataChange();
		} else {
			ErmuApplication.showToast(getString(R.string.load_fail));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ErmuApplication.isNetworkAvailable()) {
			// Passing a ContactPhone leaves the edit screen's device id null, which puts it in
			// update mode.
			addToBackStack(EditContactPoneFragment.actionInstance((ContactPhone) adapter
					.getItem(position)));
		}else{
			ErmuApplication.showToast(getActivity().getResources().getString(
			R.string.network_low));
		}
	}

	private void deleteContact() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem item = new SwipeMenuItem(
						getActivity());
				item.a(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				item.b(dp2px(90));
				item.a(R.drawable.cancle_auth);
				menu.a(item);
			}

		};
		list_view.setMenuCreator(creator);
		list_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Index 0 is the only menu item the creator adds.
				switch (index) {
				case 0:
					if (ErmuApplication.isNetworkAvailable()) {
						// The contact is fetched before removeItem, because after the removal this
						// position refers to the next row.
						ContactPhone contactPhone=(ContactPhone) adapter
								.getItem(position);
						// The row disappears before the request is sent; if the delete fails,
						// onDeleteContact reloads the list and the row comes back.
						adapter.removeItem(position);
						if(adapter.getCount()<=0){
							no_contact.setVisibility(View.VISIBLE);
						}
						BusinessManager.getCamSettingStrategy().deleteContact(contactPhone.getId());
					}else{
						ErmuApplication.showToast(getActivity().getResources().getString(
						R.string.network_low));
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Converts dp to pixels using the screen density; for example, 90 dp at density 2.0 gives 180,
	 * and the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onDeleteContact(Business business) {
		// On success nothing more is needed because the row is already gone; on failure the list
		// is reloaded to undo the local removal.
		if (!business.isSuccess()) {
			ErmuApplication.showToast(getString(R.string.delete_error));
			BusinessManager.getCamSettingStrategy().getContactList(deviceId);
		}
	}

	/**
	 * 显示等待dialog
	 */
	private void showCommonDialog() {
		// Each call creates a new dialog and replaces the field's reference.
		dialog = new LoadingDialog(getActivity());
		dialog.show();
		dialog.setMessage(getResources().getString(R.string.in_loading_please));
	}
	/**
	 * 联系人数量已达上限时显示提示弹框
	 */
	private void showCardConnFailed() {
		// This local dialog shadows the field, so the button dismisses this prompt and not the
		// loading dialog.
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitleText(getString(R.string.password_notice));
		dialog.setContent(getString(R.string.five_contact_tip));
		dialog.setRightText(getString(R.string.know)).setRightListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).show();
	}
}
