// Stand-in for the cocos2d-x engine's Java-to-JS bridge (org.cocos2dx.lib, not available here).
package org.cocos2dx.lib;

import java.util.function.Consumer;

public class Cocos2dxJavascriptJavaBridge {
    /** Receives every string handed to the game's JS; replaceable by the example and tests. */
    public static volatile Consumer<String> sink = js -> { };

    public static void evalString(String js) {
        System.out.println("JS <- " + js);
        sink.accept(js);
    }
}
