/*
 * Static helpers that hide or show the soft keyboard for a given view through the
 * InputMethodManager.
 */
package com.fenvavel.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @Description 软键盘辅助工具
 */

public class KeyboardUtils {

  /**
   * 隐藏软件盘
   *
   * @param activity 页面
   * @param v 焦点
   */
  public static void hideKeyboard(Activity activity, View v) {
    if (v != null) {
      // Focus is cleared first, then the keyboard for the view's window is hidden; a null view is
      // ignored.
      v.clearFocus();
      InputMethodManager imm =
              (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }
  /**
   * 显示软件盘
   *
   * @param activity 页面
   * @param v 焦点
   */
  public static void showKeyboard(Activity activity, EditText v) {
    if (v != null) {
      v.setFocusable(true);
      v.requestFocus();
      InputMethodManager imm =
              (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // toggleSoftInput flips the current keyboard state instead of only showing it; the EditText
      // is focused first so the keyboard targets it.
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

}
