/*
 * A bitmap-drawn toggle on top of CheckBox that keeps its own checked flag and thumb position
 * instead of the inherited ones. A touch counts either as a tap, which posts performClick and
 * starts a frame loop driven by FrameScheduler, or as a drag, which follows the finger and snaps
 * to a side on release; both routes end in setCheckedDelayed, which applies the state after 10 ms
 * and notifies the two listeners. The public on state is the inverse of checked: setSwitchOn
 * stores !on and listeners receive !checked. onDraw composites mask, sliding background, frame and
 * thumb at thumbDrawX.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.cms.fenvavel.R;

/**
 * 新开放平台开关样式
 */
public class SwitchButtonNew extends CheckBox {

    /**
     * Integer division gives 16, so frames are spaced 16 ms apart rather than 16.67.
     */
    private static final float ANIMATION_FRAME_DURATION = 1000 / 60;
    private final int fullAlpha = 0xff;
    // Layout constants
    private final float animationDistanceDp = 350.0f;
    private final float offsetDp = 15.0f;
    // Set constants
    private Context context;
    /**
     * Layer alpha used by onDraw; setEnabled drops it to 0xff / 2 = 127 for a disabled look.
     */
    private int alpha = fullAlpha;
    /**
     * Internal state read by isChecked; it starts true, which places the thumb at minThumbPosition
     * when init runs.
     */
    private boolean checked = true;
    // LayoutConstants
    private boolean animating;
    /**
     * Animation speed in pixels per second, rounded from the dp constant; at density 2 it is 700.
     */
    private float animationDistancePx;
    /**
     * Vertical gap above the bitmaps; the view is measured this much taller at both top and
     * bottom.
     */
    private float offsetPx;
    // Layout distances
    private float maxThumbPosition;
    /**
     * maxThumbPosition is the smaller, left-hand thumb centre and minThumbPosition the right-hand
     * one used for checked; with a 40 px thumb in a 100 px mask they are 20 and 80.
     */
    private float minThumbPosition;
    private float viewWidth;
    private float viewHeight;
    private float thumbWidth;
    // Drawing resources
    private Paint paint;
    private Bitmap maskBitmap;
    private Bitmap frameBitmap;
    private Bitmap thumbBitmap;
    private Bitmap bottomBitmap;
    /**
     * Bounds of the off-screen layer in onDraw: the mask's size, shifted down by offsetPx.
     */
    private RectF clipRect;
    /**
     * SRC_IN keeps the sliding background only where the mask already drew opaque pixels.
     */
    private PorterDuffXfermode xferMode;
    // Touch tracking
    private float downX;
    private float downY;
    /**
     * Centre x of the thumb; each place that writes it also updates thumbDrawX through thumbXFor.
     */
    private float thumbPosition;
    private float dragStartPosition;
    // State
    private float thumbDrawX;
    private Bitmap btnOnBitmap;
    private Bitmap btnOffBitmap;
    private int pressTimeout;
    private int touchSlop;
    /**
     * Side chosen during a drag, read on ACTION_UP to decide where the thumb settles.
     */
    private boolean targetChecked;
    private float animPosition;
    private float animVelocity;
    /**
     * Set while setCheckedDelayed calls the listeners so that a nested notification is skipped.
     */
    private boolean notifying;
    private ClickRunnable clickRunnable;
    /**
     * Listener set through the public setter; it and the widget listener receive the same inverted
     * value.
     */
    private android.widget.CompoundButton.OnCheckedChangeListener
            checkedChangeListener;
    private android.widget.CompoundButton.OnCheckedChangeListener
            checkedChangeWidgetListener;
    private ViewParent parentView;

