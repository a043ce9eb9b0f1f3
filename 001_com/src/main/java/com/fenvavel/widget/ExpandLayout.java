/*
 * Frame layout that holds content children and animates the height of one selected child open or
 * shut. Children come from setContentView, which replaces all of them, or from addContentView,
 * which appends one and selects it. Each child has a slot in childHeights that onMeasure fills
 * once with the child's natural height. expand and collapse animate between 0 and that cached
 * height, and toogle changes the selection. OnExpandCallback is told of each change when the
 * animation starts, not when it ends.
 */
package com.fenvavel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.fenvavel.drawabletextview.R;

import java.util.Arrays;

public class ExpandLayout extends FrameLayout {

    public ExpandLayout(Context context) {
        this(context, null);
    }


    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandLayout);
        int contentViewLayoutId = ta.getResourceId(R.styleable.ExpandLayout_child_layout, 0);
        int expandAnimResId = ta.getResourceId(R.styleable.ExpandLayout_anim_expand, R.anim.anim_expandlayout_expand);
        int collapseAnimResId = ta.getResourceId(R.styleable.ExpandLayout_anim_collapse, R.anim.anim_expandlayout_collapse);
        ta.recycle();

        // A child_layout id of 0 means none was given, so no child is created and selectedIndex
        // stays -1.
        if (contentViewLayoutId != 0) {
            setContentView(contentViewLayoutId);
        }

        //初始化expand/collapse animation
        expandAnimation = AnimationUtils.loadAnimation(getContext(), expandAnimResId);
        collapseAnimation = AnimationUtils.loadAnimation(getContext(), collapseAnimResId);
    }

    class ExpandAnimation extends Animation {
        private int targetHeight;
        private View target;
        private boolean expanding;

        ExpandAnimation(boolean expanding) {
            this.expanding = expanding;
        }

        void setTarget(View v, int targetHeight) {
            this.target = v;
            this.targetHeight = targetHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Height scales linearly with interpolated time. With targetHeight 300 and time 0.25,
            // expanding gives 75 and collapsing gives 225; the int cast truncates.
            int height = expanding ? ((int) ((targetHeight * interpolatedTime))) : ((int) (targetHeight * (1 - interpolatedTime)));
            target.getLayoutParams().height = height;
            target.requestLayout();
            // The child becomes visible on the first frame, once it has a height to draw. A
            // collapsed child stays VISIBLE at height 0 afterwards.
            if (target.getVisibility() == GONE || target.getVisibility() == INVISIBLE) {
                target.setVisibility(VISIBLE);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A zero slot means not yet measured, so each child's height is taken once with an
            // unconstrained spec and then reused. This needs a slot for every child, so children
            // must be added through setContentView or addContentView.
            if (childHeights[i] == 0) {
                child.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
                childHeights[i] = child.getMeasuredHeight();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            clearAnimation();
            // The transforms are built lazily with a 200 ms duration and reused. Each call only
            // retargets them to the selected child and its cached height.
            if (collapseTransform == null) {
                collapseTransform = new ExpandAnimation(false);
                collapseTransform.setDuration(200);
            }
            collapseTransform.setTarget(getChildAt(selectedIndex), childHeights[selectedIndex]);
            startAnimation(collapseTransform);
            if (callback != null) {
                callback.onExpandChanged(selectedIndex, false);
            }
        }
    }

    public void expand() {
        if (!expanded) {
            // A hidden child is set to INVISIBLE so it takes part in layout before the animation
            // makes it VISIBLE.
            if (getChildAt(selectedIndex).getVisibility() == GONE || getChildAt(selectedIndex).getVisibility() == INVISIBLE) {
                getChildAt(selectedIndex).setVisibility(INVISIBLE);
            }
            getChildAt(selectedIndex).requestLayout();
            expanded = true;
            clearAnimation();
            if (expandTransform == null) {
                expandTransform = new ExpandAnimation(true);
                expandTransform.setDuration(200);
            }
            expandTransform.setTarget(getChildAt(selectedIndex), childHeights[selectedIndex]);
            startAnimation(expandTransform);
            if (callback != null) {
                callback.onExpandChanged(selectedIndex, true);
            }
        }
    }


    private boolean isExpanded() {
        return expanded;
    }

    public void toogle(int index) {
        // A different index hides the old child at once, without animation, and reports it
        // collapsed. expanded is then cleared so the new child always expands; the same index
        // instead toggles its current state.
        if (index != selectedIndex) {
            getChildAt(selectedIndex).setVisibility(View.GONE);
            if (callback != null) {
                callback.onExpandChanged(selectedIndex, false);
            }
            expanded = false;
        }

        selectedIndex = index;

        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    private int[] childHeights = new int[0];
    private boolean expanded;
    private Animation expandAnimation;
    private Animation collapseAnimation;
    private ExpandAnimation expandTransform;
    private ExpandAnimation collapseTransform;

    public View addContentView(int contentViewLayoutId) {
        View v = LayoutInflater.from(getContext()).inflate(contentViewLayoutId, this, false);
        // selectedIndex moves to the new child's index; after setContentView (index 0), one call
        // makes it 1. The new height slot starts at 0, so the next measure pass fills it.
        selectedIndex++;
        childHeights = Arrays.copyOf(childHeights, childHeights.length + 1);
        childHeights[childHeights.length - 1] = 0;
        addView(v);
        v.setVisibility(View.GONE);
        return v;
    }

    public void setContentView(int contentViewLayoutId) {
        View v = LayoutInflater.from(getContext()).inflate(contentViewLayoutId, this, false);
        selectedIndex = 0;
        removeAllViews();
        // one height slot for the single child
        childHeights = new int[1];
        addView(v);
        v.setVisibility(View.GONE);
    }


    public void setOnExpandCallback(OnExpandCallback callback) {
        this.callback = callback;
    }

    private int selectedIndex = -1;
    private OnExpandCallback callback;

    public interface OnExpandCallback {
        public void onExpandChanged(int selectedIndex, boolean expanded);
    }
}
