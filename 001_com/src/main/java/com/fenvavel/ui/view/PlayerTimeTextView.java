/*
 * Text view that shows a playback time and hides itself 1.5 seconds after the last update.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PlayerTimeTextView extends TextView {

    private Handler hideHandler;

    public PlayerTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler(context);
    }

    public PlayerTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    public PlayerTimeTextView(Context context) {
        super(context);
        initHandler(context);
    }

    private void initHandler(Context context) {
        // With no Looper argument the Handler binds to the looper of the thread that builds the
        // view, so the delayed hide runs there; what 1 is the hide message.
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * 更新播放时间
     * 
     * @param time
     */
    public void updateTime(String time) {
        // Clearing all pending messages first restarts the 1500 ms countdown, so updates less than
        // 1.5 s apart keep the view visible.
        hideHandler.removeCallbacksAndMessages(null);

        setVisibility(View.VISIBLE);
        setText(time);

        hideHandler.sendEmptyMessageDelayed(1, 1500);
    }
}
