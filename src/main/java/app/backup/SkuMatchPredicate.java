package app.backup;

import com.android.billingclient.api.Purchase;

import java.util.function.Predicate;

/**
 * Matches a purchase whose sku list contains the given sku. QueryPurchasesListener uses it to
 * check each sku.
 */
public final class SkuMatchPredicate implements Predicate {
    public final String sku;

    @Override
    public final boolean test(Object s) {
        Purchase p = (Purchase) s;
        return p.getSkus().contains(sku);
    }

    public SkuMatchPredicate(String sku) {
        this.sku = sku;
    }
}
