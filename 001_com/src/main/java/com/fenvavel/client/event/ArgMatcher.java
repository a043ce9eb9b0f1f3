/*
 * Scores whether an argument array fits a method's parameter types, which EventBus uses to choose
 * the interface methods to call. A score of zero or more means a match and -1 means none.
 */
package com.fenvavel.client.event;

import java.sql.Array;
import java.util.Collection;
import java.util.Map;

public class ArgMatcher {
    public static int matchScore(Object[] objs, Class<?>[] clses) {
        int rs = -1;
        if (objs == null || clses == null)
            return rs;
        // 无参数时视为匹配
        if (objs.length <= 0 && clses.length <= 0)
            return 0;
        if (objs.length - clses.length == 0) {
            int c = -1;
            for (int i = 0; i < objs.length; i++) {
                Object obj = objs[i];
                if (obj != null) {
                    if (obj instanceof Collection) {
                        // 待扩展
                        c = 0;
                    } else if (obj instanceof Map) {
                        // 待扩展
                        c = 0;
                    } else if (obj instanceof Array) {
                        // 待扩展
                        c = 0;
                    } else {
                        // The argument must fit its own parameter; a boxed value is left to invoke
                        // for a primitive parameter.
                        c = clses[i].isPrimitive() || clses[i].isInstance(obj) ? i : -1;
                    }
                } else {
                    // 待扩展
                    c = 0;
                }
                if (c < 0) {
                    return rs;
                }
            }
            // The score comes from the last argument: ('a', 5) against (String, int) gives 0 and
            // then 1, so 1, while a null or collection last argument gives 0. Arrays of different
            // lengths return -1.
            rs = c;
        }
        return rs;
    }

}
