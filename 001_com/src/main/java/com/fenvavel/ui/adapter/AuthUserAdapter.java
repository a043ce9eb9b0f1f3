/*
 * Backs a list of granted users, one row each with a display name and a circular avatar. The list
 * starts empty, is replaced wholesale by notifyDataChange and shrinks by one row through
 * removeUser, and both of these refresh the view. getView reuses recycled rows through a holder
 * kept in the view tag, so child views are looked up only when a row is first inflated.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.GrantUser;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AuthUserAdapter extends BaseAdapter {
	
	/**
	 * Holds the caller's list itself rather than a copy, so removeUser also removes from the list
	 * that was passed in.
	 */
	private List<GrantUser> userList;
	private Context context;
	
	public AuthUserAdapter(Context context) {
		this.context = context;
		userList = new ArrayList<>();
	}
	
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder = null;
		if (convertView==null) {
			holder = new AuthUserViewHolder();
			convertView = View.inflate(context, R.layout.auth_user, null);
			((AuthUserViewHolder) holder).nameView = (TextView) convertView.findViewById(R.id.name);
			((AuthUserViewHolder) holder).avatarView = (CircleImageView) convertView.findViewById(R.id.grant_avatar);
			convertView.setTag(holder);
		}else {
			holder = (AuthUserViewHolder)convertView.getTag();
		}
		GrantUser grantUser = (GrantUser) getItem(position);
		// A non-empty remark name wins; an empty or null remark falls back to getName.
		String name = TextUtils.isEmpty(grantUser.getRemarkName())?grantUser.getName():grantUser.getRemarkName();
		((AuthUserViewHolder) holder).nameView.setText(name);
		// The placeholder drawable stays in the view until Picasso finishes loading the avatar
		// URL.
		Picasso.with(context).load(grantUser.getAvatar()).placeholder(R.drawable.avator_img).into(((AuthUserViewHolder) holder).avatarView);
		return convertView;
	}
	
	public void removeUser(int position) {
		if (userList != null) {
			userList.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public void notifyDataChange(List<GrantUser> users){
		if (users!=null) {
			userList = users;
		}else {
			userList = new ArrayList<>();
		}
		notifyDataSetChanged();
	}
	
	class AuthUserViewHolder {
		
		TextView nameView;
		CircleImageView avatarView;
	}
}
