/*
 * Starts DownloadService through Robolectric's ServiceController with the MSG commands the app's
 * screens send. It records in heard everything a ProgressReveiver, registered for the "progress"
 * broadcast, passes to its ReceiverListener. listen signs in and registers that receiver before
 * each test, and stop shuts any HTTP server the test opened and clears shared preferences. The
 * pause-and-resume test serves a zip package from a local HttpServer that honours Range requests.
 * On the first ranged request, that server holds back everything after the first 16384 bytes until
 * a latch is released, so the pause lands mid-transfer. The test then checks the saved
 * DownloadInfoDAO record, the unpacked file and the removal of the record after success.
 */
package com.zennomex.hrms.download;

import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.sun.net.httpserver.HttpServer;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.receiver.ReceiverListener;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** DownloadService as the app screens start it, heard through ProgressReveiver as they hear it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the screen's ReceiverListener was told, e.g. "show m102", "progress m102 40", "success m102". */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Created on the first command and reused, so pause and resume reach the same service instance
     * as the download.
     */
    private ServiceController<DownloadService> service;
    /**
     * Set only by the test that needs its own server. stop checks it for null.
     */
    private HttpServer slowSource;

    @Before
    public void listen() throws Exception {
        server();
        signedInAs("zhaoliu", "Zl123456");
        app.registerReceiver(new ProgressReveiver(new ReceiverListener() {
            public ApplicationBean getAppicationBeanByMenuId(String id) {
                // The listener returns no bean for any id. Only the callbacks recorded below
                // matter to these tests.
                return null;
            }

            public void dismissProgressBar(String id) {
                heard.add("dismiss " + id);
            }

            public void showProgressBar(String id) {
                heard.add("show " + id);
            }

            public void updateProgress(String id, int progress) {
                heard.add("progress " + id + " " + progress);
            }

            public void onSuccess(String id) {
                heard.add("success " + id);
            }

            public void onFail(String id) {
                heard.add("fail " + id);
            }

            public void onDownloadPause(String id) {
                heard.add("pause " + id);
            }
        }), new IntentFilter("progress"));
    }

    @After
    public void stop() {
        if (slowSource != null) {
            slowSource.stop(0);
        }
        SharedPreferenceUtils.clearSharedPreference();
    }

    @Test
    public void pauseKeepsTheRecordAndResumeFinishesFromWhereItStopped() throws Exception {
        final byte[] zip = bigPackage();
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free loopback port, which is read back when the package
        // URL is built.
        slowSource = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool keeps a response blocked on the latch from stopping other requests, such
        // as the one the resume sends, from being served.
        slowSource.setExecutor(Executors.newCachedThreadPool());
        slowSource.createContext("/pkg/m900.zip", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // A header such as "bytes=16384-" gives 16384: the first six characters are skipped
            // and the number ends at the dash. With no header the whole file is sent.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            byte[] part = Arrays.copyOfRange(zip, from, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                // A ranged request gets 206 and an unranged one 200. In both cases the declared
                // length is that of the part actually sent.
                ex.sendResponseHeaders(range == null ? 200 : 206, part.length);
                // Only a ranged request from offset 0 is held back. A later ranged request, such
                // as the resume's, gets its whole part at once.
                if (range != null && from == 0) {
                    // the first part now, the rest only when the test lets it go
                    out.write(part, 0, 16384);
                    out.flush();
                    // Waits at most 20 seconds, so a test that never counts down cannot hang the
                    // server thread forever.
                    release.await(20, TimeUnit.SECONDS);
                    out.write(part, 16384, part.length - 16384);
                } else {
                    out.write(part);
                }
            } catch (Exception ignored) {
                // the app hung up (a probe for the length, or a pause)
            } finally {
                // Closing the exchange in finally ends the response even when the app hung up
                // mid-write.
                ex.close();
            }
        });
        slowSource.start();
        ApplicationBean bean = app("m900", "大文件", "http://127.0.0.1:" + slowSource.getAddress().getPort() + "/pkg/m900.zip");

        command(1, bean);
        // The 20 percent mark can be reached from the first 16384 bytes alone, while the rest is
        // still held back.
        waitUntil("progress", () -> heard.contains("progress m900 20"));
        command(2, bean);
        // Releasing the latch only after the pause lets the blocked write finish or fail once the
        // app has stopped reading.
        release.countDown();
        waitUntil("the pause", () -> heard.contains("pause m900"));
        // The download record is looked up by the package URL.
        FileInfo record = new DownloadInfoDAO(app).get(bean.getMenuResource()).get(0);
        // The test expects status -1 on the kept record after a pause.
        assertEquals(-1, record.getStatus());
        assertEquals(zip.length, record.getLength());
        // The bytes saved so far lie strictly between none and the full length. The message shows
        // both numbers if this fails.
        assertTrue(record.getNow() + " of " + zip.length, record.getNow() > 0 && record.getNow() < zip.length);
        assertFalse(record.getDownloadid().isEmpty());

        // the user taps resume once the paused transfer has let go (a resume while it winds down is ignored)
        waitUntil("the paused transfer to stop", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().equals(Download.class.getName() + "$DownloadThread")));
        // The resume is sent only once no thread of Download's DownloadThread class is left,
        // matched by class name.
        command(3, bean);
        waitUntil("the download's end", () -> heard.contains("success m900") || heard.contains("fail m900"));
        assertTrue(heard.toString(), heard.contains("success m900"));
        // The unpacked data.bin must equal the entry inside the served zip byte for byte.
        assertArrayEquals(entry(zip, "data.bin"),
                Files.readAllBytes(new File(app.getFilesDir(), "www/m900/data.bin").toPath()));
        // After success the download record is gone.
        assertTrue(new DownloadInfoDAO(app).get(bean.getMenuResource()).isEmpty());
    }

    /** The start request the app's screens send: MSG 1 download, 2 pause, 3 resume, with the app. */
    private void command(int msg, ApplicationBean bean) {
        Intent intent = new Intent(app, DownloadService.class).putExtra("MSG", msg).putExtra("ApplicationBean", bean);
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, intent).create();
        }
        // The command number doubles as the start id. Each call delivers the new intent to the
        // existing service.
        service.withIntent(intent).startCommand(0, msg);
    }

    private static ApplicationBean app(String id, String name, String url) {
        ApplicationBean bean = new ApplicationBean();
        bean.setMenuId(id);
        bean.setMenuName(name);
        // LOCAL type with index.html as the local path, so the package is unpacked under
        // files/www/<menu id>.
        bean.setMenuType("LOCAL");
        bean.setMenuVersion("1.0.0");
        bean.setMenuLocalPath("index.html");
        bean.setMenuResource(url);
        return bean;
    }

    /** An app package of about 64 KB: its page and a block of data. */
    private static byte[] bigPackage() throws Exception {
        byte[] data = new byte[64 * 1024];
        // A fixed seed gives the same bytes on every run. Random bytes hardly compress, so the zip
        // stays near 64 KB.
        new Random(7).nextBytes(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><body>大文件</body></html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("data.bin"));
            zip.write(data);
        }
        return bytes.toByteArray();
    }

    private static byte[] entry(byte[] zip, String name) throws Exception {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Reads until read returns -1 at the end of the entry, since the loop only
                    // continues while read returns more than 0.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        }
        // An entry that is not in the zip fails the test with its name.
        throw new AssertionError(name);
    }
}
