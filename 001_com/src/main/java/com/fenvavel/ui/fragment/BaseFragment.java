package com.fenvavel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.viewinject.ViewHelper;
import java.lang.ref.WeakReference;

/**
 * Base of the screens on the fragment stack of a BaseActionBarActivity. Every screen is added over
 * the previous one in R.id.base_fragment (the previous one is hidden) and recorded in the back stack
 * under its class name. Each screen builds its own bar in onCreateActionBar; the bar of the screen on
 * top is shown as the custom view of the activity's action bar, and a screen without one hides it.
 */
public abstract class BaseFragment extends Fragment implements KeyDownListener {

	public interface ActionClickListener {
		void onClick(View view);
	}

	public interface OnBackClickListener extends ActionClickListener {
	}

	public interface GroupCheckedListener {
		/** Returning false keeps the previous button checked. */
		boolean onGroupChecked(RadioGroup group, int checkedId);
	}

	/** The stack activity (BaseActionBarActivity), told by isInBackStack. */
	public interface StackHost {
		void isInBackStack(boolean isBackStackTop);
	}

	private static WeakReference<Activity> sStackActivity = new WeakReference<>(null);

	private View mActionBarView;
	private boolean mActionBarHidden;
	private int mGroupChecked;

	/** Builds the bar with setCommonActionBar / setCustomActionBar; leave empty for no bar. */
	protected abstract void onCreateActionBar(BaseFragment fragment);

	/** Called with the bar built in onCreateActionBar, if any. */
	public void onActionBarCreated(View actionBar) {
	}

	/** Receives the code and data given to popBackStack(code, data) by a screen above this one. */
	protected void onFragmentResult(int requestCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public View onBaseInflateView(LayoutInflater inflater, int layout, ViewGroup container, boolean attachToRoot) {
		return onBaseInflateView(inflater.inflate(layout, container, attachToRoot));
	}

	public View onBaseInflateView(View view) {
		return view;
	}

	/**
	 * Asked for by the fragment manager right before onCreateView: the bar is built and its controls bound to the
	 * page's fields first, so that what the page's view code gives them (title, enabled, tag, text) reaches the bar.
	 */
	@Override
	public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
		if (mActionBarView == null) {
			onCreateActionBar(this);
			ViewHelper.inject(this, mActionBarView);
		}
		return super.getLayoutInflater(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mActionBarView != null) {
			onActionBarCreated(mActionBarView);
		}
		if (!isHidden()) {
			applyActionBar();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActionBarView = null; // the next view builds its own
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			applyActionBar();
		}
	}

	private ActionBar getSupportActionBar() {
		Activity activity = getActivity();
		return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
	}

