/*
 * Inflates view_add_pre_position into itself and fills the annotated fields, then forwards its
 * Submit and Cancel buttons to a PrePositionListener. The host sets the picture either from a
 * saved file (setImageUrl) or from a live frame (showSnapshot), and may prefill the title with
 * setData. Keyboard focus is driven by the host through editTextRequestFocus and hideKeyboard, and
 * viewPostDelay resets the card after it closes.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Input card for a new or renamed cloud preset: a picture of the spot and a title field.
 */
public class AddPrePositionView extends RelativeLayout implements View.OnClickListener {

    /**
     * onSubmitClick receives the title with surrounding spaces trimmed, so it can be an empty
     * string.
     */
    public interface PrePositionListener {
        void onSubmitClick(String title);

        void onCancelClick();
    }

    @ViewInject(R.id.pre_position_img)
    ImageView imageViewPosition;
    @ViewInject(R.id.pre_position_edit)
    EditText editTextTitle;
    @ViewInject(R.id.pre_position_submit)
    Button buttonSubmit;
    @ViewInject(R.id.pre_position_cancel)
    Button buttonCancel;

    private PrePositionListener listener;

    public AddPrePositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_add_pre_position, this);
        // Fills the @ViewInject fields from the inflated layout. They are null until then, so this
        // must come before the listener calls below.
        ViewHelper.inject(this, view);
        buttonSubmit.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }

    public void setListener(PrePositionListener listener) {
        this.listener = listener;
    }

    public void setData(String title) {
        editTextTitle.setText(title);
        // Puts the cursor after the prefilled text.
        editTextTitle.setSelection(editTextTitle.getText().length());
    }

    public void setImageUrl(String path) {
        VideoPlayerUtils.loadImageFile(getContext(), imageViewPosition, path);
    }

    public void showSnapshot(VideoView videoView) {
        // The frame is taken from videoView, given a new temporary file path, and the returned
        // bitmap is shown at once.
        Bitmap bitmap = videoView.takePicture(FilePaths.newTempPath(), 100);
        imageViewPosition.setImageBitmap(bitmap);
    }

    public void editTextRequestFocus() {
        editTextTitle.requestFocus();
        // Focus is requested first so the soft keyboard attaches to the title field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextTitle, 0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the keyboard closes for the whole window whether or
        // not the field holds focus.
        imm.hideSoftInputFromWindow(editTextTitle.getWindowToken(), 0);
    }

    /** Clears the card once it has slid away, so the next opening starts empty. */
    public void viewPostDelay() {
        // Runs 300 ms later on the view's UI thread. Clearing at once would empty the card while
        // it is still visible sliding out.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                editTextTitle.setText("");
                imageViewPosition.setImageBitmap(null);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing.
        if (listener == null) {
            return;
        }
        // Only the two buttons have this listener, so any view other than Submit means Cancel.
        if (v == buttonSubmit) {
            listener.onSubmitClick(editTextTitle.getText().toString().trim());
        } else {
            listener.onCancelClick();
        }
    }
}
