/*
 * Runnable that looks up a work spec by id through the database's n() accessor and records it in
 * the tracker only if the lookup returns non-null and b() on it returns true.
 */
package app.foreground;

import androidx.work.impl.WorkDatabase;

import p2.p;
import p2.r_2;

public final class ForegroundUpdateTask implements Runnable {
    public final androidx.work.impl.foreground.a_2 tracker;
    public final WorkDatabase workDatabase;
    public final String workSpecId;

    public ForegroundUpdateTask(androidx.work.impl.foreground.a_2 tracker, WorkDatabase workDatabase, String workSpecId) {
        this.tracker = tracker;
        this.workDatabase = workDatabase;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void run() {
        p workSpec = ((r_2) this.workDatabase.n()).i(this.workSpecId);
        if (workSpec != null && workSpec.b()) {
            // Holding the tracker's A lock keeps the D put, the E add and the F.b(E) call together
            // with respect to other code that synchronizes on A.
            synchronized (this.tracker.A) {
                this.tracker.D.put(this.workSpecId, workSpec);
                this.tracker.E.add(workSpec);
                this.tracker.F.b(this.tracker.E);
            }
        }
    }
}
