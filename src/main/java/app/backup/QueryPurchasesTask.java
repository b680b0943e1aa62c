package app.backup;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import f6.v_2;

import java.util.List;

/**
 * Serves two roles, chosen by the entry point. a casts target to BillingManager and apply casts it
 * to v_2, so calling the other method throws ClassCastException.
 */
public final class QueryPurchasesTask implements d4.e_2, v_2.a_2 {
    public final Object target;

    @Override
    public final void a(BillingResult result, List purchases) {
        BillingManager manager = (BillingManager) this.target;
        if (result.a == 0) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                int purchaseState = purchase.c.optInt("purchaseState", 1);
                // purchaseState falls back to 1 when absent. state is 2 only for purchaseState 4
                // and 1 for everything else.
                int state = purchaseState != 4 ? 1 : 2;
                // A missing "acknowledged" flag counts as true and is skipped. Only an explicit
                // false is acknowledged.
                if (state == 1 && !purchase.c.optBoolean("acknowledged", true)) {
                    manager.acknowledgePurchase(purchase);
                }
            }
        }
    }

    @Override
    public final Object apply(Object db) {
        v_2 store = (v_2) this.target;
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db;
        // Clears log_event_dropped before writing store.z.a() into last_metrics_upload_ms. Always
        // returns null.
        SQLiteStatement compiledStatement = sqLiteDatabase.compileStatement("DELETE FROM log_event_dropped");
        compiledStatement.execute();
        SQLiteStatement compiledStatement1 =
                sqLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.z.a());
        compiledStatement1.execute();
        return null;
    }

    public QueryPurchasesTask(Object target) {
        this.target = target;
    }
}
