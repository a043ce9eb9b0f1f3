/*
 * Lists up to five contacts fetched for contactListKey and calls the one tapped. onCreate
 * registers the dialog as the OnGetContactListListener with the cam-setting strategy, starts the
 * fetch, and then builds the view. onGetContactList later fills in the rows. Row n of the layout
 * is tied to index n of the received list, and each call also dismisses the dialog.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnGetContactListListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.ContactPhone;

import java.util.List;

/**
 * 通讯录呼叫Dialog
 */
public class ContactCallDialog extends Dialog implements View.OnClickListener,OnGetContactListListener {
	/**
	 * Null until a successful, non-empty result arrives. Clicks index into it directly, so row n
	 * needs at least n+1 entries.
	 */
	private List<ContactPhone> contactPhones;
	private TextView contactView0;
	private TextView contactView1;
	private TextView contactView2;
	private TextView contactView3;
	private TextView contactView4;
	/**
	 * Passed unchanged to getContactList.
	 */
	private String contactListKey;

	public ContactCallDialog(Context context,String contactListKey) {
		super(context,R.style.load_dialog);
		this.contactListKey = contactListKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The listener is registered before the request is sent. onGetContactList touches the row
		// views, which exist only after initView below has run.
		BusinessManager.getCamSettingStrategy().registerListener(OnGetContactListListener.class, this);
		BusinessManager.getCamSettingStrategy().getContactList(contactListKey);

		initView();
	}


	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup.LayoutParams paramsContainer = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		View layout = inflater.inflate(R.layout.contact_call_dialog, null);
		setContentView(layout, paramsContainer);
		contactView0 = (TextView) findViewById(R.id.contact0);
		contactView1 = (TextView) findViewById(R.id.contact1);
		contactView2 = (TextView) findViewById(R.id.contact2);
		contactView3 = (TextView) findViewById(R.id.contact3);
		contactView4 = (TextView) findViewById(R.id.contact4);
		TextView cancleBtn = (TextView) findViewById(R.id.offical_cancel);

		contactView0.setOnClickListener(this);
		contactView1.setOnClickListener(this);
		contactView2.setOnClickListener(this);
		contactView3.setOnClickListener(this);
		contactView4.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 全屏大小
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact0:
			// ACTION_CALL places the call at once and requires the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contactPhones.get(0).getPhone()));
			getContext().startActivity(intent);
			dismiss();
			break;
		case R.id.contact1:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contactPhones.get(1).getPhone()));
			getContext().startActivity(intent);
			dismiss();
			break;
		case R.id.contact2:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contactPhones.get(2).getPhone()));
			getContext().startActivity(intent);
			dismiss();
			break;
		case R.id.contact3:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contactPhones.get(3).getPhone()));
			getContext().startActivity(intent);
			dismiss();
			break;
		case R.id.contact4:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contactPhones.get(4).getPhone()));
			getContext().startActivity(intent);
			dismiss();
			break;
		case R.id.offical_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}


	@Override
	public void onGetContactList(Business business, List<ContactPhone> list) {
		// A failed result or an empty list leaves every row as the layout set it. business must
		// not be null, since isSuccess is called on it.
		if(!business.isSuccess() || list.size()<=0){
			return;
		}
		contactPhones = list;
		// A row is shown only when the list reaches that index and the entry is not null. Example:
		// with three entries where the second is null, rows 0 and 2 appear and rows 1, 3 and 4 are
		// untouched. Entries past the fifth are stored but get no row.
		if (contactPhones.get(0) != null) {
			contactView0.setVisibility(View.VISIBLE);
			contactView0.setText(contactPhones.get(0).getName());
		}
		if (contactPhones.size() > 1 && contactPhones.get(1) != null) {
			contactView1.setVisibility(View.VISIBLE);
			contactView1.setText(contactPhones.get(1).getName());
		}
		if (contactPhones.size() > 2 && contactPhones.get(2) != null) {
			contactView2.setVisibility(View.VISIBLE);
			contactView2.setText(contactPhones.get(2).getName());
		}
		if (contactPhones.size() > 3 && contactPhones.get(3) != null) {
			contactView3.setVisibility(View.VISIBLE);
			contactView3.setText(contactPhones.get(3).getName());
		}
		if (contactPhones.size() > 4 && contactPhones.get(4) != null) {
			contactView4.setVisibility(View.VISIBLE);
			contactView4.setText(contactPhones.get(4).getName());
		}
	}
}
