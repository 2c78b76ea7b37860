package tk.quavolor.ui.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.CountryServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example here, where Robolectric is Android's host: the stand-in country server on
 * 127.0.0.1, then ActivityExample as Android would start it, whose window is drawn to
 * target/example.png. Not a test (surefire leaves it out); run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ExampleLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and the activity gets the resulting base URL
        // through the extra.
        CountryServer server = CountryServer.start(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityExample.class)
                .putExtra(ActivityExample.EXTRA_COUNTRY_SERVER, server.getBaseUrl());
        ActivityExample activity = Robolectric.buildActivity(ActivityExample.class, intent).setup().get();
        // Posted layout and startup work run before drawing.
        shadowOf(getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The window's size comes from the qualifiers, 360 by 640 dp, so the picture has the same
        // size on every run.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/example.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The example's window is drawn to " + png.getAbsolutePath());
        server.stop();
    }
}
