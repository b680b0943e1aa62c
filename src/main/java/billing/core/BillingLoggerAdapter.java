/*
 * Multi-purpose adapter whose constructor sets mode and decides what target and payload hold. In
 * mode 0 a BillingLogSender is paired with t7_2 client info for the log methods. Mode 1 caches a
 * string read from a q1_2 for toString, mode 2 forwards b and h to an na0 and an ma0, mode 3 holds
 * a tb1 and a k1_2, and mode 4 holds nothing. Each method casts the fields to the types of one
 * mode, so callers must use an object built by the matching constructor.
 */
package billing.core;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.dd2;
import com.google.android.gms.internal.ads.ma0;
import com.google.android.gms.internal.ads.na0;
import com.google.android.gms.internal.ads.tb1;
import com.google.android.gms.internal.play_billing.f7_2;
import com.google.android.gms.internal.play_billing.f8_2;
import com.google.android.gms.internal.play_billing.g8_2;
import com.google.android.gms.internal.play_billing.i2_2;
import com.google.android.gms.internal.play_billing.i7_2;
import com.google.android.gms.internal.play_billing.k8_2;
import com.google.android.gms.internal.play_billing.n7_2;
import com.google.android.gms.internal.play_billing.n8_2;
import com.google.android.gms.internal.play_billing.t7_2;

import p6.q1_2;

import s6.k1_2;

public class BillingLoggerAdapter implements BillingConstants, dd2{
	public final int mode;
	public Object target;
	public Object payload;

	public BillingLoggerAdapter() {
		super();
		this.mode = 4;
	}

	public BillingLoggerAdapter(Context context, t7_2 clientInfo) {
		super();
		this.mode = 0;
		BillingLogSender sender = new BillingLogSender(context);
		this.target = sender;
		this.payload = clientInfo;
	}

	/**
	 * Null purchases are skipped. Otherwise any Throwable from building or sending, including a
	 * cast failure on an object not built in mode 0, is caught and logged instead of thrown.
	 */
	public final void logPurchase(f7_2 purchase) {
		if (purchase != null) {
			try {
				f8_2 builder = g8_2.z();
				// Each event is stamped with the stored client info first; its specific part is
				// then written into builder.z, and d() builds it.
				builder.i((t7_2) this.payload);
				builder.h();
				g8_2.t((g8_2) builder.z, purchase);
				g8_2 event = (g8_2) builder.d();
				((BillingLogSender) this.target).log(event);
			} catch (Throwable e) {
				i2_2.g("BillingLogger", "Unable to log.", e);
			}
		}
	}

	public final void logResponse(i7_2 response) {
		if (response != null) {
			try {
				f8_2 builder = g8_2.z();
				builder.i((t7_2) this.payload);
				builder.h();
				g8_2.u((g8_2) builder.z, response);
				g8_2 event = (g8_2) builder.d();
				((BillingLogSender) this.target).log(event);
			} catch (Throwable e) {
				i2_2.g("BillingLogger", "Unable to log.", e);
			}
		}
	}

	/**
	 * Unlike logPurchase there is no null check, so eventData goes straight to the builder inside
	 * the try.
	 */
	public final void logEvent(n7_2 eventData) {
		try {
			f8_2 builder = g8_2.z();
			builder.i((t7_2) this.payload);
			builder.h();
			g8_2.v((g8_2) builder.z, eventData);
			g8_2 event = (g8_2) builder.d();
			((BillingLogSender) this.target).log(event);
		} catch (Throwable e) {
			i2_2.g("BillingLogger", "Unable to log.", e);
		}

	}

	public final void logBatch(k8_2 batch) {
		try {
			BillingLogSender sender = (BillingLogSender) this.target;
			f8_2 builder = g8_2.z();
			builder.i((t7_2) this.payload);
			builder.h();
			g8_2.x((g8_2) builder.z, batch);
			g8_2 event = (g8_2) builder.d();
			sender.log(event);
		} catch (Throwable e) {
			i2_2.g("BillingLogger", "Unable to log.", e);
		}
	}

	public final void logQuota(n8_2 quota) {
		if (quota != null) {
			try {
				f8_2 builder = g8_2.z();
				builder.i((t7_2) this.payload);
				builder.h();
				g8_2.y((g8_2) builder.z, quota);
				g8_2 event = (g8_2) builder.d();
				((BillingLogSender) this.target).log(event);
			} catch (Throwable e) {
				i2_2.g("BillingLogger", "Unable to log.", e);
			}
		}
	}

	@Override
	public final String toString() {
		// Only mode 1 changes the default; there the result is the cached string, which is null if
		// the remote read failed.
		switch (this.mode) {
			case 1:
				return (String) this.payload;
			default:
				return super.toString();
		}
	}

	public BillingLoggerAdapter(na0 consumer, ma0 failureCallback) {
		super();
		this.mode = 2;
		this.payload = consumer;
		this.target = failureCallback;
	}

	public BillingLoggerAdapter(tb1 source, k1_2 holder) {
		super();
		this.mode = 3;
		this.target = source;
		this.payload = holder;
	}

	public BillingLoggerAdapter(q1_2 remote) {
		super();
		this.mode = 1;
		this.target = remote;
		String str;
		try {
			// Lets the checked RemoteException be caught below.
			if (false) {
				throw new RemoteException();
			}
			str = remote.d();
		} catch (RemoteException e) {
			// A RemoteException from d() is reported and leaves payload null instead of failing
			// construction.
			t6.n_2.e("", e);
			str = null;
		}
		this.payload = str;
	}

	/**
	 * Expects the mode 2 layout, with an na0 in payload.
	 */
	@Override
	public final void b(Object obj) {
		((na0) payload).e_3(obj);
	}

	/**
	 * Ignores th and only signals the ma0 stored by the mode 2 constructor.
	 */
	@Override
	public final void h(Throwable th) {
		((ma0) target).a();
	}
}
