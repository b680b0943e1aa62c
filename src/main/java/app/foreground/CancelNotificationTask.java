/*
 * Runnable that, when run, passes the id stored at construction to cancel on the given service's C
 * field; it does nothing else.
 */
package app.foreground;

import androidx.work.impl.foreground.SystemForegroundService;

public final class CancelNotificationTask implements Runnable {
    public final SystemForegroundService service;
    public final int id;

    public CancelNotificationTask(SystemForegroundService service, int id) {
        this.service = service;
        this.id = id;
    }

    @Override
    public final void run() {
        this.service.C.cancel(this.id);
    }
}
