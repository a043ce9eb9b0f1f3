/*
 * Builds a title and a plain text list of one camera's alarm records, read from the local database
 * by device id; each row is shown as time, channel name and event.
 */
package com.cms.iermu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.database.AlminfoRow;
import com.cms.fenvavel.database.WebCamCamerasDb;

import java.util.List;

/**
 * The alarm messages of one camera ("deviceid", titled with "description"), newest first.
 */
public class zsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText(getIntent().getStringExtra("description"));
		l.addView(tvTitle);
		WebCamCamerasDb db = new WebCamCamerasDb(this);
		// The database is opened, read and closed on the UI thread before the list is built, so a
		// large alarm table delays the screen.
		db.open();
		List<AlminfoRow> rows = db.fetchAlminfoRowByNatID(getIntent().getStringExtra("deviceid"));
		db.close();
		// There is one string per row; an empty result gives an empty list, not an error.
		String[] items = new String[rows.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = rows.get(i).alm_time + "  " + rows.get(i).alm_ch_name + " " + rows.get(i).alm_event;
		}
		ListView lv = new ListView(this);
		// The platform's one-line layout is used, so each entry is plain text with no per-row view
		// logic.
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		l.addView(lv);
		setContentView(l);
	}
}
