package com.uc.platform.sample;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.uc.platform.sample.base.booter.BootManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as Android does it: the Application named in the manifest (Robolectric creates it),
 * then the LAUNCHER activity; boot runs to Home. Prints each activity as it comes to the top and
 * the boot type, and writes a PNG of the screen it lands on to target/start.png.
 * Run: mvn -q test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StartRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    @Test
    public void start() throws Exception {
        final StartHost host = new StartHost(System.out).start();
        System.out.println("application: " + host.app.getClass().getName());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(host.app, LauncherActivity.class.getName());
            host.launch(LauncherActivity.class, launcher);
            host.runUntil(() -> !host.booting() && host.top() instanceof WeexActivity && host.alive().size() == 1);
            System.out.println("boot type: " + BootManager.getBootType());
            View screen = host.top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            host.stop();
        }
    }
}
