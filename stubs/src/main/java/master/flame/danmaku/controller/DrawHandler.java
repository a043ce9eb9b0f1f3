// Stand-in for DanmakuFlameMaster's draw handler callbacks: b() prepared, a(timer) clock update,
// a(danmaku) a comment shown, a() drawing finished.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void b();

        void a(DanmakuTimer timer);

        void a(BaseDanmaku danmaku);

        void a();
    }
}
