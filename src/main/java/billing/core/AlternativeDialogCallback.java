/*
 * Callback that reads one stored target as a different type depending on which interface method
 * runs. It is a ProxyBillingActivityV2 when an activity result arrives, a String handed to an su0
 * consumer, and a pn written into an ep builder. Each method casts target itself, so a target of
 * the wrong type fails with ClassCastException only when that method is called.
 */
package billing.core;

import android.app.Activity;
import android.content.Intent;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.ads.ep;
import com.google.android.gms.internal.ads.eu0;
import com.google.android.gms.internal.ads.fp;
import com.google.android.gms.internal.ads.jm;
import com.google.android.gms.internal.ads.lp;
import com.google.android.gms.internal.ads.pn;
import com.google.android.gms.internal.ads.su0;
import com.google.android.gms.internal.play_billing.i2_2;

public final class AlternativeDialogCallback implements d.b_2, eu0, jm {
    public final Object target;

    public AlternativeDialogCallback(Object target) {
        this.target = target;
    }

    public final void b(Object activityResult) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.target;
        d.a_2 result = (d.a_2) activityResult;
        // Throws NullPointerException here if target is null, before any result is forwarded.
        activity.getClass();
        Intent intent = result.z;
        int responseCode = i2_2.c(intent, "ProxyBillingActivityV2").a;
        ResultReceiver receiver = activity.T;
        // With no registered receiver the result is dropped, but the logging and finish below
        // still run.
        if (receiver != null) {
            receiver.send(
                    responseCode,
                    intent == null ? null : intent.getExtras()
            );
        }

        // Logs only on failure; for example, resultCode RESULT_OK with response code 0 logs
        // nothing, while either value differing logs both.
        if (result.q != Activity.RESULT_OK || responseCode != 0)
            i2_2.f("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode "
                    + result.q + " and billing's responseCode: " + responseCode);
        activity.finish();
    }

    @Override
    public final void e_3(Object consumer) {
        ((su0) consumer).v((String) target);
    }

    @Override
    public final void a(lp input) {
        ep builder = input.z.O().u();
        pn value = (pn) target;
        builder.l();
        fp.F(builder.z, value);
        input.n(builder);
    }
}
