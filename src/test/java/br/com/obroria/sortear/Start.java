/*
 * Draws an activity under Robolectric with native graphics and writes the result as a PNG. The
 * network and the image loader's content provider are set up before the activity is built, so its
 * creation already finds them. The looper then runs three seconds of scheduled work, and the decor
 * view is drawn into a bitmap of its own measured size and compressed at full quality.
 */
package br.com.obroria.sortear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.squareup.picasso.PicassoProvider;

/**
 * Starts the program in its host (README): Robolectric creates MainActivity, or the declared screen
 * named by -Dscreen, lets its main looper run for a few seconds, and saves a screenshot to
 * target/screens/. Not a test: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The host's part: a device online, and the manifest's content provider started with the app.
        OnlineDevice.connect();
        Robolectric.setupContentProvider(PicassoProvider.class);
        String name = System.getProperty("screen", "br.com.obroria.sortear.home.MainActivity");
        // A wrong -Dscreen name makes Class.forName throw ClassNotFoundException, and a class that
        // is not an Activity makes asSubclass throw ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens when it is missing; a later run of the same screen overwrites the
        // file of the same name.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
