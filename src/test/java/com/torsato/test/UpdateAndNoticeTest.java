/*
 * Checks the notice and update dialogs that an init answer brings, and the download manager behind
 * updates. Each test sets server.initNotice or server.initUpdate before starting the game. The
 * update tests walk one chain of dialogs: tap update, confirm the mobile-data warning, wait until
 * the dialog offers install, tap it, then check the install intent the application starts.
 * downloadStates drives DownloadManager directly against a slow local HTTP server, so progress and
 * cancel can be caught mid-transfer.
 */
package com.torsato.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpServer;
import com.torsato.download.core.DownloadListener;
import com.torsato.download.core.DownloadManager;
import com.torsato.download.core.DownloadTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class UpdateAndNoticeTest extends GameHarness {

    @After
    public void clearInitAnswer() {
        // Resetting both answers after each test means init carries no notice or update unless a
        // test sets one.
        server.initNotice = null;
        server.initUpdate = null;
    }

    /**
     * The close button is the first ImageButton found depth-first in the dialog; its visibility
     * tells a forced update (GONE) from an optional one (VISIBLE).
     */
    private static View closeButton(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), ImageButton.class);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root itself included,
     * or null when none matches; overload resolution picks it over the text search whenever a
     * Class is passed.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        // Only a ViewGroup has children, so any other view ends the recursion.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theInitNoticeIsShownAndInitStillReachesUnity() throws Exception {
        server.initNotice = new JSONObject().put("type", 1).put("title", "维护公告").put("msg", "今晚十点维护");
        startInited();
        // The notice dialog is found by its message; the title is then looked up inside that same
        // dialog.
        Dialog notice = awaitDialog("今晚十点维护");
        assertNotNull(find(notice.getWindow().getDecorView(), "维护公告"));
        click(notice, "确定");
        assertTrue(!notice.isShowing());
    }

    @Test
    public void aForcedUpdateDownloadsAndInstallsAfterTheVendorWarning() throws Exception {
        // 200 * 1024 = 204800 zero bytes, the length the downloaded file is checked against below.
        server.files.put("game.apk", new byte[200 * 1024]);
        // Type 1 marks a forced update and dtype 0 a download inside the app; the query part keeps
        // this URL apart from the plain game.apk URL used by the browser test.
        server.initUpdate = new JSONObject().put("type", 1).put("msg", "发现新版本").put("dtype", 0)
                .put("url", server.base() + "/download/game.apk?forced");
        startInited();
        Dialog update = awaitDialog("立即更新");
        assertEquals(View.GONE, closeButton(update).getVisibility());
        click(update, "立即更新");
        // A second dialog warns about mobile data; the download starts only after it is confirmed.
        click(awaitDialog("检测到您当前的网络为移动流量，是否继续更新？"), "立即更新");
        // The download runs away from the test thread, so this polls until the update dialog shows
        // its install button.
        await("download", () -> find(update.getWindow().getDecorView(), "点击安装") != null);
        String url = server.base() + "/download/game.apk?forced";
        // The task is looked up by the same URL with an empty path; a length of 204800 shows the
        // whole body was written.
        assertEquals(200 * 1024, DownloadManager.getInstance().getTask(game, url, "").getFile().length());

        // With the maker set to HUAWEI, tapping install first shows a dialog that must be
        // confirmed; the other install tests get the intent straight away.
        ShadowBuild.setManufacturer("HUAWEI");
        click(update, "点击安装");
        click(awaitDialog("继续安装"), "继续安装");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer as a content URI under the app's file-provider
        // authority, not as a file path.
        assertEquals("com.lorvetia.libherosdkbridge.torsato.provider", install.getData().getAuthority());
    }

    @Test
    public void aLaterUpdateAtAnotherUrlDownloadsAndInstallsItsOwnFile() throws Exception {
        // The two files differ in content and length, so the second install can be told apart from
        // the first.
        server.files.put("v1.apk", new byte[]{1, 1});
        server.files.put("v2.apk", new byte[]{2, 2, 2});
        startInited();
        for (String name : new String[]{"v1.apk", "v2.apk"}) {
            server.initUpdate = new JSONObject().put("type", 0).put("msg", "发现新版本").put("dtype", 0)
                    .put("url", server.base() + "/download/" + name);
            // Restarting the game and calling init again makes the changed initUpdate answer be
            // read on the second pass.
            startGame();
            unity.init();
            Dialog update = awaitDialog("立即更新");
            click(update, "立即更新");
            click(awaitDialog("检测到您当前的网络为移动流量，是否继续更新？"), "立即更新");
            await("download", () -> find(update.getWindow().getDecorView(), "点击安装") != null);
            click(update, "点击安装");
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Reading the install URI through the content resolver shows each pass installs the
            // bytes of its own URL, not the file left over from v1.
            try (InputStream in = game.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(server.files.get(name), in.readAllBytes());
            }
        }
    }

    @Test
    public void aFileTheServerDoesNotHaveFailsAndOffersTheUpdateAgain() throws Exception {
        // missing.apk is absent from server.files, so the download fails.
        server.initUpdate = new JSONObject().put("type", 0).put("msg", "发现新版本").put("dtype", 0)
                .put("url", server.base() + "/download/missing.apk");
        startInited();
        Dialog update = awaitDialog("立即更新");
        assertEquals(View.VISIBLE, closeButton(update).getVisibility());
        click(update, "立即更新");
        click(awaitDialog("检测到您当前的网络为移动流量，是否继续更新？"), "立即更新");
        await("failure", () -> "下载失败，请重新下载.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the dialog offers the update button again instead of install.
        assertNotNull(find(update.getWindow().getDecorView(), "立即更新"));
    }

    @Test
    public void aBrowserUpdateOpensTheUrl() throws Exception {
        String url = server.base() + "/download/game.apk";
        // With dtype 1 nothing is downloaded; the URL goes to a VIEW intent started from the game
        // activity.
        server.initUpdate = new JSONObject().put("type", 0).put("msg", "发现新版本").put("dtype", 1).put("url", url);
        startInited();
        click(awaitDialog("立即更新"), "立即更新");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    /** Start, progress, cancel, and a finished file found at start. */
    @Test
    public void downloadStates() throws Exception {
        // Port 0 lets the system choose a free port, read back below through getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            // The declared length 1 << 20 = 1048576 equals 256 writes of 4096 bytes; with a 20 ms
            // sleep after each write the body takes over five seconds, leaving time to cancel
            // mid-transfer.
            exchange.sendResponseHeaders(200, 1 << 20);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 256; i++) {
                    out.write(new byte[4096]);
                    Thread.sleep(20);
                }
            } catch (Exception ignored) {
            }
        });
        slow.start();
        try {
            String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/big.apk";
            String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.apk").getPath();
            final List<String> events = new ArrayList<>();
            // The listener records event names in arrival order, so the first entry can be checked
            // to be the start.
            DownloadManager.getInstance().addListener(new DownloadListener() {
                public void onStart(DownloadTask task) {
                    events.add("start");
                }

                public void onProgress(DownloadTask task) {
                    events.add("progress");
                }

                public void onSuccess(DownloadTask task) {
                    events.add("success");
                }

                public void onFailed(DownloadTask task) {
                    events.add("failed");
                }

                public void onCancel(DownloadTask task) {
                    events.add("cancel");
                }
            });
            DownloadManager.getInstance().start(RuntimeEnvironment.getApplication(), url, path);
            // Waiting for a progress event makes the cancel below land during the transfer.
            await("progress", () -> events.contains("progress"));
            DownloadManager.getInstance().cancel(url);
            await("cancel", () -> events.contains("cancel"));
            assertEquals("start", events.get(0));
            DownloadTask task = DownloadManager.getInstance().getTask(RuntimeEnvironment.getApplication(), url, path);
            assertEquals(5, task.getStatus());
            // Cancelling leaves no file behind at the task's path.
            assertTrue(!task.getFile().exists());

            // An empty file at the path is enough for a fresh lookup to report the task completed,
            // so a file already present at start counts as finished.
            new File(path).createNewFile();
            assertTrue(DownloadManager.getInstance().getTask(RuntimeEnvironment.getApplication(), url, path).isCompleted());
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion fails.
            slow.stop(0);
        }
    }
}
