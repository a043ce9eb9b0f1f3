// Stand-in for DanmakuFlameMaster's comment collection.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    void addItem(BaseDanmaku item);
}
