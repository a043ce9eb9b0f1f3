// Stand-in for the pull-to-refresh library's layout: holds a PullableView child; pulling it down
// at its top (or up at its end) past the head's height and letting go starts a refresh (load),
// shown by the head (foot) with the library's ids, texts, icons and animations (Resources2),
// until refreshFinish (loadmoreFinish) shows the result for a second and slides back.
// A head or foot with those ids in the layout is used; otherwise one is built here.
package com.lib.pulltorefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.pulltorefreshview.Resources2.Anims;
import com.lib.pulltorefreshview.Resources2.Drawables;
import com.lib.pulltorefreshview.Resources2.Ids;
import com.lib.pulltorefreshview.Resources2.Strings;
import com.lib.pulltorefreshview.pullableview.PullableView;

public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }

    public interface PullToRefreshListener extends OnRefreshListener {
    }

    private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;

    private OnRefreshListener listener;
    private View head, foot, content;
    private int state = INIT;
    private float offset, lastY;
    private boolean armed;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int result) {
        finish(head, Ids.refreshing_icon, Ids.state_iv, Ids.state_tv, result == 0 ? Drawables.refresh_succeed : Drawables.refresh_failed,
                result == 0 ? Strings.refresh_succeed : Strings.refresh_fail);
    }

    public void loadmoreFinish(int result) {
        finish(foot, Ids.loading_icon, Ids.loadstate_iv, Ids.loadstate_tv, result == 0 ? Drawables.load_succeed : Drawables.load_failed,
                result == 0 ? Strings.load_succeed : Strings.load_fail);
    }

    private void finish(View bar, int spinId, int stateIvId, int stateTvId, int icon, int text) {
        if (bar == null) {
            return;
        }
        state = DONE;
        View spin = bar.findViewById(spinId);
        spin.clearAnimation();
        spin.setVisibility(GONE);
        ImageView result = (ImageView) bar.findViewById(stateIvId);
        result.setImageResource(icon);
        result.setVisibility(VISIBLE);
        ((TextView) bar.findViewById(stateTvId)).setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, 1000);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachBars();
    }

    private void attachBars() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullableView) content = getChildAt(i);
        }
        head = bar(Ids.head_view, Ids.pull_icon, Drawables.pull_icon_big, Ids.refreshing_icon, Drawables.refreshing,
                Ids.state_iv, Ids.state_tv, Gravity.TOP);
        foot = bar(Ids.loadmore_view, Ids.pullup_icon, Drawables.pullup_icon_big, Ids.loading_icon, Drawables.loading,
                Ids.loadstate_iv, Ids.loadstate_tv, Gravity.BOTTOM);
        reset();
    }

    private View bar(int id, int arrowId, int arrowIcon, int spinId, int spinIcon, int stateIvId, int stateTvId, int gravity) {
        View bar = findViewById(id);
        if (bar == null) {
            LinearLayout box = new LinearLayout(getContext());
            box.setId(id);
            box.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            box.setPadding(pad, pad, pad, pad);
            for (int[] icon : new int[][]{{arrowId, arrowIcon}, {spinId, spinIcon}, {stateIvId, 0}}) {
                ImageView image = new ImageView(getContext());
                image.setId(icon[0]);
                if (icon[1] != 0) image.setImageResource(icon[1]);
                box.addView(image);
            }
            TextView text = new TextView(getContext());
            text.setId(stateTvId);
            text.setPadding(pad / 2, 0, 0, 0);
            box.addView(text);
            bar = box;
            addView(bar);
        }
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    /** Both bars back to their pull prompt, arrows shown. */
    private void reset() {
        state = INIT;
        armed = false;
        prompt(head, Ids.pull_icon, Ids.refreshing_icon, Ids.state_iv, Ids.state_tv, Strings.pull_to_refresh_mine);
        prompt(foot, Ids.pullup_icon, Ids.loading_icon, Ids.loadstate_iv, Ids.loadstate_tv, Strings.pullup_to_load);
    }

    private void prompt(View bar, int arrowId, int spinId, int stateIvId, int stateTvId, int text) {
        View arrow = bar.findViewById(arrowId);
        arrow.clearAnimation();
        arrow.setVisibility(VISIBLE);
        bar.findViewById(spinId).setVisibility(GONE);
        bar.findViewById(stateIvId).setVisibility(GONE);
        ((TextView) bar.findViewById(stateTvId)).setText(text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        move();
    }

    private void move() {
        if (head == null) {
            return;
        }
        if (content != null) content.setTranslationY(offset);
        head.setTranslationY(offset - head.getHeight());
        foot.setTranslationY(offset + foot.getHeight());
    }

    private void animateTo(float target) {
        ValueAnimator anim = ValueAnimator.ofFloat(offset, target).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                offset = (Float) a.getAnimatedValue();
                move();
            }
        });
        if (target == 0) {
            anim.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator a) {
                    if (state != REFRESHING && state != LOADING) reset();
                }
            });
        }
        anim.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PullableView pullable = (PullableView) content;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state != INIT || pullable == null) {
                    break;
                }
                if (offset > 0 || offset == 0 && dy > 0 && pullable.canPullDown()) {
                    offset = Math.max(0, offset + dy);
                    arm(head, Ids.pull_icon, Ids.state_tv, offset >= head.getHeight(), Strings.release_to_refresh_mine, Strings.pull_to_refresh_mine);
                } else if (offset < 0 || offset == 0 && dy < 0 && pullable.canPullUp()) {
                    offset = Math.min(0, offset + dy);
                    arm(foot, Ids.pullup_icon, Ids.loadstate_tv, -offset >= foot.getHeight(), Strings.release_to_load, Strings.pullup_to_load);
                }
                move();
                if (offset != 0) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == INIT && offset != 0) {
                    release();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void arm(View bar, int arrowId, int stateTvId, boolean past, int releaseText, int pullText) {
        if (past != armed) {
            armed = past;
            View arrow = bar.findViewById(arrowId);
            if (past) arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), Anims.reverse_anim));
            else arrow.clearAnimation();
            ((TextView) bar.findViewById(stateTvId)).setText(past ? releaseText : pullText);
        }
    }

    private void release() {
        if (!armed) {
            animateTo(0);
            return;
        }
        boolean down = offset > 0;
        View bar = down ? head : foot;
        state = down ? REFRESHING : LOADING;
        View arrow = bar.findViewById(down ? Ids.pull_icon : Ids.pullup_icon);
        arrow.clearAnimation();
        arrow.setVisibility(GONE);
        View spin = bar.findViewById(down ? Ids.refreshing_icon : Ids.loading_icon);
        spin.setVisibility(VISIBLE);
        spin.startAnimation(AnimationUtils.loadAnimation(getContext(), Anims.rotating));
        ((TextView) bar.findViewById(down ? Ids.state_tv : Ids.loadstate_tv)).setText(down ? Strings.refreshing : Strings.loading);
        animateTo(down ? bar.getHeight() : -bar.getHeight());
        if (listener != null) {
            if (down) listener.onRefresh(this);
            else listener.onLoadMore(this);
        }
    }
}
