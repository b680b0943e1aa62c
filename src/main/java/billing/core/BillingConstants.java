/*
 * Interface whose implicitly static fields run setup code once, when the interface is first
 * initialized.
 */
package billing.core;

import com.google.android.gms.internal.play_billing.p7_2;
import com.google.android.gms.internal.play_billing.q1_2;

public interface BillingConstants {

	/**
	 * Set by a method call, so it is not a compile-time constant, and reading it triggers
	 * interface initialization, which runs initialize().
	 */
	int REQUEST_CODE = initRequestCode();

	static int initRequestCode() {
		return 0;
	}

	final boolean initialized = initialize();

	static boolean initialize() {
		q1_2.a(3, new Object[] {"com.android.vending.billing.PURCHASES_UPDATED", p7_2.PURCHASES_UPDATED_ACTION, "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED", p7_2.LOCAL_PURCHASES_UPDATED_ACTION, "com.android.vending.billing.ALTERNATIVE_BILLING", p7_2.ALTERNATIVE_BILLING_ACTION}, null);
		return true;
	}
}
