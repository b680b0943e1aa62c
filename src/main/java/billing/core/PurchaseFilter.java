/*
 * Predicate that casts each item to PurchaseData.PendingState, failing on other types, and rejects
 * it.
 */
package billing.core;

import java.util.function.Predicate;

public final class PurchaseFilter implements Predicate {
    public final boolean test(Object item) {
        PurchaseData.PendingState state = (PurchaseData.PendingState) item;
        return false;
    }
}
