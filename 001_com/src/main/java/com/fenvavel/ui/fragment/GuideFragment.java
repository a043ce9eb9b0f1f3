/*
 * Shows one of two images of a guide page, chosen by the page number in its arguments.
 */
package com.fenvavel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * 引导页
 */
public class GuideFragment extends Fragment {

    private static final String KEY_PAGE = "page";

    /**
     * Stores page in the arguments that onCreateView reads back, so the value survives re-creation
     * of the fragment.
     */
    public static GuideFragment actionInstance(Context context, int page) {
        final GuideFragment fragment = new GuideFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE, page);
        fragment.setArguments(bundle);

        return fragment;
    }

    @ViewInject(R.id.imageView1)
    ImageView  imageView1;

    @ViewInject(R.id.imageView2)
    ImageView  imageView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);

        // Has to run before the visibility calls, because imageView1 and imageView2 are filled in
        // by injection from the inflated view.
        ViewHelper.inject(this, view);

        int page = this.getArguments().getInt(KEY_PAGE);

        // Page 0 shows only imageView1, and any other page, such as 1 or -1, shows only
        // imageView2; INVISIBLE keeps the hidden image's space in the layout.
        imageView1.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
        imageView2.setVisibility(page != 0 ? View.VISIBLE : View.INVISIBLE);

        return view;
    }
}
