package com.cyratix.radio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, not a test: `mvn -q test -Dtest=Launch` opens MainActivity as a launcher
 * would, prints the texts on its screen and writes the screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Launch {

    @Test public void start() throws Exception {
        Intent it = Screen.launcher(RuntimeEnvironment.getApplication());
        View screen = Robolectric.buildActivity(MainActivity.class, it).setup().get().getWindow().getDecorView();
        System.out.println("Screen of " + it.getComponent().getClassName() + ":");
        for (String t : Screen.texts(screen)) System.out.println("  " + t);
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/launch.png");
    }
}
