/*
 * Shows faces as rows of round avatar, checkbox and name, and reports taps to an
 * OnItemActionListener. selectMode is fixed in the constructor. Above 1, rows show each face's
 * stored checked state and name; at exactly 1, an avatar tap always stores unchecked. The list
 * starts empty and grows through addData. removeData and updateData find items through
 * FaceInfo.equals.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.util.ImageLoader2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SwipeFaceMergeAdapter extends BaseAdapter {
	private OnItemActionListener itemListener;
	private List<FaceInfo> faces = new ArrayList<>();
	private Context context;
	private int selectMode;


	public SwipeFaceMergeAdapter(Context context, int selectMode){
		this.context = context;
		this.selectMode = selectMode;
	}
	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public FaceInfo getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		FaceViewHolder holder;
		final FaceInfo faceInfo = getItem(i);
		// Rows are inflated once and reused through the view holder kept in the view tag.
		if(convertView == null){
			holder = new FaceViewHolder();
			convertView = View.inflate(context, R.layout.item_merge_face, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.merge_face_check);
			holder.iconView = (ImageView) convertView.findViewById(R.id.face_icon_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.face_name_txt);
			convertView.setTag(holder);
		}else{
			holder = (FaceViewHolder) convertView.getTag();
		}
		// Avatars load through Picasso, cut by the circle transform, with a placeholder shown
		// while loading.
		Picasso.with(context).load(faceInfo.getImageUrl())
				.placeholder(R.drawable.avator_img)
				.transform(ImageLoader2.create(context).circleTransform())
				.into(holder.iconView);

		if(selectMode > 1){
			holder.checkBox.setChecked(faceInfo.isChecked());
			// An empty or null name falls back to the id, so face id "42" shows "ID:42".
			holder.nameView.setText(TextUtils.isEmpty(faceInfo.getName()) ? "ID:" + faceInfo.getFaceId() : faceInfo.getName());
		}

		// Click handlers are attached only if a listener was set before the row is bound.
		if(itemListener != null){
			final FaceViewHolder finalHolder = holder;
			holder.iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An avatar tap flips the checkbox and then copies its state into the face,
					// except in select mode 1, where the stored value is always false.
					finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
					faceInfo.setChecked(selectMode == 1 ? false : finalHolder.checkBox.isChecked());
					itemListener.onItemChecked(faceInfo, selectMode);
				}
			});

			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemListener.onItemClick(faceInfo.getFaceId());
				}
			});

			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A direct checkbox click has already toggled the box, so its current state is
					// copied as it is.
					faceInfo.setChecked(finalHolder.checkBox.isChecked());
					itemListener.onItemChecked(faceInfo, selectMode);
				}
			});
		}
		return convertView;
	}

	public void setOnItemClickListener(OnItemActionListener listener){
		this.itemListener = listener;
	}

	public void addData(List<FaceInfo> list){
		faces.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(FaceInfo info){
		faces.add(info);
		notifyDataSetChanged();
	}

	public void removeData(FaceInfo info){
		// Redraws only when an equal item was found and removed.
		if(faces.remove(info)){
			notifyDataSetChanged();
		}
	}

	public void updateData(FaceInfo info){
		// Matching uses equals, so info may be a different object; only its checked flag is copied
		// to the stored item.
		int index = faces.indexOf(info);
		if(index != -1){
			FaceInfo target = faces.get(index);
			target.setChecked(info.isChecked());
			notifyDataSetChanged();
		}
	}

	class FaceViewHolder{
		ImageView iconView;
		TextView nameView;
		CheckBox checkBox;
	}

	/**
	 * 事件回调接口
	 *
	 */
	public interface OnItemActionListener {

		void onItemClick(String faceId);

		void onItemChecked(FaceInfo faceInfo, int selectMode);
	}
}
