/*
 * Lists face recognition events from AiSocketMessage items, each row showing a circular snapshot,
 * a name, the event time with a suffix, and a badge. The name, its color and the badge all depend
 * on the message's FaceInfo: none means a stranger, cluster 1 means a face shown by id, and any
 * other cluster means a face shown by name. notifyDataChange replaces the whole list and
 * refreshes, and rows are reused through a holder kept in the view tag.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.util.ImageLoader2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FaceDiscernDataAdapter extends BaseAdapter {
	
	private List<AiSocketMessage> messages;
	private Context context;
	
	public FaceDiscernDataAdapter(Context context) {
		this.context = context;
		if (messages == null) {
			messages = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceDiscernViewHolder holder = null;
		if (convertView==null) {
			holder = new FaceDiscernViewHolder();
			convertView = View.inflate(context, R.layout.item_face_discern_data, null);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.nickNameView = (TextView)convertView.findViewById(R.id.nickName);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			holder.tipView = (ImageView)convertView.findViewById(R.id.image_tip);
			
			convertView.setTag(holder);
		}else {
			holder = (FaceDiscernViewHolder)convertView.getTag();
		}
		AiSocketMessage message = (AiSocketMessage) getItem(position);
		// The snapshot is loaded cropped to a circle, and the fallback avatar shows if the load
		// fails.
		String url = message.getImageUrl();
		// Three cases follow: a null FaceInfo shows the stranger string, cluster 1 shows the face
		// id (id 42 gives "ID:42"), and any other cluster shows the stored name, each with its own
		// fixed color.
		FaceInfo faceInfo =message.getFaceInfo();
		String time = message.getTimeHMSStr();
		//头像
		Picasso.with(context).load(url).transform(ImageLoader2.create(context).circleTransform()).error(R.drawable.avator_img).into(holder.imageView);
		
		//昵称颜色
		String nickName = faceInfo==null?this.context.getString(R.string.face_stranger):
			(faceInfo.getCluster()==1?"ID:"+faceInfo.getFaceId():faceInfo.getName());
		int nickNameColor = faceInfo==null?Color.parseColor("#f06148"):
			(faceInfo.getCluster()==1?Color.parseColor("#ca8a43"):Color.parseColor("#ffffff"));
		holder.nickNameView.setText(nickName);
		holder.nickNameView.setTextColor(nickNameColor);
		holder.timeView.setText(time+" "+context.getString(R.string.face_time));
		
		// The badge follows the same three cases as the name.
		Drawable tipImage = faceInfo==null?ContextCompat.getDrawable(this.context, R.drawable.face_unknow_img):
			(faceInfo.getCluster()==1?ContextCompat.getDrawable(this.context, R.drawable.face_confirm_img):
				ContextCompat.getDrawable(this.context, R.drawable.face_know_img));
		holder.tipView.setImageDrawable(tipImage);
		
		return convertView;
	}
	
	public void notifyDataChange(List<AiSocketMessage> messages) {
		// The parameter shadows the field, so null is replaced before it is stored.
		if (messages==null) {
			messages = new ArrayList<>();
		}
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	class FaceDiscernViewHolder{
		ImageView imageView;
		TextView nickNameView;
		TextView timeView;  
		ImageView tipView;
	}

}
