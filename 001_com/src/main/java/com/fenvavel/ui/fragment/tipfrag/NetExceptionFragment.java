/*
 * Shows a network error page. Its button passes the fragment's arguments, which hold the category
 * id when one was given, to the listener that the host set through setListener. setErrorText
 * changes the message only after onCreateView has bound the text view.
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
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 网络异常提示界面
 */
public class NetExceptionFragment extends Fragment {

	/**
	 * Held only in this field. A fragment recreated by the system starts with null here until
	 * setListener is called again, and while it is null, taps are ignored.
	 */
	private OnNetClickListener listener;

	public static interface OnNetClickListener{
		void onNetClick(Bundle bundle);
	}

	public void setListener(OnNetClickListener listener) {
		this.listener = listener;
	}

	public static String CATEGORY_ID = "categoryId";

	public static Fragment actionInstance(int categoryId) {
		Fragment fragment = new NetExceptionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(CATEGORY_ID, categoryId);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * No arguments are set in this variant, so onNetClick receives null instead of a bundle with a
	 * category id.
	 */
	public static Fragment actionInstance() {
		Fragment fragment = new NetExceptionFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_net_exception, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@ViewInject(R.id.error_text)
	TextView error_text;

	/**
	 * Before the view is bound, the text is dropped rather than stored. It must be set after
	 * onCreateView.
	 */
	public void setErrorText(String text){
		if(error_text != null)
			error_text.setText(text);
	}

	@OnClick({R.id.error_btn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.error_btn:
				if(listener != null)
					listener.onNetClick(getArguments());
				break;
		}

	}

}
