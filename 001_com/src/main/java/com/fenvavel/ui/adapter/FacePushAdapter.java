/*
 * Shows pushed faces as circular avatars, each with a radio button that reflects the face's read
 * flag. After most changes (setFaces, markRead, mergeFaces, addFace and removeFace) the list is
 * sorted by FaceInfo's natural order and fully refreshed, so positions can shift. Matching uses
 * FaceInfo equality through contains, indexOf and remove. Radio clicks report the view and the row
 * position to the listener.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.util.ImageLoader2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacePushAdapter extends RecyclerView.Adapter<FacePushAdapter.PushViewHolder> {
    private Context context;
    private OnFaceClickListener listener;
    //推送数据集合
    private List<FaceInfo> faces;

    public FacePushAdapter(Context context) {
        faces = new ArrayList<>();
        this.context = context;
    }

    @Override
    public PushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushViewHolder(LayoutInflater.from(context).inflate(R.layout.item_face_push,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final PushViewHolder holder, final int position) {
        FaceInfo face = faces.get(position);
        // The radio state is set on every bind, so a recycled row never keeps the previous face's
        // state.
        holder.selectRadio.setChecked(face.isRead());
        Picasso.with(context).load(face.getImageUrl())
            .transform(ImageLoader2.create(context).circleTransform())
            .error(R.drawable.avator_img).into(holder.faceImage);
        if (listener != null) {
            holder.selectRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time. Every reorder is followed by
                    // notifyDataSetChanged, which rebinds the rows with fresh positions.
                    listener.onFaceClick(v, position);
                }
            });
        }
    }

    public FaceInfo getFace(int position) {
        return faces.get(position);
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    public List<FaceInfo> getFaces() {
        return faces;
    }

    /**
     * Keeps the caller's list object and sorts it in place, so the caller sees the new order too;
     * a null argument is ignored.
     */
    public void setFaces(List<FaceInfo> faceInfos) {
        if (faceInfos != null) {
            this.faces = faceInfos;
            Collections.sort(faces);
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the name, image URL and remark into the existing item without re-sorting, and
     * refreshes only that one row.
     */
    public void updateFace(FaceInfo face, int position) {
        faces.get(position).setName(face.getName());
        faces.get(position).setImageUrl(face.getImageUrl());
        faces.get(position).setRemark(face.getRemark());
        notifyItemChanged(position);
    }

    public void markRead(int position) {
        faces.get(position).setRead(true);
        // Changing the read flag can move the item when the list is sorted, so the whole list is
        // refreshed rather than one row.
        Collections.sort(faces);
        notifyDataSetChanged();
    }

    //收到人脸合并推送时调用。本地已有的人脸数据替换为新数据，本地没有的添加进集合
    //
    //将更新和新增的数据重新排序，并更新列表
    public void mergeFaces(List<FaceInfo> pushFaces) {
        // pushFaces must not be null. Example: with faces [A, B] and push [B', C], where B' equals
        // B, the list becomes [A, B'] and then [C, A, B'] before the final sort.
        for (FaceInfo face : pushFaces) {
            if (faces.contains(face)) {
                int index = faces.indexOf(face);
                faces.remove(index);
                faces.add(index, face);
            } else {
                faces.add(0, face);
            }
        }
        Collections.sort(faces);
        notifyDataSetChanged();
    }

    //收到新建一个人脸推送，将该人脸信息添加进集合并排序
    public void addFace(FaceInfo face) {
        // A face already present by equality is ignored, and in that case nothing is refreshed.
        if (!faces.contains(face)) {
            faces.add(face);
            Collections.sort(faces);
            notifyDataSetChanged();
        }
    }

    //收到删除一个人脸推送，将该人脸信息删除，并重新排序
    public void removeFace(FaceInfo face) {
        if (faces.contains(face)) {
            faces.remove(face);
            Collections.sort(faces);
            notifyDataSetChanged();
        }
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        this.listener = listener;
    }

    public interface OnFaceClickListener {
        void onFaceClick(View v, int position);
    }

    public class PushViewHolder extends RecyclerView.ViewHolder {
        RadioButton selectRadio;
        ImageView faceImage;

        public PushViewHolder(View itemView) {
            super(itemView);
            selectRadio = (RadioButton) itemView.findViewById(R.id.face_rb);
            faceImage = (ImageView) itemView.findViewById(R.id.face_img);
        }
    }
}
