/*
 * Launches the activity named by the app's launcher intent with the camera permission already
 * granted, so its onResume can open the camera. It then renders the window into a PNG for a visual
 * check. Nothing is asserted: the test fails only if start-up, drawing or the file write throws.
 */
package com.valbetor.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, with the camera permission granted, and saves a screenshot
 * of the window to target/app-start.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the camera opens during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The package manager reads the launcher entry from the manifest, so the test follows
        // whichever screen the manifest marks as the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
        // produce real pixels.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getLocalClassName() + "; screenshot: target/app-start.png");
    }
}
