// Stand-in for DanmakuFlameMaster's parser base, with the one-letter members the code uses:
// a(data source) loads, a(context)/a(displayer)/a(timer) set up, c() the displayer, e() the timer,
// f() the parsed comments (parsed once by b()), h() releases.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;
    protected IDisplayer mDisp;
    protected DanmakuTimer mTimer = new DanmakuTimer();
    private IDanmakus danmakus;

    public BaseDanmakuParser a(IDataSource<?> source) { mDataSource = source; return this; }

    public BaseDanmakuParser a(DanmakuContext context) { mContext = context; return this; }

    public BaseDanmakuParser a(IDisplayer displayer) { mDisp = displayer; return this; }

    public BaseDanmakuParser a(DanmakuTimer timer) { mTimer = timer; return this; }

    public IDisplayer c() { return mDisp; }

    public DanmakuTimer e() { return mTimer; }

    public IDanmakus f() {
        if (danmakus == null) danmakus = b();
        return danmakus;
    }

    public void h() {
        mDataSource = null;
        danmakus = null;
    }

    protected abstract IDanmakus b();
}
