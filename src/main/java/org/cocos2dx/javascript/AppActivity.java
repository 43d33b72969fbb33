/*
 * Starts the game's activity. It stores the activity and a float-icon container in Global, then
 * starts the SDK glue and tells it the main activity was created.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/** The game's start: sets up the shared state and the SDK. */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global must be filled before XBCtrl.init, because XBCtrl reads this state.
        Global.App = this;
        Global.FloatIcon = new FrameLayout(this);
        // A wrap-content frame is laid over the game view; a loaded float icon can be added into
        // it later.
        addContentView(Global.FloatIcon, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        XBCtrl.init(this);
        XBCtrl.onMainCreate();
    }

    @Override
    protected void onDestroy() {
        // The SDK hook runs before the engine's own teardown, while the activity is still alive.
        XBCtrl.onMainDestroy();
        super.onDestroy();
    }
}
