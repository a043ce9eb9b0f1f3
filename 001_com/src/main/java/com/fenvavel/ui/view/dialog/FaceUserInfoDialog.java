/*
 * Shows a face recognition result with the avatar, name and time, and in event mode a
 * single-choice list of known faces so the user can confirm whose face it is or add a new person.
 * Callers build it with create, then call setMessage or setFaceEvent (event mode), optionally
 * followed by asFaceListMode, before show; initView runs in onCreate and reads the message, so the
 * message must be set first. In event mode the dialog registers with the AI face strategy,
 * requests the unconfirmed face list, turns the result into tags plus a trailing add-new tag, and
 * on confirm sends the chosen face id; both listeners are removed when the window detaches.
 */
package com.fenvavel.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnFacePageListListener;
import com.fenvavel.client.listener.OnUpdateFaceEventListener;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AifaceType;
import com.fenvavel.client.socket.SocketManager;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.activity.ActivityResultCallback;
import com.fenvavel.ui.activity.ai.AddFaceRecordActivity;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.view.tagview.Tag;
import com.fenvavel.ui.view.tagview.TagListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别提示框
 */
public class FaceUserInfoDialog extends Dialog implements
		View.OnClickListener, OnFacePageListListener, OnUpdateFaceEventListener,
		ActivityResultCallback, TagListView.OnTagCheckedChangedListener {

	/**
	 * Set to true by setMessage and setFaceEvent and to false by asFaceListMode; it chooses the
	 * initView branch and which image URL is loaded.
	 */
	private boolean eventMode;
	private TagListView tagListView;
	private AiSocketMessage message;
	/**
	 * Face id from the message, read in initView; toTags marks the tag with this id as checked.
	 */
	private String checkedFaceId;
	/**
	 * Cluster from the message's face info, or -1 without face info; onClick sends face id "0" for
	 * clusters 0 or 2 even when no tag is chosen.
	 */
	private int cluster;

	public static FaceUserInfoDialog create(Context context) {
		return new FaceUserInfoDialog(context);
	}

	public FaceUserInfoDialog setMessage(AiSocketMessage message) {
		this.message = message;
		eventMode = true;
		return this;
	}

	public FaceUserInfoDialog setFaceEvent(FaceEvent faceEvent) {
		AiSocketMessage message = new AiSocketMessage(faceEvent.getDeviceid());
		message.setEventID(faceEvent.getEvent_id());
		message.setImageUrl(faceEvent.getImage_url());
		// The event time string must parse as an int, or parseInt throws NumberFormatException.
		message.setTime(Integer.parseInt(faceEvent.getTime()));
		message.setTimezone(faceEvent.getTimeZone());
		message.setFaceInfo(faceEvent.getFaceInfo());
		// Routed through setMessage so event mode is switched on.
		return setMessage(message);
	}

	/**
	 * Must come after setMessage or setFaceEvent, since both set eventMode back to true.
	 */
	public FaceUserInfoDialog asFaceListMode() {
		this.eventMode = false;
		return this;
	}

	private FaceUserInfoDialog setFaceTags(List<FaceInfo> faceInfos) {
		List<Tag> tags = toTags(faceInfos);
		Tag tag = new Tag();
		// Id -1 marks the add-new tag: onClick never treats it as a choice, and
		// onTagCheckedChanged opens the add-face screen for it.
		tag.setId(-1);
		tag.setEnableChecked(false);
		tag.setTitle(getContext().getString(R.string.dialog_faceai_newuser));
		tag.setTextColor(Color.parseColor("#848484"));
		tag.setBackgroundResId(R.drawable.tagview_round_white_gray_selector);
		tag.setLeftDrawableResId(R.drawable.dialog_faceai_add);
		tags.add(tag);
		// Replaces any tags shown before with this list.
		tagListView.setTags(tags, true);
		return this;
	}

	private FaceUserInfoDialog(Context context) {
		super(context, R.style.load_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getContext());
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void hideSystemUi(View decorView) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnFacePageListListener.class, this);
		BusinessManager.getAiFaceStrategy().unRegisterListener(
				OnUpdateFaceEventListener.class, this);
	}

	@Override
	public void show() {
		// The non-focusable flag wraps super.show() and hideSystemUi and is cleared afterwards, so
		// the window takes focus only after the immersive flags are applied.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();
		hideSystemUi(getWindow().getDecorView());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		// Example: a minimum tag width of 100 px gives 390 px wide and 546 px high; with a width
		// of 0 on a 1080x1920 portrait screen the fallback is 669 px wide and 936 px high.
		int width = (int) (tagListView.getTagViewMinWidth() * 3.9);
		int fallbackWidth = (int) (dm.heightPixels > dm.widthPixels ? dm.widthPixels * 0.62
				: dm.widthPixels * 0.35);
		p.width = width > 0 ? width : fallbackWidth;
		p.height = (int) (p.width * 1.4);
		getWindow().setAttributes(p);
	}

	private void initView(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View dialogView = View.inflate(context,
				R.layout.dialog_faceai_userinfo_view, null);
		View closeBtn = dialogView.findViewById(R.id.dialogCloseBtn);
		View enterBtn = dialogView.findViewById(R.id.dialogConfirmBtn);
		TextView nameTv = (TextView) dialogView.findViewById(R.id.dialogNameTv);
		TextView titleTv = (TextView) dialogView
				.findViewById(R.id.dialogTitleTv);
		TextView infoTv = (TextView) dialogView.findViewById(R.id.dialogInfoTv);
		ImageView imageView = (ImageView) dialogView
				.findViewById(R.id.dialogAvatarImg);
		tagListView = (TagListView) dialogView.findViewById(R.id.dialogTagList);
		enterBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		imageView.setOnClickListener(this);
		tagListView.setSingleMode(true);
		tagListView.setOnTagCheckedChangedListener(this);

		// List mode with face info shows the face's own image; every other case shows the event's
		// captured image.
		String imageUrl = message.getFaceInfo() != null && !eventMode
				? this.message.getFaceInfo().getImageUrl()
				: this.message.getImageUrl();
		checkedFaceId = message.getFaceInfo() == null ? "" : message
				.getFaceInfo().getFaceId();
		cluster = message.getFaceInfo() != null ? message.getFaceInfo()
				.getCluster() : -1;
		Picasso.with(getContext())
				.load(imageUrl).transform(ImageLoader2.create(getContext()).circleTransform()).into(imageView);

		// The formatted time is split on spaces, and the second part, arr[1], goes into the info
		// text of both branches.
		String time = TimeFormatter.format(Long.valueOf(this.message.getTime()).longValue());
		String[] arr = time.split(" ");
		if (!eventMode) {
			String name = message.getFaceInfo() == null ? getContext()
					.getString(R.string.face_stranger) : message.getFaceInfo()
					.getName();
			String remark = TextUtils.isEmpty(message.getFaceInfoRemark()) ? getContext()
					.getString(R.string.dialog_faceai_emptyremark) : message.getFaceInfoRemark();
			String info = String.format(
					getContext().getString(
							R.string.dialog_faceai_newuser_info), arr[1]);
			nameTv.setText(name);
			titleTv.setText(remark);
			infoTv.setText(Html.fromHtml(info));
			// List mode hides the tags and the confirm button, so only event mode lets the user
			// pick a face.
			tagListView.setVisibility(View.INVISIBLE);
			enterBtn.setVisibility(View.GONE);
		} else {
			// Without face info the name is the stranger text; with an empty name it becomes "ID:"
			// plus the face id.
			String name = message.getFaceInfo() == null ? getContext()
					.getString(R.string.face_stranger) : TextUtils.isEmpty(message.getFaceInfo().getName()) ? "ID:" + message.getFaceInfo().getFaceId()
					: message.getFaceInfo().getName();
			// isNew is dialog_faceai_know when there is no face info or the name is empty, and
			// dialog_faceai_dont_know otherwise.
			String isNew = message.getFaceInfo() == null ? getContext()
					.getString(R.string.dialog_faceai_know) : TextUtils.isEmpty(message.getFaceInfo().getName()) ?
					getContext().getString(R.string.dialog_faceai_know) : getContext().getResources()
					.getString(R.string.dialog_faceai_dont_know);
			String info = String.format(
					getContext().getString(
							R.string.dialog_faceai_know_info), arr[1], isNew);

			nameTv.setText(name);
			titleTv.setText(Html.fromHtml(info));
			infoTv.setVisibility(View.INVISIBLE);
			// Registered here and unregistered in onDetachedFromWindow; the getFaceList result
			// arrives in getListSuccess, which fills the tags.
			BusinessManager.getAiFaceStrategy().registerListener(
					OnFacePageListListener.class, this);
			BusinessManager.getAiFaceStrategy().registerListener(
					OnUpdateFaceEventListener.class, this);
			BusinessManager.getAiFaceStrategy().getFaceList(
					AifaceType.UNCONFIRMATION);
		}

		// The content is set last, after the inflated views have been filled.
		setContentView(dialogView);
	}

	@Override
	public void onClick(View view) {
		// 关闭按钮
		if (view.getId() == R.id.dialogCloseBtn) {
			dismiss();
		} else if (view.getId() == R.id.dialogConfirmBtn) {// 确定按钮
			Tag tag = tagListView.getSingleTagChecked();
			String deviceid = message.getDeviceId();
			String eventid = message.getEventID();
			// The add-new tag (id -1) never counts as a chosen face.
			boolean singleTag = tag != null && tag.getId() != -1
					&& tag.isChecked();
			// Example: no tag checked with cluster 2 sends face id "0"; no tag checked with
			// cluster 1 or -1 sends nothing and only closes.
			if (singleTag || (cluster == 0 || cluster == 2)) {
				String faceId = singleTag ? tag.getTag() : "0";
				BusinessManager.getAiFaceStrategy().updateFaceEvent(deviceid,
						eventid, faceId);
			}
			dismiss();
		}
	}

	@Override
	public void onTagCheckedChanged(TagListView tagListView,
			TagListView.TagItemView view, Tag tag) {
		// Only the add-new tag opens the add-face screen; this dialog is passed as the callback,
		// so the screen's outcome reaches onResult.
		if (tag.getId() == -1) {
			String imgSrc = message.getImageUrl();
			String deviceId = message.getDeviceId();
			String eventId = message.getEventID();
			AddFaceRecordActivity.start(getContext(), this, imgSrc, eventId,
					deviceId);
		}
	}

	@Override
	public void onUpdateFaceEvent(String deviceId, String eventId,
			Business business) {
		if (!business.isSuccess()) {
			// A failed update only shows a toast and leaves the dialog as it is.
			ErmuApplication.showToast(getContext().getString(R.string.network_or_server_faied));
		}
	}

	@Override
	public void getListSuccess(AifaceType faceType, List faceList,
			String deviceId, int state) {
		// A null list leaves the current tags untouched.
		if (faceList != null) {
			setFaceTags(faceList);
		}
	}

	@Override
	public void onResult(int requestCode, Intent data) {
		// A result with request code 100 and a "faceInfo" extra sends the new face to the socket
		// manager for this event and closes; any other result is ignored.
		if (requestCode == 100) {
			if (data.hasExtra("faceInfo")) {
				FaceInfo faceInfo = (FaceInfo) data
						.getSerializableExtra("faceInfo");
				String eventId = message.getEventID();
				String deviceId = message.getDeviceId();
				SocketManager.getInstance().updateFaceInfo(deviceId, eventId,
						faceInfo);
				dismiss();
			}
		}
	}

	private List<Tag> toTags(List<FaceInfo> faceInfos) {
		ArrayList<Tag> list = new ArrayList<>();
		for (FaceInfo faceInfo : faceInfos) {
			Tag tag = new Tag();
			// Marks the tag of the face already matched to this event as checked.
			if (checkedFaceId.equals(faceInfo.getFaceId()))
				tag.setChecked(true);
			// Names longer than three characters are cut, so "Alexander" is shown as "Ale...".
			tag.setTitle(faceInfo.getName().length() > 3 ? faceInfo.getName()
					.substring(0, 3) + "..." : faceInfo.getName());
			tag.setTag(faceInfo.getFaceId());
			// The tag id is the face id's hash code, while the face id itself is kept as the tag
			// value that onClick sends.
			tag.setId(faceInfo.getFaceId().hashCode());
			list.add(tag);
		}
		return list;
	}

}
