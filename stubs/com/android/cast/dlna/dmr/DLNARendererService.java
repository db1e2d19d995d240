/*
 * Stand-in for the DLNA renderer library's service, which no registry here serves. It renders
 * nothing: it takes the start, goes to the foreground with the "icon" extra as its notification's
 * small icon, and binds to nothing.
 */
package com.android.cast.dlna.dmr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class DLNARendererService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("renderer", "Renderer", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "renderer")
                    .setSmallIcon(intent.getIntExtra("icon", 0)).build());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
