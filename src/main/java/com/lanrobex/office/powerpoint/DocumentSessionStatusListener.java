package com.lanrobex.office.powerpoint;

/**
 * What a DocumentSession tells its caller: the session started and ended, progress in 0..10000
 * (extraction fills 0..5000, conversion 5000..10000), and the one outcome, ready or failed.
 */
public interface DocumentSessionStatusListener {

    void onSessionStarted();

    void onSessionEnded();

    void onDocumentProgressChanged(int progress);

    void onDocumentReady();

    void onDocumentException(Exception e);
}
