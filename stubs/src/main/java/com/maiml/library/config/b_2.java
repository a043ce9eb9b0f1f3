// Stand-in for BaseItemLayout's row configuration, under the name and one-letter setters the
// code uses. Sizes are in dp; rows are addressed by position.
package com.maiml.library.config;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public List<String> titles = new ArrayList<String>();
    public Mode mode = Mode.ARROW;
    public final SparseArray<Mode> modes = new SparseArray<Mode>();
    public final SparseIntArray heights = new SparseIntArray();
    public final SparseIntArray marginTops = new SparseIntArray();
    public final SparseIntArray lineInsets = new SparseIntArray();
    public final SparseIntArray titleColorRes = new SparseIntArray();
    public final SparseIntArray switchStates = new SparseIntArray();
    public final SparseArray<String> rightTexts = new SparseArray<String>();
    public final SparseArray<Drawable> rightImages = new SparseArray<Drawable>();
    public final SparseIntArray rightImageRes = new SparseIntArray();
    public final SparseBooleanArray arrowHidden = new SparseBooleanArray();
    public int switchTrackRes, switchThumbRes, endPadding = 16, backgroundRes;

    /** Row titles; their count is the number of rows. */
    public b_2 a(List<String> titles) { this.titles = titles; return this; }

    /** Mode of every row without its own. */
    public b_2 a(Mode mode) { this.mode = mode; return this; }

    public b_2 a(int pos, Mode mode) { modes.put(pos, mode); return this; }

    /** Row height. */
    public b_2 a(int pos, int heightDp) { heights.put(pos, heightDp); return this; }

    /** Hides the row's arrow; the row stays (UserInfoFragment sets it on its log-out row in the overseas version,
     *  whose overseas log-out branch only that row reaches). */
    public b_2 a(int pos, boolean noArrow) { arrowHidden.put(pos, noArrow); return this; }

    /** Image beside the right text (null for none); replaces an image set by resource. */
    public b_2 a(int pos, Drawable image) { rightImages.put(pos, image); rightImageRes.delete(pos); return this; }

    /** Switch images: bottom (track), frame, mask, pressed and normal (thumb). */
    public b_2 a(int bottom, int frame, int mask, int pressed, int normal) {
        switchTrackRes = bottom;
        switchThumbRes = normal;
        return this;
    }

    /** Left inset of the row's bottom line. */
    public b_2 b(int pos, int insetDp) { lineInsets.put(pos, insetDp); return this; }

    /** Right text. */
    public b_2 b(int pos, String text) { rightTexts.put(pos, text); return this; }

    /** Hides the row's arrow. */
    public b_2 b(int pos, boolean noArrow) { arrowHidden.put(pos, noArrow); return this; }

    /** Switch state, 1 = on. */
    public b_2 c(int pos, int state) { switchStates.put(pos, state); return this; }

    /** Image beside the right text, by resource (-1 for none); replaces an image set as Drawable. */
    public b_2 d(int pos, int resId) { rightImageRes.put(pos, resId); rightImages.remove(pos); return this; }

    /** Space above the row. */
    public b_2 e(int pos, int marginDp) { marginTops.put(pos, marginDp); return this; }

    /** Title colour, by colour resource. */
    public b_2 f(int pos, int colorRes) { titleColorRes.put(pos, colorRes); return this; }

    /** Padding at the end (right) of every row. */
    public b_2 j(int paddingDp) { endPadding = paddingDp; return this; }

    /** Background of every row, by drawable resource. */
    public b_2 k(int resId) { backgroundRes = resId; return this; }

    /** The row's right text. */
    public String p(int pos) { return rightTexts.get(pos, ""); }

    public Mode modeOf(int pos) { return modes.get(pos, mode); }
}
