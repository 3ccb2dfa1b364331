/*
 * Application subclass that stores itself in a static field during onCreate, so code that has no
 * Context can reach it.
 */
package com.soltano.bang.presenter;

import android.app.Application;

public class KJApplication extends Application {
    private static KJApplication instance;

    public static KJApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
