/*
 * Displays storage card status: capacity, bad-memory count, recording level, and earliest and
 * latest recording times, alongside two spinning images. Views are found and the rotation is
 * started in the constructor, so the setters can be called right after creation. bindCardInfo
 * picks labels and a size formula by card kind. Mode 2 or old firmware gets a rounded capacity
 * with memory labels, while new firmware in mode 1 or 3 gets a direct capacity with NAS labels.
 * Any other mode on new firmware fills in only the two times.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.opensdk.lan.model.CardInforResult;

/**
 * 查看CVR卡状态信息
 */
public class CardInfoDialog extends Dialog {

	TextView titleText, sizeTitleText, earliestTitleText, latestTitleText,
			overText;

	View closeButton, leftAnimImage, rightAnimImage;
	TextView sizeText, badMemoryText, levelText, firstTimeText, lastTimeText;

	private Context context;

	public CardInfoDialog(Context context) {
		super(context, R.style.load_dialog);
		this.context = context;
		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_dialog_card_info);
		// Tapping outside the dialog does not close it.
		setCanceledOnTouchOutside(false);

		closeButton = findViewById(R.id.buttonClose);
		leftAnimImage = findViewById(R.id.imageViewAnimateLeft);
		rightAnimImage = findViewById(R.id.imageViewAnimateRight);
		sizeText = (TextView) findViewById(R.id.textViewCardSize);
		levelText = (TextView) findViewById(R.id.rec_current_level_text);
		badMemoryText = (TextView) findViewById(R.id.textViewBadMemory);
		firstTimeText = (TextView) findViewById(R.id.textViewFistTime);
		lastTimeText = (TextView) findViewById(R.id.textViewLastTime);

		titleText = (TextView) findViewById(R.id.card_info_title_tv);
		sizeTitleText = (TextView) findViewById(R.id.card_size_title_tv);
		earliestTitleText = (TextView) findViewById(R.id.card_earliest_time_title_tv);
		latestTitleText = (TextView) findViewById(R.id.card_latest_time_title_tv);
		overText = (TextView) findViewById(R.id.dev_save_over_tv);

		// One Animation instance drives both images, and the linear interpolator keeps the
		// rotation speed even.
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_load);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		leftAnimImage.startAnimation(animation);
		rightAnimImage.startAnimation(animation);
	}

	/**
	 * Type 0 selects the duration title; any other value selects the plain one.
	 */
	public void setDurationTitle(int type) {
		titleText
				.setText(type == 0 ? R.string.cvr_now_duration
						: R.string.cvr_now);
	}

	public void setLevel(String level) {
		String defText = context.getResources().getString(
				R.string.dialog_obtaining);
		// A null level shows the dialog_obtaining placeholder text.
		levelText.setText(level == null ? defText : level);
	}

	public void setCloseListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	public void bindCardInfo(CardInforResult result) {
		if (result != null) {
			firstTimeText.setText(result.getSt());
			lastTimeText.setText(result.getEt());

			// Mode 2 or old firmware is treated as an old card, even when the mode is 1 or 3.
			if (result.getCardMode() == 2 || !result.isNewFirmWare()) {
				// 旧卡
				int size = result.getiTotalNum() / 102;
				if (size < 6) {
					size = 4;
				} else if (size < 12) {
					size = 8;
				} else if (size < 24) {
					size = 16;
				} else if (size < 48) {
					size = 32;
				} else if (size < 96) {
					size = 64;
				} else if (size < 192) {
					size = 128;
				} else {
					size = 256;
				}

				sizeText.setText(size + "G");
				// bHddNum is cast to int before the K suffix is appended.
				badMemoryText.setText(((int) result.getbHddNum()) + "K");

				sizeTitleText.setText(R.string.memory_size);
				earliestTitleText.setText(R.string.memory_save_long_time);
				latestTitleText.setText(R.string.memory_save_last_time);
				overText.setText(R.string.memory_save_cover);
			} else {
				// 新卡
				if (result.getCardMode() == 1 || result.getCardMode() == 3) {
					// cvr卡
					int size = result.getiTotalNum() / 100;

					sizeText.setText(size + "G");
					badMemoryText.setText(((int) result.getbHddNum()) + "K");

					sizeTitleText.setText(R.string.nas_get_space);
					earliestTitleText.setText(R.string.nas_save_earliest_time);
					latestTitleText.setText(R.string.nas_save_latest_time);
					overText.setText(R.string.nas_save_over);
				}
			}
		}
	}
}
