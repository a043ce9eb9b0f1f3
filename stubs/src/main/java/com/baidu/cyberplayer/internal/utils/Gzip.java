// Stand-in for the cyberplayer SDK's gzip helper.
package com.baidu.cyberplayer.internal.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gzip {
	public static byte[] compress(String data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(data.getBytes("UTF-8"));
		out.close();
		return bytes.toByteArray();
	}

	/** The entity's content unzipped, or null when it is not gzip-encoded. */
	public static InputStream getGzipInputStream(HttpEntity entity) throws IOException {
		Header encoding = entity.getContentEncoding();
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			return new GZIPInputStream(entity.getContent());
		}
		return null;
	}
}
