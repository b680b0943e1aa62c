/*
 * An abstract base with two pieces of its own. The static s picks one of two concrete subclasses
 * by the VM name, and toString renders an item to text through the writer that createJsonGenerator
 * returns. Everything else, from the parser and connection accessors to p through x, is abstract
 * and left to subclasses. Apart from createJsonGenerator, this class calls none of them.
 */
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

public abstract class HttpClientBase {
    /**
     * None of the three constructors stores its argument or does any work.
     */
    public HttpClientBase() {}

    public HttpClientBase(int i) {}

    public HttpClientBase(Object o) {}

    /**
     * Chooses nw2 when java.vm.name equals Dalvik, ignoring case, and ow2 otherwise. Both receive
     * only the simple class name, without the package.
     */
    public static HttpClientBase s(Class type) {
        String vmName = System.getProperty("java.vm.name");
        // java.vm.name is read on every call, and each call builds a new instance.
        return vmName.equalsIgnoreCase("Dalvik") ? new nw2(type.getSimpleName()) : new ow2(type.getSimpleName());
    }

    /**
     * Text is decoded as UTF-8, the same charset handed to createJsonGenerator(). Changing one
     * without the other garbles non-ASCII output.
     */
    public String toString(Object item, boolean pretty) throws IOException {
        // The whole output is held in memory, then copied into a String, so a large item is held
        // twice at the end.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fa.b_2 writer = createJsonGenerator(out, StandardCharsets.UTF_8);
        if (pretty) {
            // Two-space indentation and a spaced name separator.
            pb.b_2 output = writer.q;
            // These are set on the writer's q field before anything is written, so they apply to
            // the whole output.
            output.B = "  ";
            output.C = ": ";
        }

        writer.a(item, false);
        // Must come before reading out, because toString sees only bytes that have reached the
        // stream.
        writer.flush();

        // Declares IOException because this overload can throw UnsupportedEncodingException,
        // although every Java platform must support UTF-8.
        return out.toString("UTF-8");
    }

    public abstract fa.b_2 createJsonGenerator(OutputStream out, Charset charset);

    public abstract fa.c_2 createJsonParser(InputStream in);

    public abstract fa.c_2 createJsonParser(InputStream in, Charset charset);

    public abstract void disconnect();
    public abstract InputStream getContent();
    public abstract String getContentEncoding();
    public abstract long getContentLength();
    public abstract String getContentType();
    public abstract int getHeaderCount();
    public abstract String getHeaderName(int index);
    public abstract String getHeaderValue(int index);
    public abstract String getReasonPhrase();
    public abstract int getStatusCode();
    public abstract String getStatusLine();
    public abstract int p(pc2 value);
    public abstract void q(s8_2 target, s8_2 next);
    public abstract void r(String value);
    public abstract void t(pc2 value, Set set);
    public abstract void u(s8_2 target, Thread thread);
    public abstract boolean v(t8_2 target, l6_2 expected, l6_2 update);
    public abstract boolean w(t8_2 target, Object expected, Object update);
    public abstract boolean x(t8_2 target, s8_2 expected, s8_2 update);
}
