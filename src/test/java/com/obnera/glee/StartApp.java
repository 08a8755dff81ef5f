package com.obnera.glee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obnera.glee.stubs.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the launcher activity Navigation under Robolectric, with the web
 * stand-in answering, and saves what the screen shows to target/navigation.png. Not a test: the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        WebStandIn.start();
        View screen = Robolectric.buildActivity(Navigation.class).setup().get().getWindow().getDecorView();
        // The qualifiers fix a 360 by 640 dp screen at xhdpi, two pixels per dp, so 720 by 1280
        // pixels; NATIVE graphics mode makes drawing fill real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws; PNG is lossless, so
        // the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/navigation.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
