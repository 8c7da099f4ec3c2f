package org.zalrora.avatar3d;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application; it keeps the application context for classes that have none at hand (FeetApi,
 * MyChainKey).
 */
public class MyApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("TAGG", "MyApplication::onCreate");
        // This is the application context, which lives as long as the process, so keeping it in a
        // static field ties no activity to memory.
        MyApplication.appContext = getApplicationContext();
    }

    /**
     * Null until the application's onCreate has run.
     */
    public static Context getAppContext() {
        return MyApplication.appContext;
    }
}
