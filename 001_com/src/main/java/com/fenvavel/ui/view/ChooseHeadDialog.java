/*
 * Full-screen picker offering choose image, an optional take photo, and cancel, with each choice
 * reported to a ChooseHeadListener. onCreate removes the title and then builds the view. The photo
 * row is wired only when the constructor flag is true.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;

/**
 * 更换头像弹出框
 */
public class ChooseHeadDialog extends Dialog implements View.OnClickListener {
	private TextView chooseImgView;
	private TextView takePhotoView;
    /**
     * Set only in the constructor and read once in initView.
     */
    private boolean showTakePhoto;
    ChooseHeadListener listener;

	public ChooseHeadDialog(Context context, int theme,boolean showTakePhoto) {
		super(context, R.style.load_dialog);
        this.showTakePhoto = showTakePhoto;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before the setContentView call in initView, as the platform requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

    public void setListener(ChooseHeadListener listener) {
        this.listener = listener;
    }

    public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup.LayoutParams paramsContainer = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View layout = inflater.inflate(R.layout.choose_head, null);
		setContentView(layout, paramsContainer);
		chooseImgView = (TextView) findViewById(R.id.choose_img);
		TextView cancelView = (TextView) findViewById(R.id.cancel);

		// When the flag is false, the take-photo view and its divider keep the visibility the
		// layout gives them and get no click handler.
		if (showTakePhoto){
            takePhotoView = (TextView) findViewById(R.id.take_photo);
			findViewById(R.id.lineView).setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.VISIBLE);
            takePhotoView.setOnClickListener(this);
        }
		chooseImgView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 全屏大小
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Choosing an image does not dismiss the dialog; closing it is left to the caller.
		case R.id.choose_img:
			if(null != listener){
				listener.chooseImg();
			}
			break;
		// There is no break here, so after takePhoto control falls into the cancel case and the
		// dialog dismisses itself.
		case R.id.take_photo:
			if (null != listener){
				listener.takePhoto();
			}
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface ChooseHeadListener {
		public void chooseImg();
		public void takePhoto();
	}

}
