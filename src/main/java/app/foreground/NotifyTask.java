/*
 * Runnable that, when run, passes the stored id and notification to notify on the service's C
 * field; all three values are fixed at construction.
 */
package app.foreground;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

public final class NotifyTask implements Runnable {
    public final SystemForegroundService service;
    public final int id;
    public final Notification notification;

    public NotifyTask(SystemForegroundService service, int id, Notification notification) {
        this.service = service;
        this.id = id;
        this.notification = notification;
    }

    @Override
    public final void run() {
        this.service.C.notify(this.id, this.notification);
    }
}
