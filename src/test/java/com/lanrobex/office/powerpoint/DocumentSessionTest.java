/*
 * Runs a DocumentSession over a file on disk and checks what its status listener hears. The run
 * helper attaches a Recorder and starts the session. It then waits on the Recorder's latch for
 * either the ready or the exception callback, ends the session, and requires both the start and
 * the end callbacks. A minimal zip package reaches the ready state with progress at 10000, while a
 * plain text file ends in an IOException.
 */
package com.lanrobex.office.powerpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrobex.layout.DocumentContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentSessionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final class Recorder implements DocumentSessionStatusListener {
        /**
         * Counted down by both outcome callbacks, so await returns on success and on failure
         * alike.
         */
        final CountDownLatch outcome = new CountDownLatch(1);
        volatile boolean started, ended, ready;
        volatile Exception exception;
        /**
         * Starts at -1 so a test can tell "no progress report" apart from a report of 0.
         */
        volatile int lastProgress = -1;

        public void onSessionStarted() { started = true; }
        public void onSessionEnded() { ended = true; }
        public void onDocumentProgressChanged(int progress) { lastProgress = progress; }
        public void onDocumentReady() { ready = true; outcome.countDown(); }
        public void onDocumentException(Exception e) { exception = e; outcome.countDown(); }
    }

    private Recorder run(File file) throws Exception {
        // The second argument maps an id to a message text; every id gets the same text here.
        DocumentContext context = new DocumentContext(file, id -> "cannot open");
        DocumentSession session = new DocumentSession(context);
        Recorder recorder = new Recorder();
        session.listener = recorder;
        session.startSession();
        // A session that reports neither outcome within 60 seconds fails here instead of hanging
        // the build.
        assertTrue(recorder.outcome.await(60, TimeUnit.SECONDS));
        session.endSession();
        assertTrue(recorder.started && recorder.ended);
        return recorder;
    }

    @Test
    public void packageIsExtractedAndConvertedToTheReadyState() throws Exception {
        File file = folder.newFile("slides.pptx");
        // Only the content types part and a presentation part are written. Try-with-resources
        // closes the zip, so the whole archive is on disk before the session reads it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
            zip.write("<Types/>".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("ppt/presentation.xml"));
            zip.write("<presentation/>".getBytes("UTF-8"));
        }

        Recorder recorder = run(file);

        assertTrue(recorder.ready);
        assertNull(recorder.exception);
        assertEquals(10000, recorder.lastProgress);
    }

    @Test
    public void fileThatIsNoPackageEndsInTheExceptionState() throws Exception {
        File file = folder.newFile("notes.ppt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("just some text, not a document".getBytes("UTF-8"));
        }

        Recorder recorder = run(file);

        assertTrue(!recorder.ready);
        assertTrue(recorder.exception instanceof IOException);
    }
}
