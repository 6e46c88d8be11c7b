// Stand-in for the game engine's script bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge):
// records and prints each script it is asked to evaluate.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> scripts = new ArrayList<>();

    /**
     * Evaluates the script in the engine: here it is recorded and printed.
     */
    public static void evalString(String script) {
        synchronized (scripts) {
            scripts.add(script);
        }
        System.out.println("[engine] eval: " + script);
    }

    /**
     * A copy of every script evaluated so far, oldest first.
     */
    public static List<String> getScripts() {
        synchronized (scripts) {
            return new ArrayList<>(scripts);
        }
    }
}
