package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/** Hands a JS statement to the engine. */
public class JSBC {
    public static void send(String js) {
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }
}
