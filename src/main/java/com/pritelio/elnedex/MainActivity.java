/*
 * Hosts the Capacitor web app and owns the screen recorder that the SDK plugin reaches through
 * this activity.
 */
package com.pritelio.elnedex;

import android.os.Bundle;

import app.elnedex.sdk.ScreenRecord;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity
{
    ScreenRecord screenRecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Plugins are registered before super.onCreate, which builds the bridge.
        registerPlugin(SdkPlugin.class);
        screenRecord = new ScreenRecord(this, this);
        super.onCreate(savedInstanceState);
    }
}
