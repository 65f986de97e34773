/*
 * Stand-in for Apache Cordova's CordovaInterface: what a plugin reaches of its host activity.
 * PluginManager implements it.
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();

    boolean hasPermission(String permission);

    /** The answer arrives in plugin.onRequestPermissionResult(requestCode, ...). */
    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);
}
