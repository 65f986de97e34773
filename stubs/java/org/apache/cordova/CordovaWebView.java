/*
 * Stand-in for Apache Cordova's CordovaWebView: the page a plugin answers. engine.SystemWebView
 * implements it.
 */
package org.apache.cordova;

public interface CordovaWebView {
    /** Runs a JavaScript statement in the page, on the main thread. */
    void sendJavascript(String statement);
}
