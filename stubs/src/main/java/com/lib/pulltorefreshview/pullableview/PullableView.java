// Stand-in for the pull-to-refresh library's content contract: whether the content is at its
// top (may be pulled down) or at its end (may be pulled up).
package com.lib.pulltorefreshview.pullableview;

public interface PullableView {
    boolean canPullDown();

    boolean canPullUp();
}
