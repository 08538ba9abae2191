/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package com.selbetor;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
