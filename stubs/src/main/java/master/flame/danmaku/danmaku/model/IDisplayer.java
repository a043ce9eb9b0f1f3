// Stand-in for DanmakuFlameMaster's display metrics; g() is the density.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float g();
}
