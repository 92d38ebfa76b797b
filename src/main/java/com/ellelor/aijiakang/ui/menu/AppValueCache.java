/*
 * Keeps one process-wide HashMap behind a singleton that is made on the first getInstance call;
 * put adds or replaces the entry for any key, null included.
 */
package com.ellelor.aijiakang.ui.menu;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于记录APP数据缓存
 **/

public class AppValueCache {

    private static AppValueCache instance;

    private Map<Object , Object> cache = new HashMap<>();

    private AppValueCache() {}

    public static AppValueCache getInstance() {
        if (null == instance) {
            instance = new AppValueCache();
        }
        return instance;
    }

    public void put(Object key, Object value) {
        cache.put(key, value);
    }
}
