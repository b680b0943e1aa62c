/*
 * Static builders that turn billing outcomes into logging protos. A BillingResult's response code
 * and debug message, plus a reason, go into an l7_2, which is nested in an f7_2 that carries the
 * operation type. Each create method catches its own failures, logs them and returns null, so
 * callers must accept a null payload.
 */
package billing.core;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.e7_2;
import com.google.android.gms.internal.play_billing.f7_2;
import com.google.android.gms.internal.play_billing.i2_2;
import com.google.android.gms.internal.play_billing.i7_2;
import com.google.android.gms.internal.play_billing.j7_2;
import com.google.android.gms.internal.play_billing.l7_2;
import com.google.android.gms.internal.play_billing.v4_2;

public final class BillingLogs {
	// Reading this value makes sure BillingConstants is initialized first.
	private static final int REQUEST_CODE = BillingConstants.REQUEST_CODE;

	/**
	 * A null billingResult fails at the first field read; the NullPointerException is caught below
	 * and yields null.
	 */
	public static f7_2 createLogPayload(int reason, int operationType, BillingResult billingResult) {
		try {
			e7_2 payloadBuilder = f7_2.w();
			j7_2 resultBuilder = l7_2.x();
			int responseCode = billingResult.a;
			resultBuilder.h();
			l7_2.v((l7_2) resultBuilder.z, responseCode);
			String debugMessage = billingResult.b;
			resultBuilder.h();
			l7_2.u((l7_2) resultBuilder.z, debugMessage);
			resultBuilder.i(reason);
			payloadBuilder.i(resultBuilder);
			payloadBuilder.h();
			f7_2.v((f7_2) payloadBuilder.z, operationType);
			f7_2 payload = (f7_2) payloadBuilder.d();
			return payload;
		} catch (Exception e) {
			i2_2.g("BillingLogger", "Unable to create logging payload", e);
			return null;
		}
	}

	/**
	 * Same layout as createLogPayload plus an optional extra string, but this method catches
	 * Throwable, not only Exception.
	 */
	public static f7_2 createLogPayloadWithExtra(int reason, int operationType, BillingResult billingResult, String extra) {
		try {
			j7_2 resultBuilder = l7_2.x();
			int responseCode = billingResult.a;
			resultBuilder.h();
			l7_2.v((l7_2) resultBuilder.z, responseCode);
			String debugMessage = billingResult.b;
			resultBuilder.h();
			l7_2.u((l7_2) resultBuilder.z, debugMessage);
			resultBuilder.i(reason);
			// A null extra leaves that field unset instead of writing null.
			if (extra != null) {
				resultBuilder.h();
				l7_2.t((l7_2) resultBuilder.z, extra);
			}

			e7_2 payloadBuilder = f7_2.w();
			payloadBuilder.i(resultBuilder);
			payloadBuilder.h();
			f7_2.v((f7_2) payloadBuilder.z, operationType);
			f7_2 payload = (f7_2) payloadBuilder.d();
			return payload;
		} catch (Throwable e) {
			i2_2.g("BillingLogger", "Unable to create logging payload", e);
			return null;
		}
	}

	public static i7_2 createResponseLog(int operationType) {
		try {
			v4_2 builder = i7_2.v();
			builder.h();
			i7_2.u((i7_2) builder.z, operationType);
			i7_2 log = (i7_2) builder.d();
			return log;
		} catch (Exception e) {
			i2_2.g("BillingLogger", "Unable to create logging payload", e);
			return null;
		}
	}

	/**
	 * Returns simpleName:message capped at 40 chars, and a null message becomes empty. For
	 * example, IllegalStateException with message bad gives IllegalStateException:bad, 25 chars,
	 * unchanged, while longer text keeps only its first 40 chars.
	 */
	public static String truncateException(Exception exception) {
		if(exception == null) {
			return null;
		} else {
			try {
				String simpleName = exception.getClass().getSimpleName();
				String message = exception.getMessage();
				if(message == null) {
					message = "";
				}

				String info = simpleName + ":" + message;
				// Touches i2_2 so that it is initialized here.
				int ignored = i2_2.a;
				return info.length() > 40?info.substring(0, 40):info;
			} catch (Throwable e) {
				i2_2.g("BillingLogger", "Unable to get truncated exception info", e);
				return null;
			}
		}
	}
}
