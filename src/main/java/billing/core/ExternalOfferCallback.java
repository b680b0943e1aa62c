/*
 * Callback whose single target field is read as a different type by each method. It is a d2_2 for
 * isUnsetAndEnabled, a ProxyBillingActivityV2 when a dialog result arrives, and a byte[] for a_5.
 * The no-argument constructor stores an empty WeakHashMap instead. Each method casts target
 * itself, so the constructor used must match the method called later.
 */
package billing.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.ads.ec2;
import com.google.android.gms.internal.ads.r72;
import com.google.android.gms.internal.ads.za2;
import com.google.android.gms.internal.play_billing.i2_2;

import g8.d2_2;
import g8.z0_2;

import java.util.WeakHashMap;

public final class ExternalOfferCallback implements d.b_2, za2 {
    public final Object target;

    public ExternalOfferCallback() {
        this.target = new WeakHashMap();
    }

    public ExternalOfferCallback(Object target) {
        this.target = target;
    }

    public ExternalOfferCallback(d2_2 service) {
        this.target = service;
    }

    public final boolean isUnsetAndEnabled() {
        d2_2 service = (d2_2) this.target;
        // TextUtils.isEmpty treats null and a zero-length string alike; a non-empty z returns
        // false without consulting the checker.
        if (TextUtils.isEmpty(service.z)) {
            z0_2 checker = service.G;
            d2_2.g(checker);
            if (checker.v(3)) {
                return true;
            }
        }
        return false;
    }

    public final void b(Object value) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.target;

        d.a_2 result = (d.a_2) value;
        activity.getClass();
        Intent data = result.z;
        int responseCode = i2_2.c(data, "ProxyBillingActivityV2").a;
        // Uses the activity's U receiver, a different field from the T receiver that
        // AlternativeDialogCallback reads.
        ResultReceiver receiver = activity.U;
        if (receiver != null) {
            Bundle extras;
            if (data == null) {
                extras = null;
            } else {
                extras = data.getExtras();
            }

            receiver.send(responseCode, extras);
        }

        // -1 equals Activity.RESULT_OK, so only another resultCode or a non-zero response code is
        // logged.
        if (result.q != -1 || responseCode != 0) {
            i2_2.f("ProxyBillingActivityV2", String.format("External offer dialog finished with resultCode: %s and billing\'s responseCode: %s", new Object[]{Integer.valueOf(result.q), Integer.valueOf(responseCode)}));
        }

        activity.finish();
    }

    @Override
    public final ec2 a_5() {
        return new r72((byte[]) this.target);
    }
}
