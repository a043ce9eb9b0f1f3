/*
 * Shows groups of faces offered for merging, one group per row. Each row fills four fixed image
 * slots with circular avatars of the group's first four faces. Slots the group does not fill have
 * pending loads cancelled and are cleared, so recycled rows show no images from an earlier group.
 * Tapping a row passes the whole group to the listener, and removeGroup drops a group and
 * refreshes the list.
 */
package com.fenvavel.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.util.ImageLoader2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MergeFaceNoticeAdapter extends RecyclerView.Adapter<MergeFaceNoticeAdapter.MergeViewHolder> {
    private Context context;
    private List<List<FaceInfo>> faceGroups;
    private OnMergeClickListener listener;

    public MergeFaceNoticeAdapter(Context context, List<List<FaceInfo>> groups) {
        faceGroups = new ArrayList<>();
        this.context = context;
        // faceGroups ends up being the caller's own list, so removeGroup also removes from that
        // list, and a null groups argument makes getItemCount throw.
        this.faceGroups = groups;
    }

    @Override
    public MergeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_merge_face_notice,
                parent, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(MergeViewHolder holder, int position) {
        final List<FaceInfo> faces = faceGroups.get(position);
        // Caps the count at the four available slots. Example: a group of 6 fills all four slots,
        // and a group of 2 fills slots 1 and 2.
        int length = faces.size() <= 4 ? faces.size() : 4;

        for (int i = 0; i < length; i++) {
            // The loop index picks the slot in order: 0 goes to faceImage1, and so on up to 3 for
            // faceImage4.
            switch (i) {
                case 0:
                    Picasso.with(context)
                            .load(faces.get(i).getImageUrl())
                            .transform(ImageLoader2.create(context).circleTransform())
                            .placeholder(R.drawable.avatar_circle)
                            .into(holder.faceImage1);
                    break;
                case 1:
                    Picasso.with(context)
                            .load(faces.get(i).getImageUrl())
                            .transform(ImageLoader2.create(context).circleTransform())
                            .placeholder(R.drawable.avatar_circle)
                            .into(holder.faceImage2);
                    break;
                case 2:
                    Picasso.with(context)
                            .load(faces.get(i).getImageUrl())
                            .transform(ImageLoader2.create(context).circleTransform())
                            .placeholder(R.drawable.avatar_circle)
                            .into(holder.faceImage3);
                    break;
                case 3:
                    Picasso.with(context)
                            .load(faces.get(i).getImageUrl())
                            .transform(ImageLoader2.create(context).circleTransform())
                            .placeholder(R.drawable.avatar_circle)
                            .into(holder.faceImage4);
                    break;
            }
        }
        ImageView[] slots = {holder.faceImage1, holder.faceImage2, holder.faceImage3, holder.faceImage4};
        // Example: with length 2, slots 3 and 4 are cleared. Cancelling first stops a late load
        // from the row's previous group from landing in an emptied slot.
        for (int i = length; i < slots.length; i++) {
            Picasso.with(context).cancelRequest(slots[i]);
            slots[i].setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after binding still receives
                // clicks.
                if (listener != null) {
                    listener.onMergeClick(faces);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return faceGroups.size();
    }

    public void removeGroup(List<FaceInfo> group) {
        // Removal uses List equality, which compares elements in order, so only the first group
        // equal to the argument is removed.
        faceGroups.remove(group);
        notifyDataSetChanged();
    }

    public void setOnMergeClickListener(OnMergeClickListener listener) {
        this.listener = listener;
    }

    public interface OnMergeClickListener {
        void onMergeClick(List<FaceInfo> group);
    }

    public class MergeViewHolder extends RecyclerView.ViewHolder {
        private ImageView faceImage1;
        private ImageView faceImage2;
        private ImageView faceImage3;
        private ImageView faceImage4;

        public MergeViewHolder(View itemView) {
            super(itemView);
            faceImage1 = (ImageView) itemView.findViewById(R.id.face_img1);
            faceImage2 = (ImageView) itemView.findViewById(R.id.face_img2);
            faceImage3 = (ImageView) itemView.findViewById(R.id.face_img3);
            faceImage4 = (ImageView) itemView.findViewById(R.id.face_img4);
        }
    }
}
