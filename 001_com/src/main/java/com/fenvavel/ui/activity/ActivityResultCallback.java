/*
 * Receives a request code and result intent from a page that is finishing.
 */
package com.fenvavel.ui.activity;

import android.content.Intent;

/**
 * Activity result回调
 */
public interface ActivityResultCallback {
    public void onResult(int requestCode, Intent data);
}
