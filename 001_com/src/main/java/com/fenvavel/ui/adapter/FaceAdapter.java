/*
 * Shows a list of faces in a RecyclerView, each row with a round photo loaded by Picasso, a name
 * and a check box that can be hidden. setFaces copies the given faces into the adapter's own list
 * and redraws, and removeFace drops one and redraws only if it was there. Row taps and check box
 * clicks go to one FaceClickListener. A check box click also writes the new state onto the
 * FaceInfo, so the checked state lives on the model and each bind restores it from there.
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

/**
 * 人脸列表Adapter
 */
public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {

    /**
     * Owned by the adapter: setFaces and removeFace change its contents but never replace the
     * list.
     */
    private List<FaceInfo> faces = new ArrayList<>();
    private FaceClickListener listener;
    private Context context;
    /**
     * Defaults to true. Only the two-argument constructor can hide the check boxes, and the choice
     * applies to every row.
     */
    private boolean showCheckbox = true;

    public FaceAdapter(Context context) {
        this.context = context;
    }

    public FaceAdapter(Context context, boolean showCheckbox) {
        this.context = context;
        this.showCheckbox = showCheckbox;
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_face_merge, parent, false);
        return new FaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FaceViewHolder holder, int position) {

        final FaceInfo face = faces.get(position);

        // The placeholder and the error image are both the default avatar, so a face with a
        // missing or broken image URL still gets an icon. The circle transform crops each loaded
        // image round.
        Picasso.with(context).load(face.getImageUrl())
                .placeholder(R.drawable.avator_img)
                .error(R.drawable.avator_img)
                .transform(ImageLoader2.create(context).circleTransform())
                .into(holder.iconView);

        // A null or empty name falls back to the id, e.g. faceId "42" with no name shows ID:42.
        holder.nameView.setText(TextUtils.isEmpty(face.getName()) ? "ID:" + face.getFaceId() : face.getName());
        holder.checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        // Restores the state kept on the model, since a recycled row would otherwise keep the
        // previous face's tick. setChecked does not fire the OnClickListener below, so binding
        // reports no change.
        holder.checkBox.setChecked(face.isChecked());

        // Handlers are attached only if a listener was set before this row was bound. A listener
        // set later reaches a row only when it binds again, e.g. after setFaces.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFaceClick(face);
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When onClick runs the box has already toggled, so isChecked is the new
                    // state. It is stored on the face first so that a rebind keeps it.
                    face.setChecked(holder.checkBox.isChecked());
                    listener.onFaceCheckChanged(holder.checkBox.isChecked(), face.getFaceId());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    public void setOnFaceClickListener(FaceClickListener listener) {
        this.listener = listener;
    }

    public void setFaces(List<FaceInfo> faces) {
        this.faces.clear();
        this.faces.addAll(faces);
        notifyDataSetChanged();
    }

    public void removeFace(FaceInfo face) {
        // List.remove matches by FaceInfo.equals and removes only the first match.
        if (this.faces.remove(face)) {
            notifyDataSetChanged();
        }
    }

    public interface FaceClickListener {
        void onFaceClick(FaceInfo face);

        void onFaceCheckChanged(boolean isChecked, String faceId);
    }

    public class FaceViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView iconView;
        TextView nameView;

        public FaceViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.face_check);
            iconView = (ImageView) view.findViewById(R.id.face_icon_img);
            nameView = (TextView) view.findViewById(R.id.face_name_txt);
        }
    }

}
