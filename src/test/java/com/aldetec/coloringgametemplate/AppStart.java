package com.aldetec.coloringgametemplate;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the app: does what Android does when the launcher icon is tapped, and writes what
 * each screen shows to target/screens/ACTIVITY.png. Not named *Test, so the test run leaves it
 * out: run it with mvn -B test -Dtest=AppStart.
 */
public class AppStart extends AppHost {
    @Test
    public void start() throws Exception {
        Activity splash = splash();
        idle(1600);
        screenshot(splash);
        idle(400);

        Activity main = next(splash);
        idle(500);
        screenshot(main);
    }

    private static void screenshot(Activity activity) throws Exception {
        Bitmap bitmap = drawn(activity.getWindow().getDecorView().getRootView());
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
