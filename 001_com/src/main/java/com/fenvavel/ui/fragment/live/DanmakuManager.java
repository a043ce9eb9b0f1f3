/*
 * Turns camera comments into scrolling danmaku on a bound IDanmakuView through one shared
 * instance. bindPlayer stores the view and a configured DanmakuContext, loadComments snapshots a
 * comment list and prepares the player with a parser, and updateComments later feeds only comments
 * absent from the last snapshot through a background DanmakuLoadThread. Comments reach the library
 * as an XML document of timed entries that createParser reads. The view, context and parser live
 * in static fields that release clears, and the other public methods do nothing while no player is
 * bound.
 */
package com.fenvavel.ui.fragment.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import com.fenvavel.client.model.CamComment;
import com.fenvavel.client.model.CamCommentParent;
import com.fenvavel.client.util.LanguageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DanmakuManager {
    private static DanmakuManager instance;
    private static IDanmakuView player;
    private static DanmakuContext danmakuContext;
    private static BaseDanmakuParser parser;
    /**
     * Snapshot of the last list given to loadComments or updateComments, against which
     * updateComments finds comments not yet shown.
     */
    private List<CamCommentParent> parentComments = new ArrayList<CamCommentParent>();

    @SuppressLint("UseSparseArrays")
    private DanmakuManager() {
    }

    /**
     * Releases any earlier view and parser first, so rebinding never leaves the old player
     * running, then stores a fresh context with the view; returns this so loadComments can be
     * chained.
     */
    public DanmakuManager bindPlayer(Context context, IDanmakuView player) {
        release();
        // 滚动弹幕最大显示3行
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 3); // 滚动弹幕最大显示3行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        DanmakuContext danmakuContext = DanmakuContext.a();
        danmakuContext.a(-1, 4.0F)
                .a(false) // 是否启用合并重复弹幕
                .b(1.5f) // 设置弹幕滚动速度系数,只对滚动弹幕有效
                .a(1.2f)
                .b(60)
                .a(maxLinesPair) // 设置最大显示行数
                .b(overlappingEnablePair) // 设置防弹幕碰撞
                .a(40);

        this.danmakuContext = danmakuContext;
        this.player = player;
        return this;
    }

    /**
     * Lazily creates the one instance; the class-level lock plus the recheck inside it mean
     * concurrent first calls still create only one.
     */
    public static synchronized DanmakuManager getInstance() {
        if (instance == null) {
            synchronized (DanmakuManager.class) {
                if (instance == null) {
                    instance = new DanmakuManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("UseSparseArrays")
    public synchronized void loadComments(List<CamCommentParent> comments) {
        if (player != null) {
            parentComments = new ArrayList<CamCommentParent>(Arrays.asList(new CamCommentParent[comments.size()]));
            Collections.copy(parentComments, comments);
            parser = createParser(buildXml(parentComments));
            player.setCallback(new DrawHandler.Callback() {
                @Override
                public void a(BaseDanmaku danmaku) {
                }

                @Override
                public void a(DanmakuTimer danmakuTimer) {
                }

                @Override
                public void b() {
                    // Both callback bodies recheck player because release may have cleared it
                    // first.
                    if (player != null) {
                        player.start();
                    }
                }

                @Override
                public void a() {
                    if (player != null) {
                        player.seekTo((long) 0);
                    }
                }
            });
            player.prepare(parser, danmakuContext);
            player.showFPS(false);
            player.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * The new list goes to CommentListDiff as comments and the snapshot as excludes, so difference
     * keeps entries whose id matches none in the snapshot. The snapshot is then replaced. With
     * snapshot [A,B] and new list [B,C], only C is parsed and handed to a DanmakuLoadThread.
     */
    public synchronized void updateComments(List<CamCommentParent> comments) {
        if (player != null) {
            List<CamCommentParent> different = (List) new CommentListDiff<CamCommentParent>((List) comments, (List) parentComments).difference();
            parentComments = new ArrayList<CamCommentParent>(Arrays.asList(new CamCommentParent[comments.size()]));
            Collections.copy(parentComments, comments);
            if (different.size() > 0) {
                parser = createParser(buildXml(different));
                new DanmakuLoadThread(parser).start();
            }
        }
    }

    public synchronized void sendDanmaku(String origin) {
        if (player != null) {
            // Nothing is added if the factory returns null; otherwise the item carries the given
            // string, the player's current time and a yellow color.
            BaseDanmaku danmaku = danmakuContext.v.a(1);
            if (danmaku != null) {
                danmaku.b = origin;
                danmaku.l = 5;
                danmaku.m = 1;
                danmaku.d(player.getCurrentTime());
                danmaku.j = (danmakuContext.b().g() - 0.6F) * 16;
                danmaku.e = Color.YELLOW; // 字体颜色
                player.addDanmaku(danmaku);
            }
        }
    }

    /**
     * Can be called repeatedly. Each resource is freed only if present, and clearing the fields
     * makes later player checks fail until the next bindPlayer.
     */
    public synchronized void release() {
        if (player != null) {
            player.release();
        }
        if (parser != null) {
            parser.h();
        }
        danmakuContext = null;
        player = null;
        parser = null;
    }

    public synchronized void show() {
        if (player != null) {
            player.show();
        }
    }

    public synchronized void hide() {
        if (player != null) {
            player.hide();
        }
    }

    /**
     * Only called with a bound player, since it reads its current time T. Comments longer than 40
     * characters, or 140 when LanguageUtil reports Chinese, are skipped and add no time. Each kept
     * comment adds 800 + 10 per character, so contents of 20 and 5 characters get times T+1000 and
     * T+1850. Returns null if serializing fails.
     */
    private InputStream buildXml(List<CamCommentParent> comments) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try {
            builder = builderFactory.newDocumentBuilder();
        } catch (Exception e) {
            builder = null;
            e.printStackTrace();
        }
        Document doc = builder.newDocument();
        Element root = doc.createElement("i");
        doc.appendChild(root);
        long baseTime = player.getCurrentTime();
        int commentLength = 40;
        if (LanguageUtil.isChinese()) {
            commentLength = 140;
        }
        for (int i = 0; i < comments.size(); i++) {
            CamCommentParent parentComment = comments.get(i);
            Element child = doc.createElement("d");
            CamComment comment = parentComment.getCamComment();
            if (comment.getContent().length() <= commentLength) {
                child.appendChild(doc.createTextNode(comment.getContent()));
                baseTime += 800 + comment.getContent().length() * 10;
                child.setAttribute("time", baseTime + "");
                root.appendChild(child);
            }
        }
        InputStream is = null;
        try {
            // 完成xml文件的生成工作，创建DOMSource、StreamResult，通过TransformerFactory生成Transformer将DOMSource输出到StreamResult中。
            DOMSource source = new DOMSource(doc);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(os);
            StreamResult result = new StreamResult(writer);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(source, result);
            is = new ByteArrayInputStream(os.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * A null stream yields a parser whose b returns an empty Danmakus. An IllegalDataException
     * while loading is only printed, and CommentDanmakuParser still receives the loader's result.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        // 没有数据时使用空的弹幕解析器
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected IDanmakus b() {
                    return createDanmakus();
                }

                protected Danmakus createDanmakus() {
                    return new Danmakus();
                }
            };
        }

        BaseDanmakuParser commentParser = null;
        ILoader loader = DanmakuLoaderFactory.a(DanmakuLoaderFactory.a);
        try {
            loader.a(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        commentParser = new CommentDanmakuParser();
        commentParser.a(loader.a());
        return commentParser;
    }

    class DanmakuLoadThread extends Thread {
        private BaseDanmakuParser parser;

        public DanmakuLoadThread(BaseDanmakuParser parser) {
            this.parser = parser;
        }

        @Override
        public void run() {
            DanmakuContext context;
            // The context is read under the manager lock but parsed outside it, so other calls are
            // not blocked meanwhile; a null context means release ran.
            synchronized (DanmakuManager.this) {
                context = danmakuContext;
            }
            if (context == null) {
                return;
            }
            Danmakus lastest = (Danmakus) this.parser.a(context).a(context.b())
                    .a(this.parser.e()).f();
            if (lastest != null && lastest.a != null) {
                // Adding rechecks player under the lock, since release may have run during the
                // parse.
                synchronized (DanmakuManager.this) {
                    if (player == null) {
                        return;
                    }
                    for (BaseDanmaku danmaku : lastest.a) {
                        player.addDanmaku(danmaku);
                    }
                }
            }
        }
    }
}
