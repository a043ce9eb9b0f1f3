/*
 * Bottom control bar of the live page. It inflates its layout into itself, injects the controls,
 * and forwards taps and talk-back touches to one LiveClickListener set by the owner. The owner in
 * turn drives the bar's look through setters for enabled state, net speed, voice, screen
 * recording, fluency level and cloud-service text. The voice checkbox works inverted: checked
 * means voice off, and isVoiceOn, setVoiceOn and the voice click all follow that rule.
 */
package com.fenvavel.ui.fragment.live;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 直播页，下半部操作栏控制器
 * 
 */
public class LiveMainControllerView extends RelativeLayout {
	@ViewInject(R.id.net_speed_txt)
	private TextView mNetSpeedTxt;//网络速度显示
	@ViewInject(R.id.look_back_record_txt)
	private TextView mLookBackRecordTxt;//查看回看记录按钮
	@ViewInject(R.id.record_service_status_txt)
	private TextView mRecordServiceStatusTxt;//显示录制状态
	@ViewInject(R.id.fluency_img)
	private ImageView mFluencyImg;
	@ViewInject(R.id.voice_img)
	private CheckBox mVoiceImg;
	@ViewInject(R.id.screen_capture_img)
	public ImageView mScreenCaptureImg;
	@ViewInject(R.id.screen_recording_img)
	public ImageView mScreenRecordingImg;
	@ViewInject(R.id.screen_capture_txt)
	private TextView mScreenCaptureTxt;
	@ViewInject(R.id.screen_recording_txt)
	private TextView mScreenRecordingTxt;
	@ViewInject(R.id.talk_back_txt)
	private TextView mTalkBackTxt;
	@ViewInject(R.id.talkback_btn)
	public ImageButton mTalkbackBtn;

	private Context context;
	private LiveClickListener clickListener;
	
	/**
	 * Implemented by the owning page. onTalkBack receives each raw touch event of the talk-back
	 * button, including down and up.
	 */
	public interface LiveClickListener {
		void onBackRecordClick();
		void onFluencyClick();
		void onVoiceClick(boolean off);
		void onSettingClick();
		void onScreenCaptureClick();
		void onScreenRecordingClick(ImageView icon);
		void onTalkBack(View view, MotionEvent event);
		
		void onBuyCloudServiceClick();
	}
	
	/**
	 * Must be set before the user can touch the bar, because the handlers call the listener
	 * without a null check.
	 */
	public void setOnLiveClickListener(LiveClickListener listener) {
		this.clickListener = listener;
	}
	
	public LiveMainControllerView(Context context) {
		this(context, null);
	}

