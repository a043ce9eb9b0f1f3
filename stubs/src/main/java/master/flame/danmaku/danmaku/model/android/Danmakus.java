// Stand-in for DanmakuFlameMaster's comment list, ordered by time; a is the list.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

    public final List<BaseDanmaku> a = new ArrayList<BaseDanmaku>();

    @Override
    public void addItem(BaseDanmaku item) {
        int i = a.size();
        while (i > 0 && a.get(i - 1).getTime() > item.getTime()) i--;
        a.add(i, item);
    }
}
