/*
 * Application subclass whose base-context hook only passes the context to the superclass, adding
 * nothing.
 */
package com.valnofen.AigoPm25Map.air.ui.application;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
