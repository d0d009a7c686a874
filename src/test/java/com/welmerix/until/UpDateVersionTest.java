/*
 * Checks the update prompt that MainActivity shows after login against the test shop server. Each
 * test logs in as admin, sets HASCHECKUPDATA to false and starts MainActivity. The first test
 * accepts the offer and follows the download to notification 123 and a success toast. The second
 * serves a data file whose download address fails. The third serves a lower version and expects no
 * dialog. serveData swaps one text in the server's data file and restarts the server before the
 * login.
 */
package com.welmerix.until;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;
import com.welmerix.testsupport.TestServer;
import com.welmerix.yhdz.MainActivity;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpDateVersionTest extends AppTest {

    /**
     * Both statics are set after login and before MainActivity is built from the login's intent;
     * false here lets the update check run.
     */
    private void startMain() {
        Intent intent = shadowOf(login("admin", "123456")).getNextStartedActivity();
        MyApplication.HASCHECKUPDATA = false;
        MyApplication.tabindex = null;
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        startMain();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("一号店长,新版本更新提示", shadowOf(dialog).getTitle().toString());
        assertEquals("1.新增优惠券提醒 2.修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting on the content intent's action, not only on the notification, makes the check
        // pass once the install intent is in place.
        waitUntil(() -> {
            Notification n = shadowOf(manager).getNotification(123);
            return n != null && Intent.ACTION_VIEW.equals(shadowOf(n.contentIntent).getSavedIntent().getAction());
        });
        Notification done = shadowOf(manager).getNotification(123);
        assertEquals("开始升级", done.tickerText.toString());
        assertEquals("下载成功", message().getText().toString());
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file Uri, and the file it names must hold 102400 bytes.
        assertEquals(102400, new File(install.getData().getPath()).length());
    }

    @Test
    public void aFailedDownloadIsNotOfferedForInstall() throws Exception {
        serveData("File=yhdz-v2.apk", "File=yhdz~v2.apk"); // the file's address answers 404
        // serveData runs first, so the restarted server already holds the changed data when the
        // app asks.
        startMain();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast null check comes first because message() reads the latest toast's view.
        waitUntil(() -> ShadowToast.getLatestToast() != null && message() != null);
        assertEquals("下载失败", message().getText().toString());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(123));
    }

    @Test
    public void theInstalledVersionIsNotOffered() throws Exception {
        // With the data file's Version lowered from 2 to 1, the test expects no update dialog.
        serveData("Version=2", "Version=1");
        startMain();
        waitUntil(() -> !ShadowLog.getLogsForTag("jsonarry").isEmpty()); // the reply is read
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Looks up R.id.message in the latest toast's custom view; a toast must exist, and the result
     * is null when that view has no such child.
     */
    private static TextView message() {
        return (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
    }

    /**
     * Copies the checked-in data file to a temporary file with every occurrence of from replaced
     * by to, and restarts the server while shop.data names the copy. If from is absent,
     * String.replace leaves the text unchanged and the normal data is served without any error.
     * Clearing the property in finally keeps the next reset from seeing it. The temporary file is
     * deleted only when the JVM exits.
     */
    private void serveData(String from, String to) throws Exception {
        Path data = Files.createTempFile("shopdata", ".txt");
        data.toFile().deleteOnExit();
        Files.writeString(data, Files.readString(Paths.get("stubs/server/shopdata.txt")).replace(from, to));
        System.setProperty("shop.data", data.toString());
        try {
            server = TestServer.reset();
        } finally {
            System.clearProperty("shop.data");
        }
    }
}
