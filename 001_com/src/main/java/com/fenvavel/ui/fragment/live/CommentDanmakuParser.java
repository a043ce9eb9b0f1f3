package com.fenvavel.ui.fragment.live;

import android.graphics.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Turns the comment document built by DanmakuManager ("i" root, one "d" per comment with its
 * show time in the "time" attribute) into scrolling comments.
 */
public class CommentDanmakuParser extends BaseDanmakuParser {

	@Override
	protected IDanmakus b() {
		Danmakus danmakus = new Danmakus();
		if (mDataSource == null || !(mDataSource.data() instanceof Document)) {
			return danmakus;
		}
		NodeList items = ((Document) mDataSource.data()).getElementsByTagName("d");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			BaseDanmaku danmaku = mContext.v.a(1);
			danmaku.b = item.getTextContent();
			danmaku.e = Color.WHITE;
			danmaku.d(Long.parseLong(item.getAttribute("time")));
			danmakus.addItem(danmaku);
		}
		return danmakus;
	}
}
