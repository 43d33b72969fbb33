// Stand-in for the cocos2d-x engine's game activity (org.cocos2dx.lib, not available here).
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    /** The engine runs this on its GL thread; here it is posted to the main looper. */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
