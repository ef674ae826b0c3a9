/*
 * Exposes to JavaScript, under the name SDK, an echo call plus calls that check permission for,
 * start, poll and stop screen recording. Each recording call casts the host activity to
 * MainActivity and forwards to its shared screenRecord, so these calls need that activity with its
 * recorder already built in onCreate. Every call answers with a JSObject through resolve.
 */
package com.pritelio.elnedex;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "SDK")
public class SdkPlugin extends Plugin {

    Runnable runnable;

    @PluginMethod
    public void echo(PluginCall call) {
        String value = call.getString("value");

        JSObject ret = new JSObject();
        ret.put("value", value);
        call.resolve(ret);
    }

    @PluginMethod
    public void checkPermission(PluginCall call) {
        // The recorder's check, called with true, is handed back to JavaScript as success.
        Boolean isSuccess = ((MainActivity)getActivity()).screenRecord.checkPermission(true);

        JSObject ret = new JSObject();
        ret.put("success", isSuccess);
        call.resolve(ret);
    }

    @PluginMethod
    public void startScreenRecoding(PluginCall call) {
        ((MainActivity)getActivity()).screenRecord.startRecording();

        JSObject ret = new JSObject();
        ret.put("success", true);
        call.resolve(ret);
    }

    @PluginMethod
    public void statusScreenRecoding(PluginCall call) {
        String status = ((MainActivity)getActivity()).screenRecord.recordStatus();
        JSObject ret = new JSObject();
        ret.put("status", status);
        call.resolve(ret);
    }

    @PluginMethod
    public void stopScreenRecoding(PluginCall call) {
        // Stopping yields a file string, returned next to a fixed success flag.
        String file = ((MainActivity)getActivity()).screenRecord.stopRecording();

        JSObject ret = new JSObject();
        ret.put("success", true);
        ret.put("file", file);
        call.resolve(ret);
    }
}
