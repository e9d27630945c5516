/*
 * Application subclass that runs once per process before any activity starts: it records itself
 * for static lookup, installs the emoji provider, turns on StrictMode detection for threads and
 * the VM, and loads extra dex files.
 */
package com.talvavia.whatsmessage.Utils;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

public class App extends Application {
    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        EmojiManager.install(new IosEmojiProvider());
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .build());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load on
        // older devices.
        MultiDex.install(this);
    }
}
