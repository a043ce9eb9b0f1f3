// Stand-in for DanmakuFlameMaster's loaded comment data.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
