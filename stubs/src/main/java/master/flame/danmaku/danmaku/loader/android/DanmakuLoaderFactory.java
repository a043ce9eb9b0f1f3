// Stand-in for DanmakuFlameMaster's loader factory; a is the tag of the XML ("bili") loader,
// a(tag) makes a loader whose data source is the parsed XML document.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

import org.w3c.dom.Document;

public class DanmakuLoaderFactory {

    public static final String a = "bili";

    public static ILoader a(String tag) {
        // Tags other than "bili" give null in this stub, while the library also makes an "acfun"
        // loader.
        if (!a.equals(tag)) {
            return null;
        }
        return new ILoader() {
            private IDataSource<Document> source;

            @Override
            public void a(InputStream stream) throws IllegalDataException {
                try {
                    // The stream is parsed into a DOM Document here, whereas the library's loader
                    // keeps the stream unparsed.
                    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
                    source = new IDataSource<Document>() {
                        @Override
                        public Document data() {
                            return doc;
                        }
                    };
                } catch (Exception e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<?> a() {
                return source;
            }
        };
    }
}