    /**
     * Construct a SwitchButton to insert into a view hierarchy
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SwitchButtonNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Construct a SwitchButton to insert into a view hierarchy
     *
     * @param context
     * @param attrs
     */
    public SwitchButtonNew(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    /**
     * Construct a SwitchButton to insert into a view hierarchy
     *
     * @param context
     */
    public SwitchButtonNew(Context context) {
        this(context, null);
    }

    /**
     * Loads the bitmaps and derives the geometry from them; the mask bitmap fixes the view's size,
     * and every other bitmap is drawn at offsets relative to it.
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources resources = context.getResources();
        // Longest press, in ms, that still counts as a tap on ACTION_UP.
        pressTimeout = ViewConfiguration.getPressedStateDuration() +
                ViewConfiguration.getTapTimeout();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable
                .switch_bottom);

        btnOnBitmap = BitmapFactory.decodeResource(resources, R
                .drawable.switch_btn_pressed);
        btnOffBitmap = BitmapFactory.decodeResource(resources, R
                .drawable.switch_btn_pressed);
        frameBitmap = BitmapFactory.decodeResource(resources, R.drawable
                .switch_frame);

        maskBitmap = BitmapFactory.decodeResource(resources, R.drawable
                .switch_mask);

        thumbBitmap = btnOffBitmap;

        thumbWidth = btnOnBitmap.getWidth();

        viewWidth = maskBitmap.getWidth();
        viewHeight = maskBitmap.getHeight();

        maxThumbPosition = thumbWidth / 2;
        minThumbPosition = viewWidth - (thumbWidth / 2);
        thumbPosition = checked ? minThumbPosition : maxThumbPosition;
        thumbDrawX = thumbXFor(thumbPosition);

        float density = getResources().getDisplayMetrics().density;

        // Both dp values are rounded to whole pixels: 15 dp at density 2 gives 30 px.
        animationDistancePx = (int) (animationDistanceDp * density + 0.5f);
        offsetPx = (int) (offsetDp * density + 0.5f);

        clipRect = new RectF(0, offsetPx, maskBitmap.getWidth(),
                maskBitmap.getHeight() + offsetPx);

        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setEnabled(boolean enabled) {
        alpha = enabled ? fullAlpha : (fullAlpha / 2);

        // The View.setEnabled will cause an invalidate, so there's no need to
        // call invalidate
        super.setEnabled(enabled);
    }

    /**
     * Changes enabled state without touching alpha, so the switch keeps full opacity while
     * disabled.
     */
    public void setSwitchBtnEnable(boolean enable) {
        super.setEnabled(enable);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CompoundButton#isChecked()
     */
    @Override
    public boolean isChecked() {
        // Reports the flag kept by setChecked here, not the inherited CompoundButton state.
        return checked;
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CompoundButton#toggle()
	 */
    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Applies the state 10 ms later through the view's message queue and, only when it really
     * changed, tells both listeners the inverted value, which is the switch's on state.
     */
    private void setCheckedDelayed(final boolean checked) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean oldChecked = SwitchButtonNew.this.checked;
                boolean sameState = oldChecked == checked;
                SwitchButtonNew.this.setChecked(checked);

                if (!notifying && !sameState) {
                    notifying = true;

                    if (null != checkedChangeListener) {
                        checkedChangeListener.onCheckedChanged(
                                SwitchButtonNew.this, !SwitchButtonNew.this
                                        .checked);
                    }
                    if (null != checkedChangeWidgetListener) {
                        checkedChangeWidgetListener.onCheckedChanged(
                                SwitchButtonNew.this, !SwitchButtonNew.this
                                        .checked);
                    }

                    notifying = false;
                }
            }
        }, 10);
    }

    /**
     * On is stored as unchecked: setSwitchOn(true) sets checked false and moves the thumb to the
     * left-hand maxThumbPosition.
     */
    public void setSwitchOn(boolean on) {
        setChecked(!on);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CompoundButton#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        // Same-state calls return without a redraw; setChecked itself never calls a listener.
        if (this.checked != checked) {
            this.checked = checked;
            thumbBitmap = this.checked ? btnOnBitmap : btnOffBitmap;

            thumbPosition = checked ? minThumbPosition : maxThumbPosition;
            thumbDrawX = thumbXFor(thumbPosition);

            invalidate();
        }
    }

    @Override
    public void setOnCheckedChangeListener(
            android.widget.CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    void setOnCheckedChangeWidgetListener(android.widget
                                                  .CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeWidgetListener = listener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Stops a scrolling parent from taking over the rest of the gesture, so a drag
                // stays with the switch.
                disallowParentIntercept();

                downX = x;
                downY = y;
                // A drag starts from the resting spot of the current state, not from
                // thumbPosition, which may still be mid-animation.
                dragStartPosition = checked ? minThumbPosition
                        : maxThumbPosition;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float elapsed = event.getEventTime() - event.getDownTime();

                // The thumb follows the finger's offset from the down point and is clamped to the
                // track; starting at 20 and moving 35 px right gives 55.
                thumbPosition = dragStartPosition + event.getX() - downX;
                if (thumbPosition <= maxThumbPosition) {
                    thumbPosition = maxThumbPosition;
                }
                if (thumbPosition >= minThumbPosition) {
                    thumbPosition = minThumbPosition;
                }

                float range = maxThumbPosition - minThumbPosition;
                float oldPosition = minThumbPosition;
                // range is negative, so the threshold is the track's midpoint: with ends 20 and 80
                // it is 50, and a thumb at 55 selects checked.
                targetChecked = thumbPosition > ((range / 2) + oldPosition);

                thumbDrawX = thumbXFor(thumbPosition);

                break;
            }

            case MotionEvent.ACTION_UP: {
                float elapsed = event.getEventTime() - event.getDownTime();

                // A touch counts as a tap only if it stayed within touch slop on both axes and
                // ended within pressTimeout.
                if (dy < touchSlop && dx < touchSlop && elapsed < pressTimeout) {
                    if (null == clickRunnable) {
                        clickRunnable = new ClickRunnable();
                    }
                    // post fails when the view has no attached handler; the click then runs at
                    // once.
                    if (!post(clickRunnable)) {
                        performClick();
                    }
                } else {
                    // After a drag, the switch settles on the half where the thumb was released
                    // (the right half is checked) and notifies as a tap does.
                    setThumbPosition(targetChecked ? minThumbPosition : maxThumbPosition);
                    setCheckedDelayed(targetChecked);
                }
                break;
            }
        }

        invalidate();
        // Returning false while disabled makes the framework stop sending the rest of the gesture
        // here.
        return isEnabled();
    }

    private final class ClickRunnable implements Runnable {
        @Override
        public void run() {
            performClick();
        }
    }

    @Override
    public boolean performClick() {
        // A tap animates toward the opposite side instead of toggling at once; the state is set
        // through setCheckedDelayed when the animation ends.
        animateTo(!checked);
        return true;
    }

    private void disallowParentIntercept() {
        parentView = getParent();
        if (null != parentView) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
    }

    // Calculate the position of the thumb relative to the starting point of
    // the 'OFF' state mask
    private float thumbXFor(float thumbPosition) {
        // Converts a thumb centre to its left edge: centre 80 with a 40 px thumb gives 60.
        return (thumbPosition - (thumbWidth / 2));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing goes into an off-screen layer so the SRC_IN step masks only against the mask
        // bitmap, and restore blends the layer in at alpha.
        canvas.saveLayerAlpha(clipRect, alpha,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas
                        .FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        canvas.drawBitmap(maskBitmap, 0, offsetPx, paint);

        paint.setXfermode(xferMode);
        // The background bitmap moves with the thumb and shows only inside the mask's opaque
        // pixels.
        canvas.drawBitmap(bottomBitmap, thumbDrawX, offsetPx, paint);
        paint.setXfermode(null);

        // Frame
        canvas.drawBitmap(frameBitmap, 0, offsetPx, paint);

        // Thumb
        canvas.drawBitmap(thumbBitmap, thumbDrawX, offsetPx, paint);
        canvas.restore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Round width and height up to be whole numbers
        setMeasuredDimension((int) viewWidth,
                (int) (viewHeight + (2 * offsetPx)));
    }

    /**
     * Animate the dragger from its current position to the desired state
     *
     * @param checked desired state
     */
    private void animateTo(boolean checked) {
        // The velocity sign picks the direction; at density 2 each 16 ms frame moves 700 × 16 /
        // 1000 = 11.2 px.
        animating = true;
        animVelocity = checked ? -animationDistancePx : animationDistancePx;
        animPosition = thumbPosition;

        // The first step runs immediately; later steps come from FrameScheduler every 16 ms while
        // animating stays true.
        new AnimationStepper().run();
    }

    /*
     * frame animation loop
     */
    private final class AnimationStepper implements Runnable {
        @Override
        public void run() {
            if (animating) {
                stepAnimation();
                FrameScheduler.postFrame(this);
            }
        }
    }

    /**
     * Stop the current animation loop
     */
    private void stopAnimating() {
        animating = false;
    }

    /*
     * Do a single frame of animation
     */
    private void stepAnimation() {
        // Each frame adds velocity times the frame time; when a bound is reached the loop stops,
        // the position is pinned to that bound and the matching state is scheduled through
        // setCheckedDelayed.
        float offset = ANIMATION_FRAME_DURATION * animVelocity / 1000.f;
        animPosition += offset;

        if (animPosition <= minThumbPosition) {
            stopAnimating();
            animPosition = minThumbPosition;
            setCheckedDelayed(true);
        } else if (animPosition >= maxThumbPosition) {
            stopAnimating();
            animPosition = maxThumbPosition;
            setCheckedDelayed(false);
        }
        setThumbPosition(animPosition);
    }

    /**
     * Shared by the animation and the drag release to move the thumb and request a redraw.
     */
    private void setThumbPosition(float position) {
        thumbPosition = position;
        thumbDrawX = thumbXFor(thumbPosition);
        invalidate();
    }

    static class FrameScheduler {
        /**
         * One Handler shared by every switch; each frame is a message whose obj is the Runnable to
         * run.
         */
        private static final Handler handler = new RunnableHandler();

        private FrameScheduler() {
            throw new UnsupportedOperationException();
        }

        public static void postFrame(Runnable runnable) {
            Message message = new Message();
            // what = 1000 is the only code RunnableHandler acts on.
            message.what = 1000;
            message.obj = runnable;

            handler.sendMessageDelayed(message, (long)
                    ANIMATION_FRAME_DURATION);
        }

        private static class RunnableHandler extends Handler {
            @Override
            public void handleMessage(Message message) {
                // Cast is safe as user accessible object is only ever Runnable
                switch (message.what) {
                    case 1000: {
                        if (null != message.obj) {
                            ((Runnable) message.obj).run();
                        }
                        break;
                    }
                }
            }
        }
    }
}
