/*
 * Hosts the Unity player as a Firebase messaging activity. It passes a link's data URI to Unity
 * when the activity resumes, and posts local notifications that reopen this activity. onNewIntent
 * stores each new intent so that onResume reads the latest one. The data is cleared after it is
 * sent, so each link reaches Unity once. showLocalNotification registers a channel on Android 8
 * and later, then builds the notification, with a picture from a URL when one is given.
 */
package jp.Fenrano.rose;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class OverrideExample extends MessagingUnityPlayerActivity {
    private final String TAG = "OverrideExample";
    /**
     * Set in onCreate to the most recently created instance.
     */
    private static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Log.d(TAG, "onCreate Called!");
        currentActivity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would still return the intent that first launched
        // the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Intents replayed from the recent-tasks list are skipped so that an old link is not sent
        // to Unity again.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            String data = intent.getDataString();
            if(data != null && !data.isEmpty())
            {
                Log.d(TAG,"intentがあった");
                Log.d(TAG,"現在のintent:" + data);
                UnityPlayer.UnitySendMessage("OASISCallbackReceiver", "NativeDelegate", data);
                // Clearing the data makes a later resume with the same intent take the empty
                // branch.
                intent.setData(null);
            }
            else {
                Log.d(TAG, "intentがなかった");
                Log.d(TAG, "現在のintent:" + data);
            }
        }
    }

    public void showLocalNotification(String title, String message, String imageURL)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // チャンネルを生成
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The id "default" must match the channel id given to the builder below.
            NotificationChannel channel = new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("rose channel");
            // チャンネルを登録
            notificationManager.createNotificationChannel(channel);
        }

        // Intentを作成
        Intent intent = new Intent(this, OverrideExample.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with the same target intent makes every notification share one
        // PendingIntent. A tap clears the task and starts this activity fresh.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // 通知アイコンを取得
        int iconId = this.getResources().getIdentifier("icon_small", "drawable", this.getPackageName());

        // 通知を作成
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(iconId)
                .setColor(Color.parseColor("#FF0000"))
                .setContentTitle(title) // 一行目
                .setContentText(message) // 二行目
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        //URLから画像を取得
        if(!imageURL.isEmpty())
        {
            // The image is downloaded on the calling thread, and the call waits until the stream
            // is read.
            try (InputStream in = new URL(imageURL).openConnection().getInputStream())
            {
                // Passing null to bigLargeIcon hides the large icon while the notification is
                // expanded.
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(BitmapFactory.decodeStream(in))
                        .bigLargeIcon(null));
            }
             catch (IOException e)
            {
                // If the download fails, the notification is still shown, just without the
                // picture.
                System.out.println(e);
            }
        }
        Notification notification = builder.build();


        // 通知を表示
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // The fixed id 1 means each new notification replaces the one shown before.
        notificationManagerCompat.notify(1, notification);
    }
}
