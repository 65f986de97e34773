/*
 * Opens the collections screen from the "me" tab after signing in, then taps collected files by
 * their collect id. For a document, the test checks the tap's intent to TBSFileReaderActivity. It
 * then runs that reader's download directly through DownLoadUtil. For a picture,
 * GifPreViewActivity downloads the file itself. In both cases the downloaded bytes are compared
 * with what the server serves for the same URL. A download counts as done once DownLoadFileDao has
 * recorded the collect id and the latest dialog is no longer showing. freshApp runs before and
 * after each test.
 */
package com.zennomex.hrms.tbs;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.MeTabScreens.meTab;
import static com.zennomex.hrms.testing.MeTabScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.GifPreViewActivity;
import com.zennomex.hrms.activity.HCCollectionActivity;
import com.zennomex.hrms.bean.HCCollectionBean;
import com.zennomex.hrms.testing.MeTabScreens;
import com.zennomex.hrms.utils.DownLoadUtil;
import com.zennomex.hrms.utils.okhttpforglide.DownLoadFileDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** A collected file opened from "我的收藏": downloaded once, recorded, and shown by its viewer. */
@RunWith(RobolectricTestRunner.class)
public class CollectedFileTest {

    @Before
    @After
    public void freshApp() {
        MeTabScreens.freshApp();
    }

    private static HCCollectionActivity collections() {
        // Taps the collection entry of the me tab and waits until the list's inner adapter has at
        // least one item.
        meTab(signIn("zhangsan", "Zs123456")).getRootView().findViewById(R.id.rlt_collection).performClick();
        final HCCollectionActivity collections = follow(HCCollectionActivity.class);
        waitUntil("the collections", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wrapped(collections).getCount() > 0;
            }
        });
        return collections;
    }

    private static android.widget.ListAdapter wrapped(HCCollectionActivity collections) {
        ListView list = (ListView) collections.findViewById(R.id.hc_list_view);
        // The ListView wraps its adapter because it has header views; items are read from the
        // inner adapter so that index 0 is the first collection.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the collected file with this collect id and returns its bean. */
    private static HCCollectionBean open(HCCollectionActivity collections, String collectId) {
        ListView list = (ListView) collections.findViewById(R.id.hc_list_view);
        // Throws AssertionError when no item has the collect id, so a missing entry fails the test
        // here.
        for (int i = 0; i < wrapped(collections).getCount(); i++) {
            HCCollectionBean bean = (HCCollectionBean) wrapped(collections).getItem(i);
            if (collectId.equals(bean.getCollectId())) {
                // The header count is added to get the list's own position: with one header, item
                // 0 is clicked at position 1.
                int position = list.getHeaderViewsCount() + i;
                // performItemClick needs a row view, so one is built from the outer adapter at
                // that position.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return bean;
            }
        }
        throw new AssertionError("no collection " + collectId);
    }

    private static File downloaded(android.content.Context context, String name) {
        // The folder the download is expected to use, under the app's external downloads
        // directory.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "hcCollect/" + name);
    }

    private static void waitForDownload(final android.content.Context context, final String collectId) {
        waitUntil("the download of " + collectId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Both conditions are needed: the id recorded, and the latest dialog, if any,
                // closed.
                return new DownLoadFileDao(context).isExist(collectId) && (dialog == null || !dialog.isShowing());
            }
        });
    }

    private static byte[] served(String url) throws Exception {
        // Reads the whole body at the URL in 4096-byte chunks, for a byte-by-byte comparison with
        // the file on disk.
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The tap starts the reader with the file's address, id and type. The reader itself can't be
     * shown here: the served TBS SDK's TbsReaderView constructor always throws ("Current SDK not
     * support TbsReaderView."), so TBSFileReaderActivity stops in onCreate. Its download is run
     * as the reader runs it.
     */
    @Test
    public void aCollectedDocumentIsHandedToTheReaderAndDownloadedOnce() throws Exception {
        HCCollectionActivity collections = collections();
        HCCollectionBean bean = open(collections, "c002");
        Intent reader = started(TBSFileReaderActivity.class);
        assertEquals(bean.getUrl(), reader.getStringExtra("FILE_URL"));
        assertEquals("c002", reader.getStringExtra("COLLECT_ID"));
        assertEquals("txt", reader.getStringExtra("FILE_TYPE"));

        // A one-element array lets the listener report the path or the failure.
        final String[] path = new String[1];
        DownLoadUtil.OnDownloadListener listener = new DownLoadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                path[0] = filePath;
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // A failure is stored as text, so the later File check fails on a path that shows
                // the exception.
                path[0] = "failed: " + e;
            }
        };
        String dir = collections.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/hcCollect";
        // Arguments are URL, target folder, suffix ".txt" and the collect id as the file name.
        DownLoadUtil.get(collections).download(bean.getUrl(), dir, ".txt", "c002", listener);
        waitForDownload(collections, "c002");
        File file = new File(path[0]);
        // The name is the collect id, a dot, then the suffix, which already starts with a dot:
        // "c002" and ".txt" give "c002..txt".
        assertEquals(downloaded(collections, "c002..txt"), file);
        assertTrue(java.util.Arrays.equals(served(bean.getUrl()), Files.readAllBytes(file.toPath())));

        // Once recorded, the file is handed back at once, without another download.
        path[0] = null;
        DownLoadUtil.get(collections).download(bean.getUrl(), dir, ".txt", "c002", listener);
        // Once the id is recorded, the listener is expected to be called inside this call, so the
        // path is already set when it returns.
        assertEquals(file.getPath(), path[0]);
    }

    @Test
    public void aCollectedPictureIsDownloadedAndShown() throws Exception {
        HCCollectionActivity collections = collections();
        HCCollectionBean bean = open(collections, "c004");
        GifPreViewActivity preview = follow(GifPreViewActivity.class);
        waitForDownload(preview, "c004");
        // The path is taken from the download record rather than built by hand.
        File file = new File(new DownLoadFileDao(preview).getDownloadFilePath("c004"));
        assertTrue(java.util.Arrays.equals(served(bean.getUrl()), Files.readAllBytes(file.toPath())));
        // The preview's scroll view is expected to be visible once the picture has been
        // downloaded.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.gif_preview_scrollview).getVisibility());
    }
}
