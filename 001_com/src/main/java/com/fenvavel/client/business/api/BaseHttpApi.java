package com.fenvavel.client.business.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the static HTTP wrappers. Each subclass holds its service in an @Inject static field,
 * filled by ApiEngine.init.
 */
public class BaseHttpApi {

	/**
	 * Request parameters from name, value pairs.
	 */
	protected static Map<String, Object> params(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
