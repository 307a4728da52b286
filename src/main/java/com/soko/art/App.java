/*
 * Holds the running Application in a static field for c(), and reports wallpaper events to the
 * server as a form POST whose reply is never read.
 */
package com.soko.art;

import Config.Config_2;

import android.app.Application;

import com.koushikdutta.ion.Ion;

public class App extends Application {
    static App instance;

    public static App c() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, c() returns null.
        instance = this;
    }

    /**
     * Reports an event on a wallpaper (type 0: a download) to the server.
     */
    public void post(String id, int type) {
        Ion.with(this)
                .load("POST", Config_2.POSTURL)
                .setBodyParameter("id", id)
                .setBodyParameter("type", String.valueOf(type))
                .asString();
    }
}
