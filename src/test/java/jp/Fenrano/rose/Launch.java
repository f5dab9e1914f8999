/*
 * Runs the app from the command line under Robolectric, driven by system properties. It starts
 * OverrideExample with a launcher intent whose data URI comes from property data, with logs sent
 * to standard output. If title is set, it posts a local notification, then prints it, its extras
 * and its small icon's resource name.
 */
package jp.Fenrano.rose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse(System.getProperty("data", ""))).addCategory(Intent.CATEGORY_LAUNCHER);
        OverrideExample activity = Robolectric.buildActivity(OverrideExample.class, intent).setup().get();
        if (System.getProperty("title") != null) {
            activity.showLocalNotification(System.getProperty("title"), System.getProperty("message"), System.getProperty("image", ""));
            // Id 1 is the id that OverrideExampleTest also reads the posted notification under.
            Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
            System.out.println(notification + "\n" + notification.extras + "\n" + activity.getResources().getResourceName(notification.getSmallIcon().getResId()));
        }
    }
}
