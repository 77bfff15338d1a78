/*
 * Gives each screen its layout and a handle on the application. onCreate shows the layout the
 * subclass names, then casts the application to IHotApplication, so the field stays null until
 * super.onCreate has run.
 */
package com.yc.ihot_mobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yc.ihot_mobile.IHotApplication;

/**
 * Base of the screens that show one layout and reach the device through the application.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The application, which owns the device connection and the listener dispatcher.
     */
    protected IHotApplication remoteConnection;

    /**
     * Called from onCreate before remoteConnection is assigned, so an implementation must not use
     * that field.
     */
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        remoteConnection = (IHotApplication) getApplication();
    }
}
