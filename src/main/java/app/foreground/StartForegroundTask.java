/*
 * Runnable that puts the given service into the foreground with a stored id and notification, and
 * passes the stored foreground service type only where the platform accepts it.
 */
package app.foreground;

import android.app.Notification;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

public final class StartForegroundTask implements Runnable {
    public final SystemForegroundService service;
    public final int id;
    public final Notification notification;
    public final int foregroundServiceType;

    public StartForegroundTask(SystemForegroundService service, int id, Notification notification, int foregroundServiceType) {
        this.service = service;
        this.id = id;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }

    @Override
    public final void run() {
        // The startForeground overload that takes a type exists only from API 29, so older
        // releases get the two-argument call and the stored type is unused.
        if (Build.VERSION.SDK_INT >= 29) {
            this.service.startForeground(this.id, this.notification, this.foregroundServiceType);
        } else {
            this.service.startForeground(this.id, this.notification);
        }
    }
}
