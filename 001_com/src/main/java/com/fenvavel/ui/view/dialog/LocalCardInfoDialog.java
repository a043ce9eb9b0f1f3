/*
 * Shows storage details of a recording card or NAS: capacity, bad blocks, recording level and
 * earliest and latest stored times, with two spinning images while open. Instances are cached per
 * fragment class by a lazily created holder. getInstance returns the cached dialog, and dismissFor
 * closes it and drops it from the cache, so the next getInstance builds a new one. The setters
 * fill views found in the constructor and return this, so they chain before or after show.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.opensdk.lan.model.CardInforResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储详情对话窗
 */
public class LocalCardInfoDialog extends Dialog implements View.OnClickListener {
	/* 卡容量 */
	private TextView cardSizeText;
	/* 当前录像等级 */
	private TextView recLevelText;
	/* 坏块 */
	private TextView badMemoryText;
	/* 最早存储时间 */
	private TextView firstTimeText;
	/* 最迟存储时间 */
	private TextView lastTimeText;

	private TextView cardInfoTitle;
	private TextView cardSizeTitle;
	private TextView earliestTimeTitle;
	private TextView latestTimeTitle;
	private TextView overSaveText;

	private LocalCardInfoDialog(Context context) {
		super(context, R.style.load_dialog);

		initViews(context);
	}

	private void initViews(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_local_info);
		// A tap outside the dialog closes it, as the close button does.
		setCanceledOnTouchOutside(true);
		findViewById(R.id.buttonClose).setOnClickListener(this);

		cardSizeText = (TextView) findViewById(R.id.textViewCardSize);
		recLevelText = (TextView) findViewById(R.id.rec_current_level_text);
		badMemoryText = (TextView) findViewById(R.id.textViewBadMemory);
		firstTimeText = (TextView) findViewById(R.id.textViewFistTime);
		lastTimeText = (TextView) findViewById(R.id.textViewLastTime);
		cardInfoTitle = (TextView) findViewById(R.id.card_info_title_tv);
		cardSizeTitle = (TextView) findViewById(R.id.card_size_title_tv);
		earliestTimeTitle = (TextView) findViewById(R.id.card_earliest_time_title_tv);
		latestTimeTitle = (TextView) findViewById(R.id.card_latest_time_title_tv);
		overSaveText = (TextView) findViewById(R.id.dev_save_over_tv);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonClose:
			dismiss();
			break;
		}
	}

	@Override
	public void show() {
		// Animations start after super.show(), and one Animation object drives both images.
		super.show();
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_load);
		anim.setInterpolator(new LinearInterpolator());

		findViewById(R.id.imageViewAnimateLeft).startAnimation(anim);
		findViewById(R.id.imageViewAnimateRight).startAnimation(anim);
	}

	// @formatter:off
	public LocalCardInfoDialog setRecordTypeTitle(int cvrType) {
		// cvrType 0 picks cvr_now_duration and any other value picks cvr_now.
		cardInfoTitle.setText(cvrType == 0 ? R.string.cvr_now_duration : R.string.cvr_now);
		return this;
	}
	
	public LocalCardInfoDialog setDefinition(int definition) {
		// 0 stands for no match, so any definition other than 0, 1 or 2 shows in_loading.
		int msgId = 0;
		switch (definition) {
		case 0:
			msgId = R.string.low_definition;
			break;
		case 1:
			msgId = R.string.high_definition;
			break;
		case 2:
			msgId = R.string.super_definition;
			break;
		}
		recLevelText.setText(msgId == 0 ? R.string.in_loading : msgId);
		return this;
	}
		
	public LocalCardInfoDialog setCardInfo(CardInforResult cardInfor) {
		if(cardInfor != null) {
			firstTimeText.setText(cardInfor.getSt());
			lastTimeText.setText(cardInfor.getEt());
			
			// Card mode 2, or any card on old firmware, uses the first layout; modes 1 and 3 on
			// new firmware use the second; any other mode leaves these views as they were.
			if(cardInfor.getCardMode() == 2 || !cardInfor.isNewFirmWare()) {
				// The total is divided by 102 and snapped to a size step. Example: a total of 1000
				// gives 9, which is under 12, so "8G" is shown; 20000 gives 196, so "256G".
				int size = cardInfor.getiTotalNum() / 102;
				if(size < 6) {
					size = 4;
				}else if(size < 12) {
					size = 8;
				}else if (size < 24) {
					size = 16;
				}else if (size < 48) {
					size = 32;
				}else if (size < 96) {
					size = 64;
				}else if (size < 192) {
					size = 128;
				}else {
					size = 256;
				}
				cardSizeText.setText(size + "G");
				// The bad-block count is cast to int, which drops any fraction.
				badMemoryText.setText((int)cardInfor.getbHddNum() + "K");
				cardSizeTitle.setText(R.string.memory_size);
				earliestTimeTitle.setText(R.string.memory_save_long_time);
				latestTimeTitle.setText(R.string.memory_save_last_time);
				overSaveText.setText(R.string.memory_save_cover);
			}else if(cardInfor.getCardMode() == 1 || cardInfor.getCardMode() == 3) {
				// This layout uses no size steps: a total of 12345 gives 123, shown as "123G".
				int size = cardInfor.getiTotalNum() / 100;
				cardSizeText.setText(size + "G");
				badMemoryText.setText((int)cardInfor.getbHddNum() + "K");
				cardSizeTitle.setText(R.string.nas_get_space);
				earliestTimeTitle.setText(R.string.nas_save_earliest_time);
				latestTimeTitle.setText(R.string.nas_save_latest_time);
				overSaveText.setText(R.string.nas_save_over);
			}
		}
		return this;
	}
	
	// @formatter:on

	public static LocalCardInfoDialog getInstance(Fragment fragment) {
		return LocalCardInfoDialogHolder.getDialog(fragment);
	}

	public static void dismissFor(Fragment fragment) {
		LocalCardInfoDialogHolder.dismissDialog(fragment);
	}

	private static class LocalCardInfoDialogHolder {

		private static LocalCardInfoDialogHolder instance;

		Map<Class, LocalCardInfoDialog> dialogs = new HashMap<>();

		public static LocalCardInfoDialog getDialog(Fragment fragment) {
			if (instance == null) {
				synchronized (LocalCardInfoDialog.class) {
					if (instance == null) {
						instance = new LocalCardInfoDialogHolder();
					}
				}
			}

			// A cached dialog is reused here even when the fragment's context has changed; only
			// dismissFor clears the entry.
			if (!instance.dialogs.containsKey(fragment.getClass()))
				instance.dialogs.put(fragment.getClass(),
						new LocalCardInfoDialog(fragment.getContext()));
			return instance.dialogs.get(fragment.getClass());
		}

		static void dismissDialog(Fragment fragment) {
			if (instance != null
					&& instance.dialogs.containsKey(fragment.getClass())) {
				Dialog dialog = instance.dialogs.get(fragment.getClass());
				if (dialog != null)
					dialog.dismiss();
				// The entry is removed after dismissing, so the next getInstance for this class
				// builds a fresh dialog.
				instance.dialogs.remove(fragment.getClass());
			}
		}

	}

}
