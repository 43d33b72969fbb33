/*
 * Writes debug log lines under the single tag XBCtrl, so they can be filtered together.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public class LOG {
    public static void d(String msg) {
        Log.d("XBCtrl", msg);
    }
}