	public LiveMainControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The shorter constructors pass through here, so every instance inflates its layout in
	 * initView.
	 */
	public LiveMainControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as root, so the layout's children attach directly to this
		// RelativeLayout.
		View view = layoutInflater.inflate(R.layout.fragment_live_controller, this);
		ViewHelper.inject(this, view);
		mTalkbackBtn.setOnTouchListener(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clickListener.onTalkBack(v, event);
				// Returning false leaves the touch unconsumed, so the button still handles its own
				// press state.
				return false;
			}
		});
	}
	
	@OnClick({R.id.look_back_record_txt, R.id.fluency_img, R.id.voice_img, R.id.setting_img, R.id.screen_capture_img, R.id.screen_recording_img})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_back_record_txt:
			clickListener.onBackRecordClick();
			break;
		case R.id.fluency_img:
			clickListener.onFluencyClick();
			break;
		case R.id.voice_img:
			// Passes the inverse of the checkbox as read when the click arrives, the same value
			// isVoiceOn returns.
			clickListener.onVoiceClick(!mVoiceImg.isChecked());
			break;
		case R.id.setting_img:
			clickListener.onSettingClick();
			break;
		case R.id.screen_capture_img:
			clickListener.onScreenCaptureClick();
			break;
		case R.id.screen_recording_img:
			clickListener.onScreenRecordingClick(mScreenRecordingImg);
			break;
		}
	}

	/**
	 * Enables or disables the media controls and their labels together. The look-back entry has
	 * its own setter and is left unchanged here.
	 */
	public void changeEnabled(boolean enabled) {
		mTalkbackBtn.setEnabled(enabled);
		mScreenCaptureImg.setEnabled(enabled); 
		mScreenRecordingImg.setEnabled(enabled); 
		mVoiceImg.setEnabled(enabled); 
		mFluencyImg.setEnabled(enabled);
		mTalkBackTxt.setEnabled(enabled);
		mScreenRecordingTxt.setEnabled(enabled);
		mScreenCaptureTxt.setEnabled(enabled);
	}
	
	public void setNetSpeed(String text) {
		mNetSpeedTxt.setText(text);
	}
	/**
	 * Inverted: an unchecked box means voice on.
	 */
	public boolean isVoiceOn() {
		return !mVoiceImg.isChecked();
	}
	public void setVoiceOn(boolean vis) {
		mVoiceImg.setChecked(!vis);
	}
	public boolean isScreenRecording() {
		// Reflects the icon's selected state, which setScreenRecordSelected sets.
		return mScreenRecordingImg.isSelected();
	}
	
	public void setLookBackRecordEnabled(boolean e) {
		mLookBackRecordTxt.setEnabled(e);
	}
	public void setScreenRecordSelected(boolean e) {
		mScreenRecordingImg.setSelected(e);
		mScreenRecordingTxt.setSelected(e);
		// The label also switches text, to the stop string while recording.
		mScreenRecordingTxt.setText(e ? R.string.stop : R.string.screen_recording);
	}
	/**
	 * When on, shows the first message as plain text. When off, appends the second message as a
	 * clickable link, on one line if the first message is wider than the view or the screen is
	 * landscape, otherwise on a second line. Before layout getWidth() returns 0, so any non-empty
	 * first message takes the one-line form.
	 */
	public void changeCloudServiceStatus(boolean statusOn, String statusOneMsg, String statusTwoMsg) {
		if (statusOn) {
			mRecordServiceStatusTxt.setText(statusOneMsg);
		} else {
			int orientation = context.getResources().getConfiguration().orientation; //获取屏幕方向
			SpannableStringBuilder tip;
			if (mRecordServiceStatusTxt.getWidth() < mRecordServiceStatusTxt.getPaint().measureText(statusOneMsg) || orientation == Configuration.ORIENTATION_LANDSCAPE) {
				tip = new SpannableStringBuilder(statusOneMsg + statusTwoMsg);
			} else {
				tip = new SpannableStringBuilder(statusOneMsg + "\n" + statusTwoMsg);
			}
			// The span starts right after the first message, so it covers the newline, if any, and
			// the second message. For "abc" and "def" on two lines, the text "abc\ndef" is spanned
			// from 3 to 7.
			tip.setSpan(new BuyCloudServiceSpan(), statusOneMsg.length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mRecordServiceStatusTxt.setText(tip);
			// LinkMovementMethod is needed for the ClickableSpan to receive taps.
			mRecordServiceStatusTxt.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * Draws the link text yellow and underlined, and forwards taps to onBuyCloudServiceClick.
	 */
	private class BuyCloudServiceSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.setup_yellow));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			clickListener.onBuyCloudServiceClick();
		}
	}
	
	/**
	 * Levels 0, 1 and 2 each select a different icon selector; any other value leaves the current
	 * icon unchanged.
	 */
	public void setFluency(int level) {
		switch (level) {
		case 0:
			mFluencyImg.setImageResource(R.drawable.live_fluency_selector);
			break;
		case 1:
			mFluencyImg.setImageResource(R.drawable.live_hd_selector);
			break;
		case 2:
			mFluencyImg.setImageResource(R.drawable.live_fhd_selector);
			break;
		default:
			break;
		}
	}
}
