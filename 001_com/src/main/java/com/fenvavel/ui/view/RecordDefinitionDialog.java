/*
 * A full-screen dialog without a title bar that offers three recording definition levels and a
 * cancel action. onCreate drops the title bar and calls initViews. initViews inflates the layout,
 * routes all four buttons to this dialog's onClick and stretches the window to the display size.
 * Each level tap calls the matching method on the listener set through setDefinitionListener and
 * leaves the dialog open. Cancel only dismisses.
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
 * 录像清晰度选择Dialog
 */
public class RecordDefinitionDialog extends Dialog implements View.OnClickListener {

  /**
   * There is one callback per level. None of them dismisses the dialog, so the implementer must do
   * so if needed.
   */
  public interface DefinitionListener {
    void superDefinition();

    void highDefinition();

    void lowDefinition();
  }

  DefinitionListener listener;

  /**
   * The theme argument is ignored, and the load_dialog style is always used.
   */
  public RecordDefinitionDialog(Context context, int theme) {
    super(context, R.style.load_dialog);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must precede the setContentView call in initViews, because window features cannot be
    // requested once content exists.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    initViews();
  }

  public void setDefinitionListener(DefinitionListener listener) {
    this.listener = listener;
  }

  public void initViews() {
    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The layout is inflated with no parent, so the MATCH_PARENT params given to setContentView
    // size its root.
    View view = inflater.inflate(R.layout.dialog_record_definition_view, null);
    this.setContentView(view, layoutParams);

    TextView superDefinition = (TextView) this.findViewById(R.id.super_definition);
    TextView highDefinition = (TextView) this.findViewById(R.id.high_definition);
    TextView lowDefinition = (TextView) this.findViewById(R.id.low_definition);
    TextView cancel = (TextView) this.findViewById(R.id.record_cancel);

    superDefinition.setOnClickListener(RecordDefinitionDialog.this);
    highDefinition.setOnClickListener(RecordDefinitionDialog.this);
    lowDefinition.setOnClickListener(RecordDefinitionDialog.this);
    cancel.setOnClickListener(RecordDefinitionDialog.this);

    // 获取Dialog布局参数
    Window dialogWindow = this.getWindow();
    WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();

    // 获取当前Activity的展示尺寸
    DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();

    // 配置Dialog布局尺寸
    dialogParams.width = metrics.widthPixels; // 宽度
    // For example, on a 720×1280 display the window becomes 720×1280 and fills the screen.
    dialogParams.height = metrics.heightPixels; // 高度
    // 保存布局参数
    dialogWindow.setAttributes(dialogParams);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.super_definition:
        // With no listener set, the three level taps do nothing. Only cancel still works.
        if (listener != null) {
          listener.superDefinition();
        }
        break;
      case R.id.high_definition:
        if (listener != null) {
          listener.highDefinition();
        }
        break;
      case R.id.low_definition:
        if (listener != null) {
          listener.lowDefinition();
        }
        break;
      case R.id.record_cancel:
        dismiss();
        break;
    }
  }
}
