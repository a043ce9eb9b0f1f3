// Stand-in for DanmakuFlameMaster's comment loader: a(stream) loads, a() is the data source.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    void a(InputStream stream) throws IllegalDataException;

    IDataSource<?> a();
}