	private void applyActionBar() {
		ActionBar bar = getSupportActionBar();
		if (bar == null || getParentFragment() != null) {
			return;
		}
		if (mActionBarView == null || mActionBarHidden) {
			bar.hide();
			return;
		}
		if (bar.getCustomView() != mActionBarView) {
			if (mActionBarView.getParent() != null) {
				((ViewGroup) mActionBarView.getParent()).removeView(mActionBarView);
			}
			bar.setCustomView(mActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
		}
		if (mActionBarView.getParent() instanceof Toolbar) {
			((Toolbar) mActionBarView.getParent()).setContentInsetsAbsolute(0, 0);
		}
		bar.setDisplayShowCustomEnabled(true);
		bar.show();
	}

	public void hideActionBar() {
		mActionBarHidden = true;
		applyActionBar();
	}

	public void showActionBar() {
		mActionBarHidden = false;
		applyActionBar();
	}

	public int getToolbarHeight() {
		ActionBar bar = getSupportActionBar();
		return bar == null ? 0 : bar.getHeight();
	}

	// ----- action bar -----

	private View findBarView(int id) {
		return mActionBarView == null ? null : mActionBarView.findViewById(id);
	}

	public BaseFragment setCustomActionBar(int layout) {
		mActionBarView = LayoutInflater.from(getActivity()).inflate(layout, null, false);
		View back = mActionBarView.findViewById(R.id.actionbar_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popBackStack();
				}
			});
		}
		return this;
	}

	/** A layout id builds that bar; a string id builds the common bar (if none yet) with that title. */
	public BaseFragment setCommonActionBar(int resId) {
		if ("layout".equals(getResources().getResourceTypeName(resId))) {
			return setCustomActionBar(resId);
		}
		return setCommonActionBar(getString(resId));
	}

	public BaseFragment setCommonActionBar(String title) {
		if (mActionBarView == null) {
			setCustomActionBar(R.layout.actionbar_common);
		}
		return setCommonTitle(title);
	}

	/** The bar of a live screen: the finish button shows an image instead of text. */
	public BaseFragment setCommonMediaActionBar(String title, int finishImg) {
		setCommonActionBar(title);
		View finish = findBarView(R.id.actionbar_finish);
		if (finish instanceof TextView) {
			((TextView) finish).setText(null);
			finish.setBackgroundResource(finishImg);
			finish.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public BaseFragment setCommonTitle(int resId) {
		return setCommonTitle(getString(resId));
	}

	public BaseFragment setCommonTitle(String title) {
		View view = findBarView(R.id.actionbar_title);
		if (view instanceof TextView) {
			((TextView) view).setText(title);
		}
		return this;
	}

	public BaseFragment setCommonTitleVisible(boolean visible) {
		return setVisible(R.id.actionbar_title, visible);
	}

	private BaseFragment setVisible(int id, boolean visible) {
		View view = findBarView(id);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public BaseFragment setCommonFinish(int resId) {
		View view = findBarView(R.id.actionbar_finish);
		if (view instanceof TextView) {
			((TextView) view).setText(resId);
		}
		return setCommonFinishShow();
	}

	public BaseFragment setCommonFinishShow() {
		return setVisible(R.id.actionbar_finish, true);
	}

	public BaseFragment setCommonFinishHided() {
		return setVisible(R.id.actionbar_finish, false);
	}

	public BaseFragment setCommonFinishEnbled() {
		return setFinishEnabled(true);
	}

	public BaseFragment setCommonFinishDisabled() {
		return setFinishEnabled(false);
	}

	private BaseFragment setFinishEnabled(boolean enabled) {
		View view = findBarView(R.id.actionbar_finish);
		if (view != null) {
			view.setEnabled(enabled);
		}
		return this;
	}

	public BaseFragment setCommonFinishTextColorState(int colorRes) {
		View view = findBarView(R.id.actionbar_finish);
		if (view instanceof TextView) {
			((TextView) view).setTextColor(getResources().getColorStateList(colorRes));
		}
		return this;
	}

	public BaseFragment setCommonFinishClick(ActionClickListener listener) {
		return setClick(R.id.actionbar_finish, listener);
	}

	public BaseFragment setCommonBackClick(ActionClickListener listener) {
		return setClick(R.id.actionbar_back, listener);
	}

	private BaseFragment setClick(int id, final ActionClickListener listener) {
		View view = findBarView(id);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
		}
		return this;
	}

	public BaseFragment setCommonBackImg(int drawableRes) {
		View view = findBarView(R.id.actionbar_back);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(drawableRes);
		}
		return this;
	}

	public BaseFragment setCommonBackBackground(int drawableRes) {
		View view = findBarView(R.id.actionbar_back);
		if (view != null) {
			view.setBackgroundResource(drawableRes);
		}
		return this;
	}

	public BaseFragment setCommonBackHided(boolean hided) {
		return setVisible(R.id.actionbar_back, !hided);
	}

	public BaseFragment setCommonBackgroud(int res) {
		if (mActionBarView != null) {
			mActionBarView.setBackgroundResource(res);
		}
		return this;
	}

	public BaseFragment setCommonLineHided() {
		return setVisible(R.id.actionbar_line, false);
	}

	/** Shows the left/right group of the bar; the listener decides whether a check is kept. */
	public BaseFragment setCommonGroupChecked(final GroupCheckedListener listener) {
		View view = findBarView(R.id.actionbar_group);
		if (view instanceof RadioGroup) {
			view.setVisibility(View.VISIBLE);
			mGroupChecked = ((RadioGroup) view).getCheckedRadioButtonId();
			((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == mGroupChecked) {
						return;
					}
					if (listener.onGroupChecked(group, checkedId)) {
						mGroupChecked = checkedId;
					} else {
						group.check(mGroupChecked);
					}
				}
			});
		}
		return this;
	}

	/** Checks a button of the group without calling its listener. */
	public BaseFragment setCommonGroupChecked(int checkedId) {
		View view = findBarView(R.id.actionbar_group);
		if (view instanceof RadioGroup) {
			mGroupChecked = checkedId;
			((RadioGroup) view).check(checkedId);
		}
		return this;
	}

	// ----- fragment stack -----

	/** Called by the stack activity in onCreate. */
	public static void instantiateStack(Activity activity) {
		sStackActivity = new WeakReference<>(activity);
	}

	private FragmentActivity getStackActivity() {
		return getActivity() != null ? getActivity() : (FragmentActivity) sStackActivity.get();
	}

	private static Fragment getTopFragment(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	/** Gives a key to the screen on top; true when it consumed it. */
	public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		Fragment top = activity instanceof FragmentActivity ? getTopFragment((FragmentActivity) activity) : null;
		return top instanceof KeyDownListener && ((KeyDownListener) top).onKeyDown(keyCode, event);
	}

	public static void onBackStackChanged(Activity activity) {
		Fragment top = activity instanceof FragmentActivity ? getTopFragment((FragmentActivity) activity) : null;
		if (top instanceof BaseFragment && !top.isHidden()) {
			((BaseFragment) top).applyActionBar();
		}
	}

	/** True while this screen is the top of the stack. */
	public boolean existBackStackTop() {
		FragmentActivity activity = getActivity();
		return activity != null && getTopFragment(activity) == this;
	}

	/** While true, the activity does not take its stop for a move to the background. */
	public void isInBackStack(boolean isBackStackTop) {
		if (getActivity() instanceof StackHost) {
			((StackHost) getActivity()).isInBackStack(isBackStackTop);
		}
	}

	private static void add(FragmentActivity activity, Fragment fragment, boolean animated, boolean hideCurrent) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (animated) {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		Fragment top = getTopFragment(activity);
		if (top != null && hideCurrent) {
			transaction.hide(top);
		}
		String name = fragment.getClass().getName();
		transaction.add(R.id.base_fragment, fragment, name).addToBackStack(name).commitAllowingStateLoss();
	}

	public static void addToBackStack(FragmentActivity activity, Fragment fragment) {
		add(activity, fragment, false, true);
	}

	public static void addToBackStack(FragmentActivity activity, Fragment fragment, boolean animated) {
		add(activity, fragment, animated, true);
	}

	public void addToBackStack(Fragment fragment) {
		add(getStackActivity(), fragment, false, true);
	}

	public void addToBackStack(Fragment fragment, boolean animated) {
		add(getStackActivity(), fragment, animated, true);
	}

	public void addToBackStack(Fragment fragment, boolean animated, boolean hideCurrent) {
		add(getStackActivity(), fragment, animated, hideCurrent);
	}

	/** Drops an earlier screen of the same class, with everything above it, then adds the fragment. */
	public static void addSingleToBackStack(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().popBackStackImmediate(fragment.getClass().getName(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		add(activity, fragment, false, true);
	}

	public void addSingleToBackStack(Fragment fragment) {
		addSingleToBackStack(getStackActivity(), fragment);
	}

	/** Goes back to the screen of class target (kept), then adds the fragment over it. */
	public static void addJumpToBackStack(FragmentActivity activity, Fragment fragment, Class target) {
		activity.getSupportFragmentManager().popBackStackImmediate(target.getName(), 0);
		add(activity, fragment, false, true);
	}

	/** Replaces this screen: pops it, then adds the fragment. */
	public void addJumpToBackStack(Fragment fragment) {
		FragmentActivity activity = getStackActivity();
		activity.getSupportFragmentManager().popBackStackImmediate();
		add(activity, fragment, false, true);
	}

	public void addJumpToBackStack(Fragment fragment, Class target) {
		addJumpToBackStack(getStackActivity(), fragment, target);
	}

	public void addSingleJumpToBackStack(Fragment fragment, Class target) {
		FragmentActivity activity = getStackActivity();
		activity.getSupportFragmentManager().popBackStackImmediate(fragment.getClass().getName(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		addJumpToBackStack(activity, fragment, target);
	}

	/** Empties the stack down to the root screen, then adds the fragment. */
	public void addJumpToPopAllStack(Fragment fragment) {
		FragmentActivity activity = getStackActivity();
		activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		add(activity, fragment, false, true);
	}

	/** Pops the top screen; with nothing to pop, the activity finishes. */
	public static void popBackStack(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			activity.finish();
		}
	}

	public void popBackStack() {
		FragmentActivity activity = getStackActivity();
		if (activity != null) {
			popBackStack(activity);
		}
	}

	public void popBackStack(long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				popBackStack();
			}
		}, delayMillis);
	}

	/** Goes back to the screen of class target, which stays; back to a tab's page (never on the stack) returns to its tab. */
	public static void popBackStack(FragmentActivity activity, Class target) {
		FragmentManager fm = activity.getSupportFragmentManager();
		for (Fragment f : fm.getFragments() == null ? new java.util.ArrayList<Fragment>() : fm.getFragments()) {
			if (target.isInstance(f) && f.getId() != R.id.base_fragment) {
				popBackAllStack(activity);
				return;
			}
		}
		fm.popBackStack(target.getName(), 0);
	}

	public void popBackStack(Class target) {
		popBackStack(getStackActivity(), target);
	}

	/** Pops this screen and hands code and data to the screen below, in onFragmentResult. */
	public void popBackStack(int resultCode, Intent data) {
		popBackStack(1, resultCode, data);
	}

	/** Pops count screens and hands code and data to the screen then on top. */
	public void popBackStack(int count, int resultCode, Intent data) {
		FragmentActivity activity = getStackActivity();
		FragmentManager fm = activity.getSupportFragmentManager();
		for (int i = 0; i < count && fm.popBackStackImmediate(); i++) {
		}
		Fragment top = getTopFragment(activity);
		if (top instanceof BaseFragment) {
			((BaseFragment) top).onFragmentResult(resultCode, data);
		}
	}

	public static void popBackAllStack(FragmentActivity activity) {
		activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void popBackAllStack() {
		popBackAllStack(getStackActivity());
	}
}
