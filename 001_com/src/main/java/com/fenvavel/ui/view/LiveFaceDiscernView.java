/*
 * Inflates the face-recognition settings panel, binds its two switches and four frame buttons, and
 * passes user actions to an optional FaceRecognitionListener. Callers seed the state with
 * initSwitchBtn, setFaceDiscernBtn and initFaceFrameBtn. Changes to either switch are passed on
 * directly through onCheckedChanged. A frame-button click only takes effect while the mark switch
 * is checked, and it then reports all four selections as one seven-character bit string.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class LiveFaceDiscernView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    /**
     * Stays null until setOnFaceRecognitionListener is called, so every callback site checks it
     * first and silently does nothing without one.
     */
    private FaceRecognitionListener listener;

    public void setOnFaceRecognitionListener(FaceRecognitionListener recognitionListener) {
        this.listener = recognitionListener;
    }

    public interface FaceRecognitionListener {

        void onFaceDiscernSwitchBtn(boolean isChecked);

        void onFaceFrameBtn(String aiFaceFrame);

        void onFaceMarkSwitchBtn(boolean isChecked);

        void onFaceRecognitionClose();
    }

    @ViewInject(R.id.face_discern_btn)
    SwitchButtonNew mFaceDiscernBtn;

    @ViewInject(R.id.face_mark_btn)
    SwitchButtonNew mFaceMarkBtn;

    @ViewInject(R.id.frame_human_face)
    Button mFrameHumanFace;

    @ViewInject(R.id.frame_upper_body)
    Button mFrameUpperBody;

    @ViewInject(R.id.frame_whole_body)
    Button mFrameWholeBody;

    @ViewInject(R.id.frame_human_body)
    Button mFrameHumanBody;

    public LiveFaceDiscernView(Context context) {
        this(context, null);
    }

    public LiveFaceDiscernView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view. Injection must follow
        // inflation and precede the listener wiring, since the switch fields are only assigned by
        // ViewHelper.inject.
        View view = inflater.inflate(R.layout.view_face_discern, this);
        ViewHelper.inject(this, view);
        mFaceDiscernBtn.setOnCheckedChangeListener(this);
        mFaceMarkBtn.setOnCheckedChangeListener(this);
    }


    public void initSwitchBtn(AlarmFaceInfo alarmFaceInfo) {
        // The mark value is parsed as an int, so a non-numeric string throws
        // NumberFormatException. A value of -1 disables the switch, 1 turns it on, and any other
        // number turns it off but leaves it enabled.
        int result = Integer.valueOf(alarmFaceInfo.getAiFaceMark());
        if (result == -1) {
            mFaceMarkBtn.setEnabled(false);
        } else {
            mFaceMarkBtn.setEnabled(true);
            mFaceMarkBtn.setSwitchOn(result == 1);
        }
    }

    public void setFaceDiscernBtn(boolean isOn) {
        mFaceDiscernBtn.setSwitchOn(isOn);
    }

    public void initFaceFrameBtn(AiSetInfo aiSetInfo) {
        // Returns without touching the frame buttons while the mark switch view is in its selected
        // state.
        if (mFaceMarkBtn.isSelected()) {
            return;
        }

        int aiFaceFrame = aiSetInfo.getAiFaceFrame();
        // The positions 1, 4, 5 and 7 are the places, counted from the right starting at 1, where
        // getBinaryString writes each button's 1. Reading and writing therefore use the same
        // layout.
        mFrameHumanFace.setSelected(AiSetInfo.isValid(aiFaceFrame, 1));
        mFrameUpperBody.setSelected(AiSetInfo.isValid(aiFaceFrame, 4));
        mFrameWholeBody.setSelected(AiSetInfo.isValid(aiFaceFrame, 5));
        mFrameHumanBody.setSelected(AiSetInfo.isValid(aiFaceFrame, 7));
    }

    @OnClick(value = {R.id.face_view_close, R.id.frame_human_face, R.id.frame_upper_body, R.id.frame_whole_body, R.id.frame_human_body})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.face_view_close:
                if (listener != null) listener.onFaceRecognitionClose();
                break;
            case R.id.frame_human_face:
                // When the mark switch is off, isFaceMarkOff shows a toast and the click is
                // dropped, with no toggle and no callback.
                if (isFaceMarkOff()) return;
                // The button is toggled first so that the string sent to the listener already
                // reflects this click.
                mFrameHumanFace.setSelected(!mFrameHumanFace.isSelected());
                if (listener != null) listener.onFaceFrameBtn(getBinaryString());
                break;
            case R.id.frame_upper_body:
                if (isFaceMarkOff()) return;
                mFrameUpperBody.setSelected(!mFrameUpperBody.isSelected());
                if (listener != null) listener.onFaceFrameBtn(getBinaryString());
                break;
            case R.id.frame_whole_body:
                if (isFaceMarkOff()) return;
                mFrameWholeBody.setSelected(!mFrameWholeBody.isSelected());
                if (listener != null) listener.onFaceFrameBtn(getBinaryString());
                break;
            case R.id.frame_human_body:
                if (isFaceMarkOff()) return;
                mFrameHumanBody.setSelected(!mFrameHumanBody.isSelected());
                if (listener != null) listener.onFaceFrameBtn(getBinaryString());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.face_discern_btn:
                if (listener != null) listener.onFaceDiscernSwitchBtn(isChecked);
                break;
            case R.id.face_mark_btn:
                if (listener != null) listener.onFaceMarkSwitchBtn(isChecked);
                break;
        }
    }

    public boolean isFaceMarkOff() {
        // The toast is a side effect of this check, so every caller also notifies the user
        // whenever it returns true.
        if (!mFaceMarkBtn.isChecked()) {
            ErmuApplication.showToast(R.string.face_mark_close_first);
        }
        return !mFaceMarkBtn.isChecked();
    }

    // Encodes the selected frame buttons as a bit string (human body, whole body, upper body, human face)
    private String getBinaryString() {
        StringBuilder sb = new StringBuilder();
        // The result is always seven characters long. With all four buttons selected it is
        // 1011001, and with only the human face button selected it is 0000001.
        sb.append(mFrameHumanBody.isSelected() ? "10" : "00")
                .append(mFrameWholeBody.isSelected() ? "1" : "0")
                .append(mFrameUpperBody.isSelected() ? "100" : "000")
                .append(mFrameHumanFace.isSelected() ? "1" : "0");
        return sb.toString();
    }

}
