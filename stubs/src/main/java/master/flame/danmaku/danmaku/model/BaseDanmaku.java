// Stand-in for DanmakuFlameMaster's comment item, with the one-letter members the code uses:
// b text, e text colour, j text size, l padding, m priority, d(time) sets its time.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public final int type;
    public CharSequence b;
    public int e;
    public float j;
    public int l;
    public int m;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
