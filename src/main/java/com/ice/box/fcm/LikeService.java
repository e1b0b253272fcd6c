/*
 * Declares a started Service that clients cannot bind to, because onBind returns null, and holds
 * two intent extra key names.
 */
package com.ice.box.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LikeService extends Service {
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
