/*
 * Renders one round avatar per socket message, taken from that message's face info. Tapping an
 * avatar opens a face user info dialog in face-list mode. setMessages swaps in a new list and
 * rebinds everything; a null list becomes empty, so getItemCount never sees null. Each holder
 * records the position it was last bound to, and its click handler looks up the message at that
 * position when tapped.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.view.dialog.FaceUserInfoDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FaceAvatarAdapter extends RecyclerView.Adapter {

    private Context             context;
    private List<AiSocketMessage> messages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((FaceAvatarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }

    public FaceAvatarAdapter(Context context) {
        this.context = context;
        // The field has no initializer, so this always creates the starting empty list.
        if (messages == null) {
            messages = new ArrayList<>();
        }
    }

    public FaceAvatarViewHolder createAvatarHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_face_avatar, parent, false);

        return new FaceAvatarViewHolder(itemView);
    }

    public void bindAvatar(FaceAvatarViewHolder holder, int position) {
        FaceInfo face = getMessage(position).getFaceInfo();
        // The image is loaded through Picasso with a circle transform, and the default avatar
        // drawable is shown if loading fails.
        Picasso.with(context)
               .load(face.getImageUrl())
               .transform(ImageLoader2.create(context).circleTransform())
               .error(R.drawable.avator_img)
               .into(holder.avatarView);
        // The click handler reads this, so it must be set on every bind to keep a recycled holder
        // pointing at the right message.
        holder.position = position;
    }

    private AiSocketMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setMessages(List<AiSocketMessage> messages) {
        // A non-null list is stored by reference, not copied.
        this.messages = messages == null ? new ArrayList<>() : messages;
        notifyDataSetChanged();
    }

    class FaceAvatarViewHolder extends RecyclerView.ViewHolder {

        public int position;
        ImageView avatarView;

        public FaceAvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AiSocketMessage message = getMessage(position);
                    FaceUserInfoDialog.create(context).setMessage(message).asFaceListMode().show();
                }
            });
        }
    }
}
