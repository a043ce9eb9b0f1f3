/*
 * Switches which child fragment fills one container. It uses the child FragmentManager of the host
 * fragment, or an activity's support manager when no host fragment is set. A target is looked up
 * by tag in that manager first and, if it is absent, obtained from the FragmentProvider.
 * showFragment commits at once, while scheduleShow, hideCurrent and removeAllFragments post
 * messages to a Handler whose handleMessage runs the transactions, and the hide and remove calls
 * first cancel whatever is still queued. The tag field is shared state: a show updates it, and it
 * drives isCurrent, getCurrentFragment and the delay asked of a SwitchCallback.
 */
package com.fenvavel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Switches child fragments in one container by tag. A tag is String.valueOf of a class, such as
 * "class com.fenvavel.ui.fragment.MainFenvavelFragment", or of an index, such as "2". The tag field
 * holds the tag of the last shown fragment.
 */
public class FragmentHelper implements Parcelable {

    private String         tag;

    private FragmentActivity      activity;

    private Fragment       fragment;

    private FragmentProvider provider;
    private Handler handler;

    /**
     * Static, so cached helpers stay for the life of the process.
     */
    private static HelperCache cache = new HelperCache();

    private static class HelperCache {
        Map<Class, FragmentHelper> helpers = new HashMap<Class, FragmentHelper>();
        /**
         * Returns one helper per fragment class. The first call creates it with an empty tag; a
         * later call for another instance of the same class rebinds it to that instance but keeps
         * its tag, provider and handler.
         */
        public FragmentHelper getHelper(Fragment fragment) {
            if (!helpers.containsKey(fragment.getClass())) {
                helpers.put(fragment.getClass(), new FragmentHelper(fragment, ""));
            } else {
                helpers.get(fragment.getClass()).fragment = fragment;
            }
            return helpers.get(fragment.getClass());
        }
    }

    public interface FragmentProvider {
        Fragment getFragment(String tag);
    }

    public interface HiddenChangedListener {
        void onHiddenChanged(Fragment fragment, boolean hidden);
    }

    /**
     * Default provider that supplies nothing, so lookups through it end in null.
     */
    private static abstract class BaseFragmentProvider implements FragmentProvider  {
        @Override
        public Fragment getFragment(String tag) {
            return null;
        }
    }

    /**
     * Provider that also gives a per-switch delay and a notice after each show; the helper uses
     * these only when its provider is a SwitchCallback.
     */
    public static class SwitchCallback extends BaseFragmentProvider {

        private FragmentProvider provider;

        /**
         * With this constructor getFragment returns null unless a subclass overrides it.
         */
        public SwitchCallback() {}

        public SwitchCallback(FragmentProvider provider) {
            this.provider = provider;
        }

        /**
         * Receives the helper's current tag, not the target's; a result of zero or less sends the
         * show message without delay.
         */
        public long delayFor(String tag) { return 0; }

        /**
         * Called once the show transaction has been committed, which with commitAllowingStateLoss
         * is before it is executed.
         */
        public void onFragmentShown(Fragment fragment) {}

        /**
         * Asks the wrapped provider first and falls back to the base result, null.
         */
        @Override
        public Fragment getFragment(String tag) {
            Fragment fragment = null;
            if (provider != null) {
                fragment = provider.getFragment(tag);
            }
            return fragment == null ? super.getFragment(tag) : fragment;
        }

    }

    private FragmentHelper(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
        this.handler = createHandler();
    }

