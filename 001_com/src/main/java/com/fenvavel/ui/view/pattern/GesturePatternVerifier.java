/*
 * Keeps the state of one gesture password session. verify takes a new pattern over two draws and
 * saves it per uid through the preference business, while validate compares a draw with the saved
 * pattern and counts failures. Cell ids are joined into a digit string for storing and comparing,
 * and each call sets a message that the caller shows alongside the flags it reads.
 */
package com.fenvavel.ui.view.pattern;

import android.content.Context;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.PreferenceApi;

import java.util.List;

/**
 * 手势密码: verify 设置新密码(画两遍一致即保存), validate 校验已保存的密码(最多 5 次)
 */
public class GesturePatternVerifier {

    private static final int MIN_CELLS = 4;
    private static final int MAX_TRIES = 5;

    private String message = "";
    private String firstPattern;
    private boolean verified;
    private boolean complete;
    private boolean ok;
    private int tries;

    /**
     * 设置手势密码: 第一遍记下, 第二遍与之一致时保存到 uid 的偏好
     */
    public void verify(List<Integer> ids, Context context, String uid) {
        complete = false;
        // A draw that is too short leaves firstPattern as it was, so a short second draw does not
        // drop the first.
        if (ids == null || ids.size() < MIN_CELLS) {
            verified = false;
            message = context.getString(R.string.gesture_password_too_short, MIN_CELLS);
            return;
        }
        String pattern = toPattern(ids);
        if (firstPattern == null) {
            firstPattern = pattern;
            verified = true;
            message = context.getString(R.string.gesture_password_again);
        } else if (firstPattern.equals(pattern)) {
            BusinessManager.getPreferenceBusiness().setGesturePwd(uid, pattern);
            verified = true;
            complete = true;
            message = context.getString(R.string.gesture_password_done);
        } else {
            // A mismatch drops the first draw, so the user starts over from the first of the two
            // draws.
            firstPattern = null;
            verified = false;
            message = context.getString(R.string.gesture_password_mismatch);
        }
    }

    /**
     * 校验已保存的手势密码, 错误 5 次后结束
     */
    public void validate(List<Integer> ids, Context context, String uid) {
        PreferenceApi preference = BusinessManager.getPreferenceBusiness();
        ok = ids != null && toPattern(ids).equals(preference.getGesturePwd(uid));
        if (ok) {
            message = "";
            return;
        }
        tries++;
        // With 5 tries, the first failure shows 4 left; the fifth shows the locked text, after
        // which isFinished is true.
        message = tries < MAX_TRIES
                ? context.getString(R.string.gesture_password_wrong, MAX_TRIES - tries)
                : context.getString(R.string.gesture_password_locked);
    }

    private static String toPattern(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            sb.append(id);
        }
        return sb.toString();
    }

    public String getMessage() {
        return message;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isFinished() {
        return ok || tries >= MAX_TRIES;
    }
}
