package com.fenvavel.ui.util;

import android.support.design.widget.AppBarLayout;

/**
 * Reduces offset updates to three states and reports only the transitions between them.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Because the start state is IDLE, a first update at a partial offset raises no callback.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// An offset of 0 means expanded; an absolute offset at or past the scroll range means
		// collapsed. With a 300 px range, -300 gives COLLAPSED and -150 gives IDLE.
		if (verticalOffset == 0) {
			if (currentState != State.EXPANDED) {
				onStateChanged(appBarLayout, State.EXPANDED);
			}
			currentState = State.EXPANDED;
		} else if (Math.abs(verticalOffset) >= appBarLayout
				.getTotalScrollRange()) {
			if (currentState != State.COLLAPSED) {
				onStateChanged(appBarLayout, State.COLLAPSED);
			}
			currentState = State.COLLAPSED;
		} else {
			if (currentState != State.IDLE) {
				onStateChanged(appBarLayout, State.IDLE);
			}
			currentState = State.IDLE;
		}
    }

    /**
     * Notification that the AppBar expanded, collapse or idle state changes.
     *
     * @param appBarLayout The {@link AppBarLayout} which is the source of the event.
     * @param state The new {@link State} of the expand/collapse. Will be {@code EXPANDED},
     *              {@code COLLAPSED}, or {@code IDLE}.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