    /**
     * new Handler() binds to the looper of the thread that builds the helper, so messages are
     * handled there one at a time, in order.
     */
    private Handler createHandler() {
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message handled after the fragment has left its activity (such as the remove-all that
                // onDestroyView posts) is dropped: getChildFragmentManager() of a detached fragment throws.
                if (fragment != null && fragment.getHost() == null) return;
                // Only case 2 uses this; if the tag is not in the manager this is a provider-made
                // instance that is not added, so nothing is hidden.
                Fragment currentFragment = findFragment(tag);
                switch (msg.what) {
                    // Show: hide every other added fragment, then attach, show or add the target
                    // and record its tag.
                    case 1:
                        Bundle data = msg.getData();
                        int contentId = data.getInt("containerId");
                        String fragTag = data.getString("fragmentTag");
                        Fragment newFragment = findFragment(fragTag);
                        //所有fragment hide
                        List<Fragment> fragments = getFragmentManager().getFragments();
                        if (fragments != null && fragments.size() > 0) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            for (int i = 0; i < fragments.size(); i++) {
                                Fragment fragment = fragments.get(i);
                                // The target is skipped so it is not hidden and shown in the same
                                // switch; detached or not-added entries cannot be hidden.
                                if (fragment != null && newFragment != fragment && !fragment.isDetached() && fragment.isAdded()) {
                                    ft.hide(fragment);
                                }
                            }
                            ft.commitAllowingStateLoss();
                        }
                        // The three branches are exclusive; an added, visible target gets an empty
                        // transaction but is still reported to onFragmentShown.
                        if (!getFragmentManager().isDestroyed() && newFragment != null) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            if (newFragment.isDetached()) {
                                transaction.attach(newFragment);
                            } else if (newFragment.isHidden()){
                                transaction.show(newFragment);
                            }  else if (!newFragment.isAdded()) {
                                // The request tag becomes the transaction tag, so a later
                                // findFragment with it finds this instance in the manager instead
                                // of asking the provider.
                                transaction.add(contentId, newFragment, String.valueOf(fragTag));
                            }
                            transaction.commitAllowingStateLoss();
                            if (provider != null && provider instanceof SwitchCallback) {
                                ((SwitchCallback) provider).onFragmentShown(newFragment);
                            }
                        }
                        // Recorded even when no fragment was found or the manager is destroyed, so
                        // isCurrent reflects the request.
                        tag = fragTag;
                        break;
                    // Hide: hides the fragment for the recorded tag and leaves the tag unchanged.
                    case 2:
                        //hide current
                        if (getFragmentManager().isDestroyed()) {
                            return;
                        }
                        if (currentFragment != null && !currentFragment.isDetached() && currentFragment.isAdded()) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.hide(currentFragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    // Remove: removes every added fragment; the tag is not reset, so isCurrent
                    // still names the last shown class.
                    case 3:
                        //remove all if exist
                        if (!getFragmentManager().isDestroyed()) {
                            List<Fragment> fragments2 = getFragmentManager().getFragments();
                            if (fragments2 != null && fragments2.size() > 0) {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                for (int i = 0; i < fragments2.size(); i++) {
                                    Fragment fragment = fragments2.get(i);
                                    if (fragment != null && !fragment.isDetached() && fragment.isAdded()) {
                                        transaction.remove(fragment);
                                    }
                                }
                                transaction.commitAllowingStateLoss();
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Index 2 gives the tag "2"; the provider has to map such tags itself.
     */
    public static FragmentHelper createWithIndex(Fragment fragment, int index) {
        return new FragmentHelper(fragment, String.valueOf(index));
    }

    /**
     * The initial tag is the class's, so isCurrent(clazz) is true before anything is shown.
     */
    public static FragmentHelper createWithClass(Fragment fragment, Class clazz) {
        return new FragmentHelper(fragment, String.valueOf(clazz));
    }

    public static FragmentHelper obtain(Fragment fragment) {
        return cache.getHelper(fragment);
    }

    public FragmentHelper setProvider(FragmentProvider provider) {
       this.provider = provider;
        return this;
    }

    /**
     * Runs the transaction at once and, unlike a scheduled show, does not hide the other
     * fragments.
     */
    public FragmentHelper showFragment(int containerId, Class class1) {
        showFragmentNow(containerId, String.valueOf(class1));
        return this;
    }

    public FragmentHelper scheduleShowIndex(int containerId, int index) {
        sendShowMessage(containerId, String.valueOf(index));
        return this;
    }

    public FragmentHelper scheduleShow(int containerId, Class class1) {
        sendShowMessage(containerId, String.valueOf(class1));
        return this;
    }

    /**
     * Compares tags only, so it is true once a show has run for clz, even if that fragment has
     * since been removed or hidden.
     */
    public boolean isCurrent(Class clz) {
        String clzTag = String.valueOf(clz);
        return tag != null && tag.equals(clzTag);
    }

    /**
     * True only for the very instance the manager holds, added and visible; a provider-made copy
     * with the same tag does not count.
     */
    public boolean isFragmentVisible(Fragment targetFragment) {
        boolean result = false;
        if (targetFragment != null) {
            List<Fragment> fragments = getFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (targetFragment == fragment && fragment.isAdded() && fragment.isVisible()) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public FragmentHelper hideCurrent() {
        // Drops pending show messages so a switch that runs later cannot undo this hide.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(2);
        return this;
    }

    public FragmentHelper removeAllFragments() {
        // Cancels in the same way as hideCurrent, so a queued show does not run after the removal.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(3);
        return this;
    }

    public void dispatchHiddenChanged(boolean hidden) {
        if (findFragment(tag) != null) {
            findFragment(tag).onHiddenChanged(hidden);
        }
    }

    /**
     * Uses the same lookup but calls only a current child that implements HiddenChangedListener,
     * passing it the given fragment.
     */
    public void dispatchFragmentHidden(Fragment fragment, boolean hidden) {
        if (findFragment(tag) != null && findFragment(tag) instanceof HiddenChangedListener) {
            ((HiddenChangedListener) findFragment(tag)).onHiddenChanged(fragment, hidden);
        }
    }

    /**
     * When the manager is destroyed only the tag is recorded, so later comparisons against it
     * still see the request.
     */
    private void showFragmentNow(int containerId, String fragTag) {
        Fragment newFragment = findFragment(fragTag);
        if (getFragmentManager().isDestroyed()) {
            tag = fragTag;
            return;
        }
        if (newFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (newFragment.isDetached()) {
                transaction.attach(newFragment);
            } else if (newFragment.isHidden()){
                transaction.show(newFragment);
            }  else if (!newFragment.isAdded()) {
                transaction.add(containerId, newFragment, String.valueOf(fragTag));
            }
            transaction.commitAllowingStateLoss();
            if (provider != null && provider instanceof SwitchCallback) {
                ((SwitchCallback) provider).onFragmentShown(newFragment);
            }
        }
        tag = fragTag;
    }

    private void sendShowMessage(int contentId, String fragTag) {
        android.os.Message message = new android.os.Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("containerId", contentId);
        bundle.putString("fragmentTag", fragTag);
        message.setData(bundle);
        // The delay is chosen for the current tag, and a show of the tag already current is never
        // delayed. For example, if delayFor returns 500, switching from the current tag to another
        // posts the message 500 ms later.
        long delay = getDelay();
        if (delay <= 0 || fragTag.equals(tag)) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * The manager is searched first so an added instance is reused; the provider is asked only
     * when the tag is not there.
     */
    public Fragment findFragment(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null && provider != null) {
            fragment = provider.getFragment(tag);
        }
        return fragment;
    }

    public Fragment getCurrentFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null && provider != null) {
            fragment = provider.getFragment(tag);
        }
        return fragment;
    }

    /**
     * The host fragment's child manager wins; the activity's manager is used only when no fragment
     * is set.
     */
    private FragmentManager getFragmentManager() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : null;
        return fragment != null ? fragment.getChildFragmentManager() : fm;
    }

    /**
     * Only a SwitchCallback provider can set a delay; any other provider, or none, gives 0.
     */
    private long getDelay() {
        return provider != null && provider instanceof SwitchCallback ? ((SwitchCallback) provider).delayFor(tag) : 0;
    }

    /**
     * Two helpers match when both have activities of the same class, or else both have host
     * fragments of the same class; with neither pair set on both, distinct objects never match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        FragmentHelper other = (FragmentHelper) obj;
        if (activity != null && other.activity != null) {
            if (activity.getClass() != other.activity.getClass())
                return false;
        } else if (fragment != null && other.fragment != null) {
            if (fragment.getClass() != other.fragment.getClass())
                return false;
        } else {
            return false;
        }
        return true;
    }

    public static final Creator<FragmentHelper> CREATOR = new Creator<FragmentHelper>() {
        @Override
        public FragmentHelper[] newArray(int size) {
            return new FragmentHelper[size];
        }

        @Override
        public FragmentHelper createFromParcel(Parcel source) {
            return new FragmentHelper(source);
        }
    };

    /**
     * Reads in the order writeToParcel writes: activity, fragment, provider, tag.
     */
    private FragmentHelper(Parcel in) {
        activity = (FragmentActivity) in.readParcelable(FragmentActivity.class.getClassLoader());
        fragment = (Fragment) in.readParcelable(Fragment.class.getClassLoader());
        provider = (FragmentProvider) in.readSerializable();
        tag = in.readString();
        // The handler is not parcelled, so a new one is made and messages queued on the old one do
        // not carry over.
        handler = createHandler();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable((Parcelable) activity, 0);
        // A fragment that is not Parcelable is written as null.
        out.writeParcelable(fragment instanceof Parcelable ? (Parcelable) fragment : null, 1);
        // A provider that is not Serializable is written as null, so after unparcelling
        // findFragment has no provider fallback.
        out.writeSerializable(provider instanceof Serializable ? (Serializable) provider : null);
        out.writeString(tag);
    }
}
