/*
 * Backs a list of contact phone entries, showing only the name in each row. setData stores a list
 * without refreshing. notifyDataChange with a list stores it, turning null into an empty list, and
 * then refreshes, while the no-argument form only refreshes after outside edits. removePhone and
 * removeItem each delete the row at a position and refresh. Rows are reused through a holder kept
 * in the view tag.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.ContactPhone;

import java.util.ArrayList;
import java.util.List;

public class ContactPhoneAdapter extends BaseAdapter {
	
	/**
	 * Stored by reference, so the removal methods also edit the list the caller passed in.
	 */
	private List<ContactPhone> phones ;
	private Context context;
	
	public ContactPhoneAdapter(Context context) {
		this.context = context;
		phones = new ArrayList<>();
	}
	
	@Override
	public int getCount() {
		return phones.size();
	}
	
	public void setData(List<ContactPhone> phones){
		this.phones = phones;
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder = null;
		if (convertView==null) {
			holder = new ContactPhoneViewHolder();
			convertView = View.inflate(context, R.layout.contact_phone, null);
			((ContactPhoneViewHolder) holder).nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else {
			holder = (ContactPhoneViewHolder)convertView.getTag();
		}
		ContactPhone phone = (ContactPhone) getItem(position);
		String name = TextUtils.isEmpty(phone.getName())?phone.getName():phone.getName();
		((ContactPhoneViewHolder) holder).nameView.setText(name);
		return convertView;
	}
	
	public void removePhone(int position) {
		if (phones != null) {
			// An out-of-range position throws IndexOutOfBoundsException from List.remove.
			phones.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public void notifyDataChange(List<ContactPhone> phones){
		if (phones!=null) {
			this.phones = phones;
		}else {
			this.phones = new ArrayList<>();
		}
		notifyDataSetChanged();
	}
	
	public void notifyDataChange(){
		// Replaces a null list, which setData can leave behind, before refreshing.
		if (phones==null) {
			phones = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

		
	public void removeItem(int position) {
		if (phones != null) {
			phones.remove(position);
			notifyDataSetChanged();
		}
	}
	
	class ContactPhoneViewHolder {
		
		TextView nameView;
	}
}
