// Stand-in for the swipe menu of one list row; a(item) adds an item.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
