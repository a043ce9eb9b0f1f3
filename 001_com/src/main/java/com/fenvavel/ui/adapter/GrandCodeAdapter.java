/*
 * Shows a device list with a check mark on each selected device, keeping the selection as a set of
 * device ids apart from the list. Selection is seeded by setInitSelectItem and setSelectList and
 * toggled per row by selectOrUnSelItem, which refreshes the view. getView inflates a fresh row
 * each time and shows the mark when the row's id is in the set.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamLive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description: 授权列表适配器
 */
public class GrandCodeAdapter extends BaseAdapter{

	private FragmentActivity activity;
	private List<CamLive> cams;
	/**
	 * Ids survive setDates swapping the device list, since nothing here clears the set.
	 */
	private Set<String> selectedIds;
	private String initSelectedId;

	public GrandCodeAdapter(FragmentActivity activity) {
		this.activity = activity;
		this.cams = new ArrayList<CamLive>();
		this.selectedIds = new HashSet<String>();
	}

	@Override
	public int getCount() {
		return this.cams.size();
	}

	public void setDates(List<CamLive> cams) {
		this.cams = cams;
		this.notifyDataSetChanged();
	}

	public void selectOrUnSelItem(int position) {
		String cid = getItem(position).getDeviceId();
		// The initial id cannot be toggled off. With an initial id A that is selected, toggling A
		// re-adds it, while toggling a selected B removes B and toggling an unselected B adds it.
		if (this.selectedIds.contains(cid) && !cid.equals(this.initSelectedId)) {
			this.selectedIds.remove(cid);
		} else {
			this.selectedIds.add(cid);
		}
		super.notifyDataSetChanged();
	}

	public boolean containsSelectItem(int position) {
		String cid = getItem(position).getDeviceId();
		return this.selectedIds.contains(cid);
	}

	public void setInitSelectItem(String cid) {
		this.initSelectedId = cid;
		this.selectedIds.add(cid);
	}

	public void setSelectList(ArrayList<String> list) {
		if (list != null)
			this.selectedIds.addAll(list);
	}

	public boolean containsSelectItem(String deviceId) {
		return this.selectedIds.contains(deviceId);
	}

	public List<String> getSelectList() {
		// Returns a copy in HashSet order rather than in list order.
		return new ArrayList<String>(this.selectedIds);
	}

	public int getSelectCount() {
		return this.selectedIds.size();
	}

	@Override
	public CamLive getItem(int position) {
		return this.cams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grandCodeView = View.inflate(this.activity, R.layout.item_grand_code_cam, null);
		TextView nameView = (TextView) grandCodeView.findViewById(R.id.grand_code_cam_name);
		ImageView chooseView = (ImageView) grandCodeView.findViewById(R.id.grand_code_choose);

		CamLive camLive = getItem(position);
		String deviceId = camLive.getDeviceId();
		String name = camLive.getDescription();
		// Names over 20 characters become their first 20 plus "...", so a 25-character name shows
		// as 23 characters.
		nameView.setText(name.length()>20?name.substring(0, 20)+"...":name);
		chooseView.setVisibility((containsSelectItem(deviceId))?View.VISIBLE:View.GONE);

		return grandCodeView;
	}
}
