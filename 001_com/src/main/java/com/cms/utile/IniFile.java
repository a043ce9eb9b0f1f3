package com.cms.utile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * An INI text read whole: "[section]" lines open sections, "key=value" lines fill them, lines
 * starting with ';' or '#' are comments.
 */
public class IniFile {
	private final Map<String, Map<String, Object>> mSections = new HashMap<String, Map<String, Object>>();

	public IniFile(InputStream is) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		Map<String, Object> cur = null;
		for (String line; (line = r.readLine()) != null; ) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				cur = new HashMap<String, Object>();
				mSections.put(line.substring(1, line.length() - 1).trim(), cur);
			} else if (cur != null && line.indexOf('=') > 0) {
				int i = line.indexOf('=');
				cur.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
	}

	/** The value of key in section, or null. */
	public Object get(String section, String key) {
		Map<String, Object> s = mSections.get(section);
		return s == null ? null : s.get(key);
	}
}
