/*
 * Shows a notice screen from the fragment_message_notaiface_dev layout. Part of its tip text is
 * turned into a coloured link. Tapping the link opens WebActivity with the fenvavel_aiface key.
 * There is no click handler beyond that link.
 */
package com.fenvavel.ui.fragment.tipfrag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.util.TextHighlighter;
import com.viewinject.ViewHelper;

public class NotAIFaceDevFragment extends Fragment {
	public static Fragment actionInstance() {
		return new NotAIFaceDevFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_notaiface_dev, container, false);
		ViewHelper.inject(this, view);

		// Looked up by id directly because the link setup needs the TextView right after
		// inflation.
		TextView faceTip = (TextView) view.findViewById(R.id.fragment_message_notaiface_tip);
		// TextHighlighter colours the marked span of the tip with #00acef and makes it clickable.
		TextHighlighter.linkifyMarkedTextWithListener(faceTip, "#00acef", new TextHighlighter.OnSpanClickListener() {
			@Override
			public void onSpanClick(View view) {
				// getActivity() is read when the span is tapped, so it gives the host at that
				// moment.
				WebActivity.actionStart(getActivity(), "fenvavel_aiface");
			}
		});
		return view;
	};
}
