/*
 * Shows a waiting screen until the application reports it is initialized, then starts the activity
 * named in the target extra by reusing the incoming intent, and closes itself. A Timer thread
 * polls every 100 ms. The volatile destroyed flag, set in onDestroy, lets that loop stop and skip
 * the launch.
 */
package com.fenvavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Function: [变换Activity时，等待页]
 */
public class WaitingActivity extends BaseActivity {

    private Timer timer;

    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wait);

        launchTargetWhenReady();
    }

    private void launchTargetWhenReady() {
        final Intent intent = getIntent();
        final String target = intent.getStringExtra("target");

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The loop runs on the timer thread, not the UI thread; an interrupt is only
                // printed and polling continues.
                while(!ErmuApplication.isInitialized() && !destroyed) {

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("TAG", "waiting");
                }

                if (destroyed) {
                    return;
                }

                // target is a class name resolved inside this app's package, and all original
                // extras go with the intent.
                intent.setClassName(getPackageName(), target);
                startActivity(intent);

                finish();

            }
        }, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
        if(timer != null) {
            timer.cancel();
        }
    }
}
