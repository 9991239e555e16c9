/*
 * Launches the splash activity under Robolectric and lets the main looper run two seconds of its
 * scheduled work. It then prints every text in the splash window and in the dialog above it, and
 * renders each one to a PNG under target/start. The test passes only when the latest dialog shows
 * the modified-APK message formatted with "Google" and the splash has started no further activity.
 * The private show helper does both captures: it logs the texts, measures the view, lays it out if
 * needed, draws it into a bitmap and writes the file.
 */
package za.co.callevik.cytetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.SplashActivity;

/**
 * The start: SplashActivity, the launcher, with the server stand-in on this machine. It follows the screens
 * the app opens, prints each one's activity and texts, and writes a screenshot of each under target/start/.
 * The app's integrity check stays in force, so the start ends at its dialog.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashStartTest extends AppTestBase {

    @Test
    public void splashRunsToTheIntegrityDialog() throws Exception {
        // setup() drives create, start, post-create, resume and visible, so the activity's window
        // exists before the looper is advanced.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity activity = controller.get();
        // Advances the paused main looper's clock by two seconds so that work the splash posted
        // with a delay runs; the dialog is looked for only after this.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), "splash");

        // ShadowDialog remembers the last dialog shown in this test; null here means no dialog
        // appeared at all.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the integrity dialog is showing", dialog != null && dialog.isShowing());
        show("dialog on " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView(), "splash-dialog");
        // The description resource is a format string, so the expected text is built with "Google"
        // as its argument and looked for among all texts of the dialog.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(
                String.format(activity.getString(R.string.error_modified_apk_desc), "Google")));
        // No next started activity means the splash stayed at the dialog and did not move on to
        // another screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private static void show(String title, View view, String file) throws Exception {
        System.out.println("== " + title);
        for (String text : texts(view)) {
            System.out.println("   " + text);
        }
        // Measures at exactly 720 px wide and at most 1280 px high, which is 360dp by 640dp at the
        // xhdpi factor of 2 from the @Config qualifiers, so a view that was never laid out still
        // gets a size.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        // Prefers the laid-out size; a view with zero width falls back to its measured size, and
        // max(1, ...) keeps createBitmap from getting a zero dimension.
        int width = Math.max(1, view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth());
        int height = Math.max(1, view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight());
        // Only a view that has not been laid out is laid out here, so a window that already has a
        // layout keeps it.
        if (view.getWidth() == 0) {
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs returns false when the folder already exists; the result is not checked, and the
        // stream below throws if the file cannot be created.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, file + ".png"))) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: target/start/" + file + ".png");
    }
}
