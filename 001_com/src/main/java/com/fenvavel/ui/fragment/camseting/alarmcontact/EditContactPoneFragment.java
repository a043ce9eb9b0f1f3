/*
 * One screen both adds and edits an alarm contact. actionInstance(String) stores a device id,
 * which leads to addContact on save. actionInstance(ContactPhone) stores an existing contact,
 * which leads to updateContact. onCreateView reads whichever key is present. Every text change
 * recomputes the trimmed name and phone, enables or disables save, and sets the clear icons. Save
 * shows a loading dialog and sends the request; the add and update callbacks dismiss the dialog,
 * then pop back on success or show a toast on failure.
 */
package com.fenvavel.ui.fragment.camseting.alarmcontact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAddContactListener;
import com.fenvavel.client.listener.OnUpdateContactListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.ContactPhone;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.LoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class EditContactPoneFragment extends BaseFragment implements
		TextWatcher, View.OnFocusChangeListener, OnAddContactListener,
		OnUpdateContactListener {
	/** 联系人姓名*/
	@ViewInject(R.id.contact_name)
	EditText contact_name;
	/** 联系人手机号*/
	@ViewInject(R.id.contact_phone)
	EditText contact_phone;
	/**
	 * Clear icons, each visible only while its field has non-blank text and, after a text change
	 * or focus gain, only for the focused field.
	 */
	@ViewInject(R.id.contact_name_close)
	ImageView contact_name_close;
	@ViewInject(R.id.contact_phone_close)
	ImageView contact_phone_close;

	/**
	 * Injected from the action bar in onActionBarCreated, not from the content view.
	 */
	@ViewInject(R.id.actionbar_finish)
	TextView mSave;

	/** 联系人信息*/
	private ContactPhone contactPhone;
	/**
	 * Trimmed field contents, refreshed on every text change and on save; they stay null until one
	 * of those happens.
	 */
	private String name;
	private String phone;
	private LoadingDialog dialog;
	/** 设备id*/
	private String deviceId;

	/**
	 * Each factory sets only one of these keys, so the other lookup in onCreateView returns null.
	 */
	private static String CONTACT_PHONE = "contactPhone";
	/**
	 * 添加联系人
	 */
	private static String DEVICE_ID = "deviceId";

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_contact);
		setCommonTitle(R.string.settings_controls_alarm_contacts);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		ViewHelper.inject(this, actionbar);
	}

	public static Fragment actionInstance(ContactPhone contactPhone) {
		Fragment fragment = new EditContactPoneFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(CONTACT_PHONE, contactPhone);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Stored with putSerializable but read back with getString, which works because the value is a
	 * String.
	 */
	public static Fragment actionInstance(String deviceId) {
		Fragment fragment = new EditContactPoneFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(DEVICE_ID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_contact_phone,
				container, false);
		ViewHelper.inject(this, view);
		// In add mode contactPhone is null here; in edit mode deviceId is null.
		contactPhone = (ContactPhone) getArguments().getSerializable(
				CONTACT_PHONE);
		deviceId=getArguments().getString(DEVICE_ID);
		if (contactPhone != null) {
			contact_name.setText(contactPhone.getName());
			contact_phone.setText(contactPhone.getPhone());

		} 
		
		contact_name.setOnFocusChangeListener(this);
		contact_phone.setOnFocusChangeListener(this);
		contact_name.addTextChangedListener(this);
		contact_phone.addTextChangedListener(this);
		contact_name.setTag(0);
		// The prefill setText calls ran before the watchers were attached, so the icons are set
		// here directly.
		ShowHide(contact_name, contact_name_close);
		ShowHide(contact_phone, contact_phone_close);
		BusinessManager.getCamSettingStrategy().registerListener(OnUpdateContactListener.class,
				this);
		BusinessManager.getCamSettingStrategy().registerListener(OnAddContactListener.class,
				this);

		return view;
	}

	@OnClick({ 2131690148, R.id.actionbar_back, R.id.actionbar_finish,
			R.id.contact_phone_close, R.id.contact_name_close, 2131690149 })
	public void onClick(View view) {
		switch (view.getId()) {
		/** 联系姓名 */
		case R.id.contact_name_close:
			deleteInputpassword(contact_name);
			break;
		/** 联系电话 */
		case R.id.contact_phone_close:
			deleteInputpassword(contact_phone);
			break;
		case R.id.actionbar_back:
			// Hides the keyboard for both fields before leaving the screen.
			KeyboardUtils.hideKeyboard(getActivity(), contact_name);
			KeyboardUtils.hideKeyboard(getActivity(), contact_phone);
			popBackStack();
			break;
		case R.id.actionbar_finish:
			if (ErmuApplication.isNetworkAvailable()) {
				// Reads the fields again so the values saved are current and trimmed.
				name = contact_name.getText().toString().trim();
				phone = contact_phone.getText().toString().trim();
				KeyboardUtils.hideKeyboard(getActivity(), contact_name);
				KeyboardUtils.hideKeyboard(getActivity(), contact_phone);
				showDialog();

				// A non-null deviceId means add mode; otherwise contactPhone is the one passed in.
				if (deviceId != null) {
					contactPhone = new ContactPhone();
					contactPhone.setName(name);
					contactPhone.setPhone(phone);
					BusinessManager.getCamSettingStrategy().addContact(deviceId, contactPhone);

				} else {
					// Only the name and phone are overwritten, so any other fields the object
					// carries go to updateContact unchanged.
					contactPhone.setName(name);
					contactPhone.setPhone(phone);
					BusinessManager.getCamSettingStrategy().updateContact(contactPhone);
				}
			} else {
				// The toast is centred on the screen instead of using the default position.
				customToast(getResources().getString(
						R.string.network_low));
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KeyboardUtils.hideKeyboard(getActivity(), contact_name);
		KeyboardUtils.hideKeyboard(getActivity(), contact_phone);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registrations in onCreateView, so each view lifetime registers and
		// unregisters once.
		CamDeviceApi2 business = BusinessManager.getCamSettingStrategy();
		business.unRegisterListener(
				OnAddContactListener.class, this);
		business.unRegisterListener(
				OnUpdateContactListener.class, this);
	}

	private void setShowState(final EditText eText, boolean visible) {
		if (visible) {
			eText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			eText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	private void customToast(String text) {
		Toast out_toast = Toast.makeText(getActivity(), text,
				Toast.LENGTH_SHORT);
		out_toast.setGravity(Gravity.CENTER, 0, 0);
		out_toast.show();
	}

	/**
	 * 显示等待dialog
	 */
	private void showDialog() {
		// Each save creates a new dialog, which the add or update callback dismisses.
		dialog = new LoadingDialog(getActivity());
		dialog.show();
		dialog.setMessage(getResources().getString(R.string.dialog_commit_text));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves both fields, so both are read again whatever changed.
		name = contact_name.getText().toString().trim();
		phone = contact_phone.getText().toString().trim();
		ShowHide(contact_name, contact_name_close);
		ShowHide(contact_phone, contact_phone_close);
		// The length limits apply after trimming. For example, an 80-character name and a 20-digit
		// phone enable save, while a 21-digit phone or a blank name disables it.
		if (TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)||phone.length()>20||name.length()>80) {
			mSave.setEnabled(false);
			mSave.setFocusable(false);
			mSave.setTextColor(getResources().getColor(R.color.blue_title_trans));
		} else {
			mSave.setEnabled(true);
			mSave.setFocusable(true);
			mSave.setTextColor(getResources().getColor(R.color.blue_title));
		}
		// ShowHide above sets both icons from content alone; this call then keeps only the focused
		// field's icon.
		isShowCloseImg();

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * When neither field has focus, no icon is changed here.
	 */
	private void isShowCloseImg() {
		boolean etOneFoucs = contact_name.isFocused();
		boolean etNewFoucs = contact_phone.isFocused();
		if (etOneFoucs) {
			if (!TextUtils.isEmpty(name)) {
				contact_name_close.setVisibility(View.VISIBLE);
				contact_phone_close.setVisibility(View.INVISIBLE);

			} else {
				contact_name_close.setVisibility(View.INVISIBLE);
				contact_phone_close.setVisibility(View.INVISIBLE);
			}
		}
		if (etNewFoucs) {
			if (!TextUtils.isEmpty(phone)) {
				contact_phone_close.setVisibility(View.VISIBLE);
				contact_name_close.setVisibility(View.INVISIBLE);
			} else {
				contact_name_close.setVisibility(View.INVISIBLE);
				contact_phone_close.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void ShowHide(EditText editText, ImageView img) {
		String str = editText.getText().toString().trim();
		// Trimmed first, so a field holding only spaces counts as empty and its icon is hidden.
		if (str.length() > 0) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.INVISIBLE);
		}
	}

	private void deleteInputpassword(EditText editText) {
		// Clearing the text fires onTextChanged, which disables save and hides this field's icon.
		editText.setText("");

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		contact_phone.getText().toString().trim();
		// Losing focus changes nothing; gaining focus shows only that field's icon, and only if
		// its cached value has text.
		switch (v.getId()) {
		case R.id.contact_name:
			if (hasFocus) {
				// Before the first text change name is still null, and isEmpty treats null as
				// empty, so the icon stays hidden.
				if (!TextUtils.isEmpty(name)) {
					contact_name_close.setVisibility(View.VISIBLE);
					contact_phone_close.setVisibility(View.INVISIBLE);
				} else {
					contact_name_close.setVisibility(View.INVISIBLE);
					contact_phone_close.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.contact_phone:
			if (hasFocus) {
				if (!TextUtils.isEmpty(phone)) {
					contact_phone_close.setVisibility(View.VISIBLE);
					contact_name_close.setVisibility(View.INVISIBLE);
				} else {
					contact_name_close.setVisibility(View.INVISIBLE);
					contact_phone_close.setVisibility(View.INVISIBLE);
				}
			}

			break;

		}

	}

	/**
	 * 添加联系人
	 */
	@Override
	public void onAddContact(Business business) {
		// The dialog is dismissed on both outcomes, before the result is checked.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (business.isSuccess()) {
			// On success this screen closes and the user returns to the previous one.
			popBackStack();
		} else {
			ErmuApplication.showToast(getString(R.string.contact_phone_add_failed));
		}

	}

	@Override
	public void onUpdateContact(Business business) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (business.isSuccess()) {
			popBackStack();
		} else {
			ErmuApplication.showToast(getString(R.string.contact_phone_update_failed));
		}
	}

}
