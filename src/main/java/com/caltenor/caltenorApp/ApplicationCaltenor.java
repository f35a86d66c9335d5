/*
 * Application subclass that, at process start, keeps the application context for getContext and
 * installs a process-wide Calligraphy default font, with the fontPath attribute letting a view
 * name another font; the configuration and low-memory callbacks only defer to the superclass.
 */
package com.caltenor.caltenorApp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationCaltenor extends Application {

    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();


        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Vision.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }
}
