/*
 * Abstract receiver base that shares one static int-keyed SparseArray of wake locks and a static
 * counter that starts at 1.
 */
package app.legacy;

import android.content.BroadcastReceiver;
import android.os.PowerManager;
import android.util.SparseArray;

@Deprecated
public abstract class WakeLockReceiver extends BroadcastReceiver {
    public static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
    public static int instanceCount = 1;
}
