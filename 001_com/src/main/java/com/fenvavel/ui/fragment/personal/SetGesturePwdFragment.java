/*
 * Screen where the signed-in user draws a new gesture pattern. Each finished stroke goes, with the
 * account uid, to a GesturePatternVerifier. The verifier's verdict colours the locker, the
 * indicator and the message text. When the drawing is cleared, the screen closes only if the
 * verifier reports both complete and verified; it then records in preferences that the gesture
 * password is on for this uid and registers a ScreenReceiver. The verifier and listener are set up
 * in onSetGesturePwd, which runs after view injection.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.receiver.ScreenReceiver;
import com.fenvavel.ui.view.pattern.GesturePatternVerifier;
import com.fenvavel.ui.view.pattern.PatternCellStyle;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.List;

public class SetGesturePwdFragment extends BaseFragment {

    @ViewInject(R.id.pattern_indicator_view)
    PatternIndicatorView patternIndicatorView;

    @ViewInject(R.id.pattern_lock_view)
    PatternLockerView patternLockerView;

    @ViewInject(R.id.text_msg)
    TextView textMsg;

    /**
     * Holds the verification state across strokes; the message, colour and finish checks all read
     * this one instance.
     */
    private GesturePatternVerifier patternHelper;
    /**
     * Read once in onCreateView from the account strategy; it keys both the verification and the
     * preference write.
     */
    private String uid;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar(R.string.gesture_password_set);
    }

    public static Fragment actionInstance(FragmentActivity fragmentActivity) {
        return new SetGesturePwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gesture_pwd, container, false);
        ViewHelper.inject(this, view);

        // uid is fetched before onSetGesturePwd so the first stroke can be verified against it.
        uid = BusinessManager.getAccountAuthStrategy().getUid();
        onSetGesturePwd();
        return view;
    }

    private void onSetGesturePwd() {
        // create hit cell view
        PatternCellStyle hitCell = new PatternCellStyle()
                .setHitColor(patternLockerView.getHitColor()) // hit color
                .setErrorColor(patternLockerView.getErrorColor()); // error color
        // The hit style takes its colours from the locker itself, so drawn cells match the view's
        // own hit and error colours.
        patternLockerView.setHitCellView(hitCell).build();

        //绘制圆点监听
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {

            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> ids) {

            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> ids) {
                // 密码是否正确
                boolean isPwd = isPatternOk(ids);

                // updateStatus and updateState take an error flag, hence the negation: a verified
                // pattern is drawn normally, a failed one in the error colour.
                view.updateStatus(!isPwd);
                patternIndicatorView.updateState(ids, !isPwd);

                // step3: update message
                updateMsg();

            }

            @Override
            public void onClear(PatternLockerView view) {
                // The result of the last completed stroke, already shown to the user, decides here
                // whether the screen closes.
                finishIfNeeded();
            }
        });

        textMsg.setText(R.string.gesture_password_draw);
        // Created before any drawing can reach the listener, so isPatternOk never sees it null.
        patternHelper = new GesturePatternVerifier();
    }

    private boolean isPatternOk(List<Integer> ids) {

        // step2: validate the path
        patternHelper.verify(ids, getActivity(), uid);

        // The result is read from the verifier's state after verify, not from a return value of
        // verify.
        return patternHelper.isVerified();

    }

    private void updateMsg() {

        // step4: update message
        textMsg.setText(patternHelper.getMessage());
        textMsg.setTextColor(patternHelper.isVerified() ? getResources().getColor(R.color.card_excp_repair_font)
                : getResources().getColor(R.color.color_red));
    }

    private void finishIfNeeded() {

        // Both flags are needed: a verified stroke that the verifier has not marked complete
        // leaves the user here to draw again.
        if (patternHelper.isComplete() && patternHelper.isVerified()) {
            popBackStack();
            // 设置手势密码打开
            BusinessManager.getPreferenceBusiness().haveSetGesturePwdOpen(uid, true);

            // 设置息屏
            ScreenReceiver screenReceiver = new ScreenReceiver();
            // init runs before registerReceiver, and both use getContext(), called after
            // popBackStack has been requested.
            screenReceiver.init(getContext());
            screenReceiver.registerReceiver(getContext(), screenReceiver);

        }
    }


}
