/*
 * Fills the sliding menu's list with a string array that it looks up by name once the activity
 * exists, one plain text row per entry.
 */
package com.cms.fenvavel;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.cms.iermu.cmsUtils;

/**
 * The sliding menu of BaseActivity: the entries of the string array "slide_menu_items".
 */
public class cmsListFragment extends ListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int id = cmsUtils.getRes(getActivity(), "slide_menu_items", "array");
		// With an id of 0 the menu gets an empty array, so getStringArray is never called with an
		// id that is not a valid resource.
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				id == 0 ? new String[0] : getResources().getStringArray(id)));
	}
}
