/*
 * Stand-in for the game's native (C++) side: the one log that every shadowed native call writes
 * to, as "name(arg, arg)", so that tests and the start can read what reached the game.
 */
package org.cocos2dx.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeLog {

    private static final List<String> calls = new ArrayList<String>();

    public static synchronized void record(String name, Object... args) {
        String call = name + "(" + Arrays.toString(args).replaceAll("^\\[|\\]$", "") + ")";
        calls.add(call);
        System.out.println("native: " + call + " on " + Thread.currentThread().getName());
    }

    public static synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
