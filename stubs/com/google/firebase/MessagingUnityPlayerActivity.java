// Stand-in for Firebase Messaging's Unity plug-in, which no registry serves: a plain Activity.
package com.google.firebase;

import android.app.Activity;

/**
 * A plain Activity here; the real class extends UnityPlayerActivity.
 */
public class MessagingUnityPlayerActivity extends Activity {
}
