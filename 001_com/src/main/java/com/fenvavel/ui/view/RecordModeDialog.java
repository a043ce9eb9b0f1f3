/*
 * A full-screen dialog without a title bar that offers two recording modes, continuous and on
 * change, plus cancel. onCreate drops the title bar and calls initViews. initViews inflates the
 * layout, routes the three buttons to this dialog's onClick and stretches the window to the
 * display size. Each mode tap is forwarded to the listener set through setModeListener and leaves
 * the dialog open. Cancel only dismisses.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;

/**
 * 录像模式选择Dialog
 */
public class RecordModeDialog extends Dialog implements View.OnClickListener {

  /**
   * There is one callback per mode. Neither dismisses the dialog, so the implementer must do so if
   * needed.
   */
  public interface ModeListener {
    void recordContinue();

    void recordChange();
  }

  ModeListener listener;

  /**
   * The theme argument is ignored, and the load_dialog style is always used.
   */
  public RecordModeDialog(Context context, int theme) {
    super(context, R.style.load_dialog);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must precede the setContentView call in initViews, because window features cannot be
    // requested once content exists.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    initViews();
  }

  public void setModeListener(ModeListener listener) {
    this.listener = listener;
  }

  public void initViews() {
    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The layout is inflated with no parent, so the MATCH_PARENT params given to setContentView
    // size its root.
    View view = inflater.inflate(R.layout.dialog_record_mode_view, null);
    this.setContentView(view, layoutParams);

    TextView recordContinue = (TextView) this.findViewById(R.id.record_continue);
    TextView recordChange = (TextView) this.findViewById(R.id.record_change);
    TextView cancel = (TextView) this.findViewById(R.id.record_cancel);

    recordContinue.setOnClickListener(RecordModeDialog.this);
    recordChange.setOnClickListener(RecordModeDialog.this);
    cancel.setOnClickListener(RecordModeDialog.this);

    // 获取Dialog布局参数
    Window dialogWindow = this.getWindow();
    WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();

    // 获取当前Activity的展示尺寸
    DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();

    // 配置Dialog布局尺寸
    dialogParams.width = metrics.widthPixels; // 宽度
    // For example, on a 1080×2340 display the window becomes 1080×2340 and covers the screen.
    dialogParams.height = metrics.heightPixels; // 高度
    // 保存布局参数
    dialogWindow.setAttributes(dialogParams);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.record_continue:
        // With no listener set, the mode taps do nothing. Only cancel still works.
        if (listener != null) {
          listener.recordContinue();
        }
        break;
      case R.id.record_change:
        if (listener != null) {
          listener.recordChange();
        }
        break;
      case R.id.record_cancel:
        dismiss();
        break;
    }
  }
}
