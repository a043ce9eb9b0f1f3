package com.fenvavel.client.event;

import java.sql.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

public class ArgMatcher {
    /**
     * Returns -1 if either array is null or the counts differ, and 0 when both are empty. Callers
     * invoke a method only for a score of 0 or more.
     */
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
                // Null, Collection and Map arguments score 0 without any check against the
                // declared parameter type.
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
                        c = bestMatchIndex(clses, obj.getClass());
                    }
                } else {
                    // 待扩展
                    c = 0;
                }
                if (c < 0 && c == i) {
                    return rs;
                }
            }
            rs = c;
        }
        return rs;
    }



    /** 在参数类型中查找匹配的索引，未找到时返回负数 **/
    private static int bestMatchIndex(Class<?>[] clses, Class<?> c) {
        return Arrays.binarySearch(clses, c, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareClasses((Class) lhs, (Class) rhs);
            }

            public int compareClasses(Class<?> lhs, Class<?> rhs) {
                if((lhs.isArray() && rhs.isArray()) || lhs instanceof Object || lhs.getName().equals(rhs.getName())) return 0;
                return -1;
            }
        });
    }
}
