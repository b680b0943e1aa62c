/*
 * Mutable record of one purchase: order id, token, s0_2 signature, pending and acknowledged flags,
 * product details whose count starts at 0, and a raw item list. PendingState carries no fields.
 */
package billing.core;

import com.google.android.gms.internal.play_billing.s0_2;

import java.util.ArrayList;

public final class PurchaseData {
	public String orderId;
	public String token;
	public s0_2 signature;
	public boolean pending;
	public boolean acknowledged;
	public ProductDetails details;
	public ArrayList items;

	public static final class PendingState {

	}

	public static final class ProductDetails {
		public int count = 0;
		public String title;
		public String description;
	}
}
