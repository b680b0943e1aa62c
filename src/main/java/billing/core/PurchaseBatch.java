/*
 * Deprecated mutable holder that pairs a token string with an untyped purchases list.
 */
package billing.core;

import java.util.List;

@Deprecated
public final class PurchaseBatch {
    public String token;
    public List purchases;
}
