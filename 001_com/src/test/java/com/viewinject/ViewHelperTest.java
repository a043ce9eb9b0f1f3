/*
 * Checks that ViewHelper.inject fills @ViewInject fields, inherited and private ones included,
 * with the views of matching ids under a root. It also checks that clicks on those views call the
 * @OnClick and @OnItemClick methods. The holder is injected twice, from a layout and from a
 * separate bar that holds id 4. The second call must leave the fields that the first call found in
 * place.
 */
package com.viewinject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.viewinject.annotation.event.OnItemClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

	/**
	 * The field sits in the superclass, so inject has to look beyond Holder's own fields.
	 */
	static class Base {
		@ViewInject(1)
		TextView mTitle;
	}

	static class Holder extends Base {
		@ViewInject(2)
		private Button mOk;
		@ViewInject(4)
		View mBack;
		String mClicked = "";

		@OnClick({2, 4})
		private void onClick(View v) {
			// Appends the clicked id, so the order of clicks shows in the string: 2, then 4, then
			// item1 from position 1 give 24item1.
			mClicked += v.getId();
		}

		@OnItemClick(3)
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mClicked += "item" + position;
		}
	}

	private static View view(View v, int id) {
		v.setId(id);
		return v;
	}

	@Test
	public void bindsFieldsAndClicksThenKeepsThemForAnotherRoot() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		TextView title = (TextView) view(new TextView(context), 1);
		Button ok = (Button) view(new Button(context), 2);
		ListView list = (ListView) view(new ListView(context), 3);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		root.addView(title);
		root.addView(ok);
		root.addView(list);
		FrameLayout actionBar = new FrameLayout(context);
		View back = view(new View(context), 4);
		actionBar.addView(back);

		Holder holder = new Holder();
		ViewHelper.inject(holder, root);
		ViewHelper.inject(holder, actionBar);

		assertSame(title, holder.mTitle);
		assertSame(ok, holder.mOk);
		assertSame(back, holder.mBack);
		ok.performClick();
		back.performClick();
		list.performItemClick(null, 1, 1);
		assertEquals("24item1", holder.mClicked);
	}
}
