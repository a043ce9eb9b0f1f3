/*
 * Callback for components that want to handle a key-down event.
 */
package com.fenvavel.ui.fragment;

import android.view.KeyEvent;

/**
 * 按键监听
 */
public interface KeyDownListener {
    public boolean onKeyDown(int keyCode, KeyEvent event);
}
