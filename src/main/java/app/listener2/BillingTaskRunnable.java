package app.listener2;

import android.content.Intent;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.android.billingclient.api.SkuDetails;

import java.util.function.Consumer;

public final class BillingTaskRunnable implements Runnable {

    public final Object target;
    // 0: exibe o preço da assinatura; outros valores: entrega o Intent ao alvo
    public final int kind;
    public final Object payload;

    public BillingTaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Kind 0 needs a BeltaviaActivity target and a SkuDetails payload. Any other kind needs a
        // Consumer<Intent> and an Intent, or the casts throw ClassCastException.
        switch (kind) {
            case 0:
            BeltaviaActivity activity = (BeltaviaActivity) target;
            SkuDetails skuDetails = (SkuDetails) payload;

            // Without a network, the button keeps its current text and listener.
            if (activity.appUtils.isNetworkConnected()) {
                String sku = skuDetails.getSku();
                String price = skuDetails.getPrice();

                // Only month_drive_beltavia updates monthlyButton, and other products are ignored.
                if (sku.equalsIgnoreCase("month_drive_beltavia")) {
                    activity.monthlyButton.setText(price + " / Por mês");
                    activity.monthlyButton.setOnClickListener(new PurchaseClickListener(activity, skuDetails));
                }
            }
            break;
            default:
            (((Consumer<Intent>) this.target)).accept((Intent) this.payload);
            break;
        }
    }
}
