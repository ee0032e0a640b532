/*
 * Runs one headless launch of the app and reports what it shows. The launcher activity is looked
 * up through the package manager rather than named in the code. It is created through its full
 * lifecycle, and the main looper is drained so that posted work is finished before the screen is
 * read. All output goes to standard output, plus one PNG file.
 */
package com.brideria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

/**
 * The start command's launcher (mvn -Pstart test): plays the host's part under Robolectric. It starts
 * the stand-in servers on loopback (which point the app at them), lets Robolectric create the application, launches the activity that answers the launcher intent, runs
 * the main looper, then prints the screen that shows with its visible texts and writes a screenshot
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Before the application is created, so that every client it builds reads the setting.
        StubServer.start();
        // setPackage limits the query to this app. get(0) throws if the app declares no launcher
        // activity, and if there are several, the first one the package manager returns is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // Made explicit, so the activity receives an intent naming its own component.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);

        // setup() takes the activity through create, start and resume and makes it visible, which
        // lays out the decor view.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Runs work posted to the main thread during startup, such as fragment transactions,
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder screen = new StringBuilder("Screen: ").append(activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity) {
            for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
                // The fragment list can hold null entries, and fragments that are not visible are
                // left out.
                if (fragment != null && fragment.isVisible()) {
                    screen.append(" > ").append(fragment.getClass().getSimpleName());
                }
            }
        }
        System.out.println(screen);
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The qualifiers give a 360x640dp screen at hdpi, about 540x960 pixels; a width or height
        // of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they are printed as well; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
