/*
 * Robolectric tests for OverrideExample's launch-data forwarding and its local notifications. The
 * helper launch builds an activity. The helper post calls showLocalNotification and reads back
 * notification id 1 from the shadow NotificationManager, so a later post replaces an earlier one.
 * The deep-link tests read the UnityPlayer log tag, where the stub UnitySendMessage records each
 * message.
 */
package jp.Fenrano.rose;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OverrideExampleTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity launched with
     * an intent that carries no data.
     */
    private final OverrideExample activity = launch(new Intent());
    private final NotificationManager manager = activity.getSystemService(NotificationManager.class);

    private static OverrideExample launch(Intent intent) {
        return Robolectric.buildActivity(OverrideExample.class, intent).setup().get();
    }

    private Notification post(String title, String imageURL) {
        activity.showLocalNotification(title, "World", imageURL);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(title, notification.extras.getString(EXTRA_TITLE));
        return notification;
    }

    @Test
    public void launchDataGoesToTheGame() {
        // The extra pause and resume must not resend the launch URI: entry 0 must be the launch
        // data and entry 1 the newIntent URI, and a repeat would shift entry 1.
        Robolectric.buildActivity(OverrideExample.class, new Intent().setData(Uri.parse("rose://login?code=42")))
                .setup().pause().resume().pause().newIntent(new Intent().setData(Uri.parse("rose://new"))).resume();
        assertEquals("OASISCallbackReceiver.NativeDelegate: rose://login?code=42",
                ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        assertEquals("OASISCallbackReceiver.NativeDelegate: rose://new", ShadowLog.getLogsForTag("UnityPlayer").get(1).msg);
    }

    @Test
    public void noNewDataSendsNothing() {
        launch(new Intent().setData(Uri.parse("")));
        // Neither an empty URI nor a launch from history should be forwarded to the game.
        launch(new Intent().setData(Uri.parse("rose://old")).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
    }

    @Test
    public void notificationReplacesTheLast() {
        post("Old", "");
        Notification notification = post("Hello", "");
        assertNotNull(manager.getNotificationChannel("default"));
        assertEquals("World", notification.extras.getString(EXTRA_TEXT));
        assertEquals("jp.Fenrano.rose:drawable/icon_small",
                activity.getResources().getResourceName(notification.getSmallIcon().getResId()));
        assertEquals(0xFFFF0000, notification.color);
        assertEquals(FLAG_AUTO_CANCEL, notification.flags & FLAG_AUTO_CANCEL);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OverrideExample.class.getName(), tap.getComponent().getClassName());
        // The whole flag set is compared, so any other flag on the tap intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.getFlags());
    }

    @Test
    public void pictureOnlyWhenFetched() throws Exception {
        byte[] png = Files.readAllBytes(Path.of("src/main/res/drawable/icon_small.png"));
        // Port 0 lets the OS choose a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            e.sendResponseHeaders(200, png.length);
            e.getResponseBody().write(png);
            e.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        assertNotNull(post("Picture", url).extras.get(EXTRA_PICTURE));
        server.stop(0);
        // Once the server is stopped the fetch fails, and the notification must then have no style
        // template at all.
        assertNull(post("Closed", url).extras.get(EXTRA_TEMPLATE));
    }
}
