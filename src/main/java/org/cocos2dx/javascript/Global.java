package org.cocos2dx.javascript;

import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's shared state, read by XBCtrl. */
public class Global {
    public static Cocos2dxActivity App;
    public static FrameLayout FloatIcon;
    public static boolean InitSuc;
    public static String AppflyerData;
}
