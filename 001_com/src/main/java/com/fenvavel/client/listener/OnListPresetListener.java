package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CloudPosition;

import java.util.List;

public interface OnListPresetListener {
	
	/**
	 * presetCount and preset are separate ints, delivered with the CloudPosition list.
	 */
	abstract void onListPreset(Business business, List<CloudPosition> positions, int presetCount, int preset);

}
