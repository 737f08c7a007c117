// Stand-in for the native media engine's Java API (not in the tree): the microphone test's records and results, by slot.
package com.lorlator.mobile.audio.mictest;

import java.util.HashMap;

public class MicTestLog {
    public static final HashMap<Integer, Integer> records = new HashMap<Integer, Integer>();
    public static final HashMap<Integer, Integer> results = new HashMap<Integer, Integer>();

    public static void prepare() {
        records.clear();
        results.clear();
    }
}
