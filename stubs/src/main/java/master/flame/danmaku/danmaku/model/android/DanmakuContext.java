// Stand-in for DanmakuFlameMaster's settings, with the one-letter setters the code uses (each
// returns the context): a(style, value), a(merge duplicates), b(scroll speed factor),
// a(text scale), b(max on screen), a(max lines per type), b(overlapping per type), a(margin);
// a() creates one, b() is its displayer and v its comment factory (v.a(type) makes a comment).
package master.flame.danmaku.danmaku.model.android;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {

    public int styleType, maxOnScreen, margin;
    public float styleValue, scrollSpeedFactor = 1f, textScale = 1f;
    public boolean mergeDuplicates;
    public final Map<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
    public final Map<Integer, Boolean> overlapping = new HashMap<Integer, Boolean>();

    public final Factory v = new Factory();

    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float g() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    public DanmakuContext a(int style, float value) { styleType = style; styleValue = value; return this; }

    public DanmakuContext a(boolean merge) { mergeDuplicates = merge; return this; }

    public DanmakuContext b(float factor) { scrollSpeedFactor = factor; return this; }

    public DanmakuContext a(float scale) { textScale = scale; return this; }

    public DanmakuContext b(int max) { maxOnScreen = max; return this; }

    public DanmakuContext a(HashMap<Integer, Integer> lines) { maxLines.putAll(lines); return this; }

    public DanmakuContext b(HashMap<Integer, Boolean> overlap) { overlapping.putAll(overlap); return this; }

    public DanmakuContext a(int margin) { this.margin = margin; return this; }

    public IDisplayer b() {
        return displayer;
    }

    public static class Factory {
        public BaseDanmaku a(int type) {
            return new BaseDanmaku(type);
        }
    }
}
