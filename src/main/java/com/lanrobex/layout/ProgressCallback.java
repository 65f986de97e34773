package com.lanrobex.layout;

/**
 * What an ArchiveExtractor reports to its listener. Progress runs from 0 to 10000; finished comes
 * last, also after a cancel or an exception.
 */
public interface ProgressCallback {

    void onExtractStarted();

    void onExtractProgress(int value);

    void onExtractCancelled();

    void onExtractException(Exception e);

    void onExtractFinished();
}
