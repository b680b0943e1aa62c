/*
 * Mode-switched adapter implementing several callback interfaces; the int given at construction
 * picks which branch a_5 and e_3 take. f_4 turns an mk2 key into a yo2 only when its size is 32,
 * and apply unwraps a g8_2 through c(). parseStringList is a standalone JSON helper.
 */
package billing.core;

import com.google.android.gms.internal.ads.eu0;
import com.google.android.gms.internal.ads.kr0;
import com.google.android.gms.internal.ads.mk2;
import com.google.android.gms.internal.ads.mt0;
import com.google.android.gms.internal.ads.nk2;
import com.google.android.gms.internal.ads.ok2;
import com.google.android.gms.internal.ads.pj2;
import com.google.android.gms.internal.ads.ps0;
import com.google.android.gms.internal.ads.uu1;
import com.google.android.gms.internal.ads.yo2;
import com.google.android.gms.internal.ads.yt1;
import com.google.android.gms.internal.measurement.ac_2;
import com.google.android.gms.internal.measurement.ba_2;
import com.google.android.gms.internal.measurement.nc_2;
import com.google.android.gms.internal.measurement.qc_2;
import com.google.android.gms.internal.measurement.y9_2;
import com.google.android.gms.internal.measurement.zb_2;
import com.google.android.gms.internal.play_billing.g8_2;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchAdapter implements v5.g_2, eu0, mt0, yt1, pj2, g8.l0_2 {

	public final int mode;

	/**
	 * Mode 9 returns the I() value cast to int and boxed, mode 10 returns the f() value, and every
	 * other mode returns the e() value.
	 */
	public final Object a_5() {
		// Each branch reads g8.c0_2.a first so that its class is initialized.
		switch (this.mode) {
			case 9:
				List list = g8.c0_2.a;
				return (int) ((ba_2) y9_2.z.get()).I();
			case 10:
				List list2 = g8.c0_2.a;
				return ((zb_2) ac_2.z.get()).f();
			default:
				List list3 = g8.c0_2.a;
				return ((qc_2) nc_2.z.get()).e();
		}
	}

	/**
	 * Mode 2 calls d() on a kr0, mode 3 calls p() on a uu1, and any other mode calls i() on a ps0;
	 * an obj of the wrong type throws ClassCastException.
	 */
	public final void e_3(Object obj) {
		switch (this.mode) {
			case 2:
				((kr0) obj).d();
				return;
			case 3:
				((uu1) obj).p();
				return;
			default:
				((ps0) obj).i();
				return;
		}
	}

	public final Object f_4(b0.a_2 keyData) throws GeneralSecurityException {
		mk2 cmacKey = (mk2) keyData;
		nk2 parameters = ok2.a;
		// Only a size of exactly 32 is accepted; a size of 16, for example, throws
		// GeneralSecurityException.
		if (cmacKey.T.a == 32) {
			return new yo2(cmacKey);
		}
		throw new GeneralSecurityException("AesCmacKey size wrong, must be 32 bytes");
	}

	public DispatchAdapter(int mode) {
		this.mode = mode;
	}

	/**
	 * A missing key or non-array value builds nothing; otherwise the strings are copied into an
	 * unmodifiable list sized to the array.
	 * The built list is returned, or null when nothing was built.
	 */
	public static final List<String> parseStringList(String key, JSONObject jsonObject) throws JSONException {
		JSONArray optJSONArray = jsonObject.optJSONArray(key);
		List<String> list;
		if (optJSONArray != null) {
			// The list is presized to the array length; each element goes through getString, and
			// any JSONException from it reaches the caller.
			ArrayList arrayList = new ArrayList(optJSONArray.length());
			for (int i = 0; i < optJSONArray.length(); i++) {
				arrayList.add(optJSONArray.getString(i));
			}
			list = Collections.unmodifiableList(arrayList);
			return list;
		}
		return null;
	}

	public final Object apply(Object obj) {
		return ((g8_2) obj).c();
	}
}
