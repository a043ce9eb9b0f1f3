/*
 * Shows a paged list of face records, each with a round avatar, a name, a remark and an upload
 * label. addFaces appends a page and skips faces already present by equality, and insertFace puts
 * a new face at the top. trimToPage drops the rows from a given page onward so that page can be
 * loaded again. Clicking a row reports only the clicked view.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.util.ImageLoader2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FaceRecordAdapter extends RecyclerView.Adapter<FaceRecordAdapter.RecordViewHolder> {
    private Context context;
    private int pageSize;
    private List<FaceInfo> faces;
    private OnRecordClickListener listener;

    public FaceRecordAdapter(Context context, int pageSize) {
        faces = new ArrayList<>();
        this.context = context;
        this.pageSize = pageSize;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_face_record,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        FaceInfo face = faces.get(position);
        Picasso.with(context).load(face.getImageUrl()).placeholder(R.drawable.avator_img)
                .error(R.drawable.avator_img)
                .transform(ImageLoader2.create(context).circleTransform()).into(holder.headImage);
        // An empty or null name falls back to the face ID, for example "ID:15".
        holder.nameText.setText(TextUtils.isEmpty(face.getName()) ? "ID:" + face.getFaceId()
                : face.getName());
        holder.remarkText.setText(TextUtils.isEmpty((face.getRemark())) ? context.getString(R.string
                .no_remark) : face.getRemark());
        // The label is shown only when cluster equals 2. INVISIBLE rather than GONE keeps its
        // space, so row layout stays the same either way.
        holder.uploadText.setVisibility(face.getCluster() == 2 ? View.VISIBLE : View.INVISIBLE);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position or face is passed, so the listener has to work out the row from
                    // the view.
                    listener.onRecordClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    public List<FaceInfo> getFaces() {
        return faces;
    }

    public FaceInfo getFace(int position) {
        return faces.get(position);
    }

    public void addFaces(List<FaceInfo> faceInfos) {
        // Duplicates inside faceInfos are skipped as well, because earlier copies have already
        // been added; a null list throws.
        for (FaceInfo face : faceInfos) {
            if (!faces.contains(face)) {
                faces.add(face);
            }
        }
        notifyDataSetChanged();
    }

    public void updateFace(FaceInfo face, int position) {
        // Replaces the stored object entirely, unlike the push adapter, which copies fields into
        // the existing item.
        faces.set(position, face);
        notifyItemChanged(position);
    }

    public void insertFace(FaceInfo face) {
        // Both branches put the face at index 0. In the empty case getItemCount() - 1 is 0, so
        // both report an insert at the top.
        if (faces.size() != 0) {
            faces.add(0, face);
            notifyItemInserted(0);
        } else {
            faces.add(face);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    //只保留给定页之前的数据（每页10条），第一页则全部清空
    public void trimToPage(int page) {
        if (page == 1) {
            faces.clear();
        } else {
            // Example: page 3 keeps the first 20 items, which are pages 1 and 2. The list must
            // hold at least that many items, or subList throws IndexOutOfBoundsException.
            int size = (page - 1) * 10;
            faces = faces.subList(0, size);
        }
        notifyDataSetChanged();
    }

    public void clearFaces() {
        faces.clear();
        notifyDataSetChanged();
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecordClickListener {
        void onRecordClick(View v);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView remarkText;
        TextView uploadText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_img);
            nameText = (TextView) itemView.findViewById(R.id.name_txt);
            remarkText = (TextView) itemView.findViewById(R.id.remark_txt);
            uploadText = (TextView) itemView.findViewById(R.id.upload_full_face_photo_txt);
        }
    }
}
