package e2;

import com.google.android.gms.internal.ads.nw2;
import com.google.android.gms.internal.ads.ow2;
import com.google.android.gms.internal.ads.pc2;
import com.google.android.gms.internal.play_billing.l6_2;
import com.google.android.gms.internal.play_billing.s8_2;
import com.google.android.gms.internal.play_billing.t8_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public abstract class a_2 {
    public a_2() {}

    public a_2(int i) {}

    public a_2(Object o) {}

    /**
     * Chooses nw2 when java.vm.name equals Dalvik, ignoring case, and ow2 otherwise. Both receive
     * only the simple class name, without the package.
     */
    public static a_2 s(Class type) {
        String vmName = System.getProperty("java.vm.name");
        return vmName.equalsIgnoreCase("Dalvik") ? new nw2(type.getSimpleName()) : new ow2(type.getSimpleName());
    }

    /**
     * Text is decoded as UTF-8, the same charset handed to a(). Changing one without the other
     * garbles non-ASCII output.
     */
    public String o(Object item, boolean pretty) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fa.b_2 writer = a(out, StandardCharsets.UTF_8);
        if (pretty) {
            // Two-space indentation and a spaced name separator.
            pb.b_2 output = writer.q;
            output.B = "  ";
            output.C = ": ";
        }

        writer.a(item, false);
        // Must come before reading out, because toString sees only bytes that have reached the
        // stream.
        writer.flush();

        return out.toString("UTF-8");
    }

    public abstract fa.b_2 a(OutputStream out, Charset charset);

    public abstract fa.c_2 b(InputStream in);

    public abstract fa.c_2 c(InputStream in, Charset charset);

    public abstract void d();
    public abstract InputStream e();
    public abstract String f();
    public abstract long g();
    public abstract String h();
    public abstract int i();
    public abstract String j(int index);
    public abstract String k(int index);
    public abstract String l();
    public abstract int m();
    public abstract String n();
    public abstract int p(pc2 value);
    public abstract void q(s8_2 target, s8_2 next);
    public abstract void r(String value);
    public abstract void t(pc2 value, Set set);
    public abstract void u(s8_2 target, Thread thread);
    public abstract boolean v(t8_2 target, l6_2 expected, l6_2 update);
    public abstract boolean w(t8_2 target, Object expected, Object update);
    public abstract boolean x(t8_2 target, s8_2 expected, s8_2 update);
}
