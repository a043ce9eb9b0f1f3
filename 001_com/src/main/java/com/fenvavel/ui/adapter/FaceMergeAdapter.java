/*
 * Lists faces with round avatars in one of two layouts, chosen by mode. Mode 1 uses the select
 * layout and binds only the picture; modes above 1 also bind a checkbox and a name. The checked
 * state lives on each FaceInfo, so taps write it there and report the face and mode through
 * FaceMergeListener. updateFace copies a checked flag from another instance into the stored face
 * and refreshes that row. Adding, removing and looking up faces use list operations that rely on
 * FaceInfo equality.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.util.ImageLoader2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FaceMergeAdapter extends RecyclerView.Adapter {

    private Context             context;
    private List<FaceInfo>      faces;
    // 1 为选择人脸模式
    private int                 mode;
    private FaceMergeListener   listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FaceMergeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFaceHolder(parent, viewType);
    }

    public FaceMergeAdapter(Context context, int mode) {
        faces = new ArrayList<>();
        this.context = context;
        this.mode = mode;
    }

    public FaceMergeViewHolder createFaceHolder(ViewGroup parent, int viewType) {
        // Mode is fixed for the adapter's lifetime, so every holder uses the same layout.
        if (mode == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_merge_face, parent, false);
            return new FaceMergeViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_merge_face, parent, false);
            return new FaceMergeViewHolder(itemView);
        }
    }

    public void bindItem(final FaceMergeViewHolder holder, int position) {
        final FaceInfo face = faces.get(position);

        Picasso.with(context)
               .load(face.getImageUrl())
               .placeholder(R.drawable.avator_img)
               .error(R.drawable.avator_img)
               .transform(ImageLoader2.create(context).circleTransform())
               .into(holder.faceIcon);

        // The checkbox and name are bound only when mode is above 1. An empty name falls back to
        // "ID:" plus the face id; face id 42, for example, shows "ID:42".
        if (mode > 1) {
            holder.checkBox.setChecked(face.isChecked());
            holder.nameText.setText(TextUtils.isEmpty(face.getName()) ? "ID:" + face.getFaceId() : face.getName());
        }

        // Handlers are attached only if a listener exists at bind time.
        if (listener != null) {
            holder.faceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar flips the checkbox. In mode 1 the face is still stored as
                    // unchecked before the listener is told about it.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    face.setChecked(mode != 1 ? holder.checkBox.isChecked() : false);
                    listener.onItemChecked(face, mode);
                }
            });

            // Outside mode 1, tapping the row reports the face id, and the checkbox writes its own
            // new state into the face before reporting it.
            if (mode != 1) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(face.getFaceId());
                    }
                });
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        face.setChecked(holder.checkBox.isChecked());
                        listener.onItemChecked(face, mode);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    public void setListener(FaceMergeListener listener) {
        this.listener = listener;
    }

    public void addFaces(List<FaceInfo> newlist) {
        faces.addAll(newlist);
        notifyDataSetChanged();
    }

    public void addFace(FaceInfo face) {
        faces.add(face);
        notifyDataSetChanged();
    }

    public void removeFace(FaceInfo face) {
        // The list is rebound only when an equal face was actually found and removed.
        if (faces.remove(face)) {
            notifyDataSetChanged();
        }
    }

    public void updateFace(FaceInfo face) {
        // The lookup uses equals, so the argument may be a different instance. Only its checked
        // flag is copied, and only that one row is redrawn.
        int pos = faces.indexOf(face);
        if (pos != -1) {
            faces.get(pos).setChecked(face.isChecked());
            notifyItemChanged(pos);
        }
    }

    public List<FaceInfo> getFaces() {
        // Returns the adapter's own list, so changes made by the caller alter what is shown
        // without notifying the adapter.
        return faces;
    }

    public class FaceMergeViewHolder extends RecyclerView.ViewHolder {

        CheckBox    checkBox;
        ImageView   faceIcon;
        TextView    nameText;

        public FaceMergeViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.merge_face_check);
            faceIcon = (ImageView) itemView.findViewById(R.id.face_icon_img);
            nameText = (TextView) itemView.findViewById(R.id.face_name_txt);
        }
    }

    public interface FaceMergeListener {

        void onItemChecked(FaceInfo face, int mode);
        void onItemClick(String faceId);
    }
}
