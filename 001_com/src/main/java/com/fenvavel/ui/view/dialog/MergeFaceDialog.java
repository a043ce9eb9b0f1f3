/*
 * Shows up to two faces side by side in a horizontal list, with left and right buttons whose
 * actions come from the caller. The dialog cannot be cancelled; only the close image dismisses it
 * by itself, and the buttons run whatever listeners the chained setters attach without closing the
 * dialog.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.ui.adapter.FaceAdapter;

import java.util.List;

/**
 * 合并人脸库
 *
 */
public class MergeFaceDialog extends Dialog{

    private ImageView closeImage;
    private TextView leftButton;
    private TextView rightButton;
    private RecyclerView mergeFaceList;
    private FaceAdapter adapter;

    public MergeFaceDialog(@NonNull Context context) {
        super(context, R.style.load_dialog);
        initViews();
    }

    private void initViews() {
        // The back key and outside taps are ignored, so only the close image or caller code can
        // close the dialog.
        setCancelable(false);
        setContentView(R.layout.dialog_merge_face);
        closeImage = (ImageView) findViewById(R.id.close_img);
        leftButton = (TextView) findViewById(R.id.buttonLeft);
        rightButton = (TextView) findViewById(R.id.buttonRight);
        mergeFaceList = (RecyclerView) findViewById(R.id.merge_face_list);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dismiss();
            }
        });
        mergeFaceList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FaceAdapter(getContext(), false);
        mergeFaceList.setAdapter(adapter);
    }

    public MergeFaceDialog setFaces(List<FaceInfo> facesList) {
        List<FaceInfo> list = facesList;
        // Example: a list of five faces is cut to its first two, while a null list or a shorter
        // one passes through unchanged; subList gives a view backed by the caller's list.
        if (facesList != null && facesList.size() > 2) {
            list = facesList.subList(0, 2);
        }
        adapter.setFaces(list);
        return this;
    }

    public MergeFaceDialog setLeftClickListener(View.OnClickListener listener) {
        // Until a listener is set, the button does nothing.
        leftButton.setOnClickListener(listener);
        return this;
    }

    public MergeFaceDialog setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }
}
