// Stand-in for PatternLocker's listener: a pattern starts, grows, is complete (finger up), and
// is cleared again.
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitIds);

    void onComplete(PatternLockerView view, List<Integer> hitIds);

    void onClear(PatternLockerView view);
}
