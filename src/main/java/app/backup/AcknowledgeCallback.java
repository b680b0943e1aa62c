package app.backup;

import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import f6.v_2;

import app.purchases.PurchaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;

/**
 * The fields are untyped. apply reads them as v_2 and y5.s_2, while onAcknowledgeResult reads them
 * as BillingManager and Purchase. Only the method matching the constructor arguments may be
 * called.
 */
public final class AcknowledgeCallback implements v_2.a_2 {
    public final Object manager;
    public final Object purchase;

    @Override
    public final Object apply(Object db) {
        v_2 store = (v_2) this.manager;
        y5.s_2 context = (y5.s_2) this.purchase;
        SQLiteDatabase database = (SQLiteDatabase) db;
        f6.e_2 config = store.B;
        // Loads events for the given context first, up to config.c(), then tops up from the other
        // priorities.
        ArrayList list = store.k(database, context, config.c());
        v5.e_2[] priorities = v5.e_2.values();
        int i = 0;
        // Fill the remaining capacity with events of the other priorities
        for (v5.e_2 priority : priorities) {
            // The context's own priority is skipped because it was already loaded above.
            if (priority != context.d()) {
                // Recomputed on every pass. For example, a limit of 100 with 70 loaded leaves 30
                // for the next priority, and the loop stops once nothing remains.
                int remaining = config.c() - list.size();
                if (remaining <= 0) {
                    break;
                }
                // The copy keeps b and c of the original context and only changes the priority.
                y5.j.a_2 contextBuilder = y5.s_2.a();
                contextBuilder.b(context.b());
                contextBuilder.c(priority);
                contextBuilder.b = context.c();
                list.addAll(store.k(database, contextBuilder.a(), remaining));
            }
        }
        HashMap map = new HashMap<>();
        // Ids are joined with commas and no comma follows the last, e.g. "event_id IN (4,7,9)".
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (; i < list.size(); i++) {
            selection.append(((f6.j) list.get(i)).b());
            if (i < list.size() - 1) {
                selection.append(',');
            }
        }
        StringBuilder closedSelection = selection.append(')');
        v_2.o(database.query("event_metadata", new String[]{"event_id", "name", "value"}, closedSelection.toString(), null,
                null, null, null), new w5.b_2(1, map));
        // Attach the loaded metadata to each event
        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            f6.j event = (f6.j) iterator.next();
            // Events with no metadata entry stay in the list unchanged.
            if (!map.containsKey(event.b())) {
                continue;
            }
            y5.h_2.a_2 eventBuilder = event.a().i();
            for (v_2.b_2 metadata : (Set<v_2.b_2>) map.get(event.b())) {
                eventBuilder.a(metadata.a, metadata.b);
            }
            long id = event.b();
            y5.s_2 eventContext = event.c();
            y5.h_2 built = eventBuilder.b();
            // Replaced in place, which keeps the list order. The id and context stay the same, and
            // the event is rebuilt with its metadata added.
            iterator.set(new f6.b_2(id, eventContext, built));
        }
        return list;
    }

    public final void onAcknowledgeResult(BillingResult res) {
        BillingManager manager = (BillingManager) this.manager;
        Purchase purchase = (Purchase) this.purchase;

        // Reports the first entry of purchase.a() with true when a is 0 and false otherwise.
        // Without a listener the result is dropped.
        if (res.a == 0) {
            PurchaseListener l = manager.listener;
            if (l == null) {
                return;
            }

            l.onPurchaseAcknowledged((String) purchase.a().get(0), true);
        } else {
            PurchaseListener l = manager.listener;
            if (l == null) {
                return;
            }

            l.onPurchaseAcknowledged((String) purchase.a().get(0), false);
        }
    }

    public AcknowledgeCallback(Object manager, Object purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }
}
