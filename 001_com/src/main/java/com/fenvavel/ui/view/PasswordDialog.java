/*
 * A full-screen dialog that collects a password for the camera whose name it shows, for starting a
 * live view. onCreate sets the layout and full-window size, locks the host activity's orientation,
 * then calls initViews. initViews binds the views, opens the keyboard and starts with the start
 * button unclickable. The text watcher updates the clear icon and start button as text changes.
 * Start checks the network and a non-empty password, then passes the password to the listener
 * without dismissing. Close and the back key pass an empty string and dismiss. setPasswordListener
 * must therefore be called before the dialog is shown.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.ui.util.KeyboardUtils;

public class PasswordDialog extends Dialog implements View.OnClickListener {

  public interface PasswordListener {
    public void onGetPassword(String password);
  }

  private PasswordListener passwordListener;
  EditText passwordInput;
  ImageView clearTextButton;
  ImageView closeButton;
  Button startLiveButton;
  FragmentActivity activity;
  private String camName;
  private TextView camNameView;

  /**
   * Works on the trimmed text, so input made only of spaces counts as empty: the clear icon stays
   * hidden and start stays unclickable.
   */
  TextWatcher passwordWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
      String password = passwordInput.getText().toString().trim();
      clearTextButton.setVisibility(password.length() > 0 ? View.VISIBLE : View.INVISIBLE);
      startLiveButton.setClickable(password.length() > 0 ? true : false);
      // The pressed state doubles as the disabled look. The button appears pressed exactly when
      // the text is empty.
      startLiveButton.setPressed(password.length() == 0 ? true : false);
    }
  };

  /**
   * The FragmentActivity is kept for the orientation request and for the keyboard helper calls.
   */
  public PasswordDialog(FragmentActivity context, String camName) {
    super(context, R.style.four_Live_dialog);
    this.activity = context;
    this.camName = camName;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.public_share_live_dia);
    this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    // This request applies to the host activity, not the dialog, so it stays in effect after the
    // dialog is dismissed unless the caller changes it.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

    initViews();
  }

  private void initViews() {
    camNameView = (TextView) findViewById(R.id.cam_name);
    closeButton = (ImageView) findViewById(R.id.close);
    clearTextButton = (ImageView) findViewById(R.id.clear_text_img);
    startLiveButton = (Button) findViewById(R.id.start_live);
    passwordInput = (EditText) findViewById(R.id.password);

    camNameView.setText(camName);
    passwordInput.addTextChangedListener(passwordWatcher);
    // Opens the soft keyboard on the password field as soon as the views are bound.
    KeyboardUtils.showKeyboard(activity, passwordInput);

    closeButton.setOnClickListener(this);
    startLiveButton.setOnClickListener(this);
    clearTextButton.setOnClickListener(this);

    // Sets the same state the watcher gives an empty field, because the watcher only runs after
    // the first edit.
    startLiveButton.setClickable(false);
    startLiveButton.setPressed(true);
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public PasswordDialog setPasswordListener(PasswordListener listener) {
    this.passwordListener = listener;
    return this;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close:
        // An empty string tells the listener the user cancelled.
        passwordListener.onGetPassword("");
        KeyboardUtils.hideKeyboard(activity, passwordInput);
        dismiss();
        break;

      case R.id.start_live: // 开始直播按钮点击
        // The keyboard is hidden before the checks, so it stays hidden even when a toast explains
        // why nothing happened.
        KeyboardUtils.hideKeyboard(activity, passwordInput);

        // The network is checked before the password. With no connection, the network toast wins
        // even when the field is empty.
        if (!ErmuApplication.isNetworkAvailable()) {
          ErmuApplication.showToast(R.string.network_low);
          return;
        }
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
          showPasswordEmptyToast();
          return;
        }

        // The dialog stays open here, so the listener decides when to dismiss it, for example
        // after verifying the password.
        passwordListener.onGetPassword(passwordInput.getText().toString());
        break;

      case R.id.clear_text_img:
        passwordInput.setText("");
        break;

      default:
        break;
    }
  }

  public void showPasswordEmptyToast() {
    ErmuApplication.showToast(R.string.share_private_enter_current_password);
  }

  public void hideKeyboard() {
    KeyboardUtils.hideKeyboard(activity, passwordInput);
  }

  public void showKeyboard() {
    KeyboardUtils.showKeyboard(activity, passwordInput);
  }

  /**
   * Back is handled the same way as the close button. Returning true consumes the key so the
   * default handling does not run as well.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      passwordListener.onGetPassword("");
      KeyboardUtils.hideKeyboard(activity, passwordInput);
      dismiss();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

}
