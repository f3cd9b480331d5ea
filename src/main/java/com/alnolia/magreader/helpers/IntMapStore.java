/*
 * Synchronized int-to-int map whose get returns 0 for an absent key, so a stored 0 and a missing
 * key look the same.
 */
package com.alnolia.magreader.helpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IntMapStore {
    private final Map<Integer, Integer> map =
            Collections.synchronizedMap(new HashMap<Integer, Integer>());

    public void put(int k, int v) { map.put(k, v); }

    public int get(int k) {
        return map.containsKey(k) ? map.get(k) : 0;
    }
}
