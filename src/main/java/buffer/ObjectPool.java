/*
 * Implements several single-method interfaces in one class, and the int kind chosen at
 * construction selects what provide and e_3 do. Kinds 8 and 9 each have their own provide source,
 * kinds 2 and 3 their own e_3 action, and every other value falls to the default branch of each.
 * The g method does not depend on kind: it turns a serialized AES-GCM key, identified by its type
 * URL, into a CryptoKey. BufferTable creates the shared static instance with kind 0.
 */
package buffer;

import com.google.android.gms.internal.ads.cp2;
import com.google.android.gms.internal.ads.gq2;
import com.google.android.gms.internal.ads.gt1;
import com.google.android.gms.internal.ads.hr2;
import com.google.android.gms.internal.ads.ii2;
import com.google.android.gms.internal.ads.ks2;
import com.google.android.gms.internal.ads.lj2;
import com.google.android.gms.internal.ads.mh2;
import com.google.android.gms.internal.ads.ml;
import com.google.android.gms.internal.ads.mt0;
import com.google.android.gms.internal.ads.of2;
import com.google.android.gms.internal.ads.om2;
import com.google.android.gms.internal.ads.sp2;
import com.google.android.gms.internal.ads.uf2;
import com.google.android.gms.internal.ads.wf2;
import com.google.android.gms.internal.ads.yj2;
import com.google.android.gms.internal.ads.yt1;
import com.google.android.gms.internal.measurement.ba_2;
import com.google.android.gms.internal.measurement.fc_2;
import com.google.android.gms.internal.measurement.gc_2;
import com.google.android.gms.internal.measurement.nc_2;
import com.google.android.gms.internal.measurement.qc_2;
import com.google.android.gms.internal.measurement.y9_2;

import events.EventTarget;

import flags.FlagRegistry;
import flags.ValueSource;

import java.security.GeneralSecurityException;
import java.util.List;

import keys.CryptoKey;

public final class ObjectPool implements mt0, yt1, ii2, ValueSource {

    /**
     * Fixed at construction: the single-int constructor always gives 7, the no-argument one gives
     * 0, and the two-int one takes its first argument.
     */
    public final int kind;

    /**
     * Created on demand by BufferTable's constructor.
     */
    public static ObjectPool instance;

    public ObjectPool(final int unused){
        this.kind = 7;
    }

    public ObjectPool(){
        this.kind = 0;
    }

    public ObjectPool(final int kind, final int unused){
        this.kind = kind;
    }

    @Override
    public final Object provide() {
        // Kinds 0 and 7, like any value other than 8 or 9, take the default source.
        switch (this.kind) {
            default:
                List list = FlagRegistry.flags;
                return ((qc_2) nc_2.z.get()).b();
            case 8:
                List list2 = FlagRegistry.flags;
                return ((fc_2) gc_2.z.get()).e();
            case 9:
                List list3 = FlagRegistry.flags;
                return ((ba_2) y9_2.z.get()).N();
        }
    }

    @Override
    public final void e_3(final Object o) {
        // A kind other than 2 or 3 casts the argument to ml, so passing another type there throws
        // ClassCastException.
        switch (this.kind) {
            case 2:
                ((gt1)o).k4();
                return;
            case 3:
                ((EventTarget)o).onEvent();
                return;
            default:
                ((ml)o).a();
        }
    }

    @Override
    public final CryptoKey g(final yj2 serialization) throws GeneralSecurityException {
        lj2 parser = mh2.a;
        // Checked before any parsing, so a wrong URL fails with IllegalArgumentException, not
        // GeneralSecurityException.
        if (!serialization.a.equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
            throw new IllegalArgumentException("Wrong type URL in call to AesGcmProtoSerialization.parseKey");
        }
        try {
            // lets the checked parse exception be caught below
            if (false) {
                throw (hr2) null;
            }
            sp2 value = serialization.c;
            gq2 registry = gq2.b;
            ks2 defaultInstance = ks2.c;
            final om2 keyProto = om2.H(value, gq2.c);
            if (keyProto.E() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            // The parameters come from values read off the parsed key and from serialization.e;
            // the key then combines those parameters with further key data and serialization.f.
            final uf2 parametersBuilder = new uf2();
            parametersBuilder.b(keyProto.I().m());
            parametersBuilder.a();
            parametersBuilder.c();
            parametersBuilder.d = mh2.a(serialization.e);
            wf2 parameters = parametersBuilder.d();
            of2 keyBuilder = new of2();
            keyBuilder.a = parameters;
            keyBuilder.b = cp2.b(keyProto.I().e());
            keyBuilder.c = serialization.f;
            return keyBuilder.a();
        } catch (final hr2 e) {
            throw new GeneralSecurityException("Parsing AesGcmKey failed");
        }
    }

}
