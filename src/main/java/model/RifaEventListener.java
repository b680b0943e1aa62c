/*
 * Both callbacks take the same pair: a sku and its owned flag.
 */
package model;

/**
 * Told of a product's purchase state (sync) and of an acknowledged purchase (refresh).
 */
public interface RifaEventListener {
    void onRifaSync(String sku, boolean owned);

    void onRifaRefresh(String sku, boolean owned);
}
