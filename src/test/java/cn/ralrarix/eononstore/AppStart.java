/*
 * Runs the app once the way a launcher would and reports what appears. It resolves the launcher
 * activity from the package manager's launch intent and builds it through Robolectric. It then
 * reads the current tab's intent out of the TabHost and builds that activity separately. Finally
 * it prints the visible texts of that screen and of any country dialog, and renders the screen's
 * decor view to a PNG. The single method runs these steps in this order, and print is the
 * recursive walker used for both dumps.
 */
package cn.ralrarix.eononstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: does the host's part. Launches the activity of the manifest's launcher intent,
 * then the Home tab (Robolectric's TabHost starts no tab activity), saves target/home.png and prints
 * the texts on the screen. Run by README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before any activity is built, so every screen starts with a Wi-Fi connection
        // present.
        TestSupport.setNetwork(android.net.ConnectivityManager.TYPE_WIFI);
        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        // asSubclass throws ClassCastException right here if the manifest's launcher class is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // The cast assumes the launcher is a TabActivity and throws ClassCastException otherwise.
        TabHost tabs = ((TabActivity) main).getTabHost();
        // The current tab's spec holds its content as an intent, and the shadow exposes that
        // intent so the tab's activity can be built by hand.
        Intent home = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
        Class<? extends Activity> homeClass = Class.forName(home.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(homeClass, home).setup().get();
        System.out.println("Started " + launcher.getName() + ", tab " + homeClass.getName());
        print(screen.getWindow().getDecorView());
        // On a first run Home asks for the country: the dialog lists those of the stub server.
        try {
            // An AssertionError from dialogList counts as no dialog shown; the list it returns is
            // not used, since the dialog's whole decor view is printed instead.
            TestSupport.dialogList();
            System.out.println("Dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        } catch (AssertionError noDialog) {
            System.out.println("(no country dialog)");
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; createBitmap throws
        // IllegalArgumentException if either side is 0.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, resolved against the working directory; FileOutputStream throws if the
        // target directory does not exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in layout order, printing each non-empty TextView (buttons and
     * edit boxes included) indented by two spaces. An INVISIBLE or GONE view is skipped together
     * with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
