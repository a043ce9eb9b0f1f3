/*
 * Builds a bottom sheet that offers one action on a shared camera, either the unstore button or
 * the delplay button, plus a cancel button. A factory creates the dialog and stores the camera id
 * and an operation type of 2 or 3. Both must be in place before the first show(), because
 * setupViews reads them once from onCreate. A click hands the chosen type and the clicked view,
 * tagged with the camera id, to the listener. A listener that returns true keeps the dialog open,
 * while no listener or a false result closes it.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamLive;

/**
 * 集合操作按钮
 * <p/>
 * 取消分享 {@link #newUnstoreDialog(Context, String)}.<br>
 * 不显示 {@link #newDelPlayDialog(Context, String)}.
 */
public class OperationDialog extends Dialog implements View.OnClickListener {

    private OnItemTypeListener listener;

    /**
     * 2 makes the unstore button visible and 3 the delplay button; any other value adds no button
     * beyond what the layout already shows.
     */
    private int operationType;
    private String camId;

    private OperationDialog(Context context, int operationType) {
        super(context, R.style.load_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_pubs_operation);

        findViewById(R.id.dialog_pubs_operation_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_pubs_operation_unstore).setOnClickListener(this);
        findViewById(R.id.dialog_pubs_operation_delplay).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.dialog_pubs_operation_title);

        if (operationType == 2) {
            findViewById(R.id.dialog_pubs_operation_unstore).setVisibility(View.VISIBLE);
        } else if (operationType == 3) {
            findViewById(R.id.dialog_pubs_operation_delplay).setVisibility(View.VISIBLE);
        }

        // Both buttons carry the camera id as their tag so the listener can read it back with
        // view.getTag().
        findViewById(R.id.dialog_pubs_operation_unstore).setTag(camId);
        findViewById(R.id.dialog_pubs_operation_delplay).setTag(camId);

        CamLive camLive = BusinessManager.getCamShareStrategy().getCamLive(camId);
        // An unknown camera id gives an empty title rather than a null.
        String description = camLive != null ? camLive.getDescription() : "";
        titleView.setText(description);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The sheet spans the full screen width and sits at the bottom, entering with
            // dialogAnim_style.
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogAnim_style);
            window.setBackgroundDrawableResource(R.drawable.custom_bg);

        }
    }

    @Override
    public void onClick(View view) {
        // Disables the clicked view for 500 ms to drop double taps; the other buttons stay
        // clickable.
        debounceClick(view);
        switch (view.getId()) {
            case R.id.dialog_pubs_operation_delplay:
                // The number passed matches the operation type the factory stored, 3 here and 2
                // for unstore.
                boolean delPlayHandled = listener != null && listener.onItemType(view, 3);
                if (!delPlayHandled) dismiss();
                break;
            case R.id.dialog_pubs_operation_unstore:
                boolean unstoreHandled = listener != null && listener.onItemType(view, 2);
                if (!unstoreHandled) dismiss();
                break;
            case R.id.dialog_pubs_operation_cancel:
                dismiss();
                break;
        }
    }


    private void setCamId(String camId) {
        this.camId = camId;
    }

    private void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    private void debounceClick(final View v) {
        v.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 500);
    }

    /**
     * 监听分享操作项点击回调
     *
     * @param listener OnItemTypeListener
     */
    public OperationDialog setListener(OnItemTypeListener listener) {
        // onClick reads this field on each click, so the listener can be set or replaced at any
        // time before a tap arrives.
        this.listener = listener;
        return this;
    }


    public static OperationDialog newUnstoreDialog(Context context, final String camId) {
        OperationDialog dialog = new OperationDialog(context, R.style.custom_dialog);
        dialog.setCamId(camId);
        dialog.setOperationType(2);

        return dialog;
    }

    public static OperationDialog newDelPlayDialog(Context context, final String camId) {
        OperationDialog dialog = new OperationDialog(context, R.style.custom_dialog);
        dialog.setCamId(camId);
        dialog.setOperationType(3);

        return dialog;
    }


    /**
     * 监听分享操作项点击回调
     */
    public interface OnItemTypeListener {
        boolean onItemType(View view, int itemType);
    }
}
