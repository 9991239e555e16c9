package za.co.callevik.cytetec.farm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.realm.migrations.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.MainActivity;
import za.co.callevik.cytetec.ui.SyncActivity;

/** Farm tests start on the main screen after registration and the first sync, as the app reaches it. */
public abstract class FarmTestBase extends AppTestBase {

    protected MainActivity main;

    protected MainActivity openMain() {
        return openMain(null);
    }

    /** The same, with a change to the stand-in's state (for this player) before the sync loads it. */
    protected MainActivity openMain(Runnable beforeSync) {
        main = Robolectric.buildActivity(MainActivity.class, sync(beforeSync)).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Register, run the sync to its end and give the screen it starts (main, or game over). */
    protected Intent sync(Runnable beforeSync) {
        register();
        // Past the tutorial, as a player after the first market: it gates plot actions and dialogs.
        AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 1000);
        if (beforeSync != null) beforeSync.run();
        ActivityController<SyncActivity> sync = Robolectric.buildActivity(SyncActivity.class).setup();
        waitUntil("the sync starts the next screen", () -> shadowOf(sync.get()).peekNextStartedActivity() != null);
        return shadowOf(sync.get()).getNextStartedActivity();
    }

    /** Builds the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends android.app.Activity> T next(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This player's farm, plots and stockpile on the stand-in. */
    protected JSONObject me() {
        return server.world().player(AppPrefs.AccessToken.getAccessToken(context));
    }

    protected JSONObject plotOnServer(int number) {
        JSONArray plots = me().optJSONArray("plots");
        for (int i = 0; i < plots.length(); i++) {
            if (plots.optJSONObject(i).optInt("plot") == number) return plots.optJSONObject(i);
        }
        return null;
    }

    protected int stockOnServer(int crop) {
        JSONArray stock = me().optJSONArray("stockpile");
        for (int i = 0; i < stock.length(); i++) {
            if (stock.optJSONObject(i).optInt("crop") == crop) return stock.optJSONObject(i).optInt("quantity");
        }
        return 0;
    }

    /** Every view with this id under root, in layout order. */
    public static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    protected String token() {
        return AppPrefs.AccessToken.getAccessToken(context);
    }

    protected int eggsOnServer() {
        return me().optJSONObject("farm").optInt("credits");
    }

    /** Shows a dialog fragment on the main screen as the farm screen does. */
    protected View show(androidx.fragment.app.DialogFragment dialog) {
        app.ui.ViewUtils.showDialogSafely(main, dialog);
        ShadowLooper.idleMainLooper();
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** The farm tab's view. */
    protected View farm() {
        androidx.fragment.app.Fragment farm = fragment(za.co.callevik.cytetec.ui.FarmFragment.class);
        return farm == null ? null : farm.getView();
    }

    /** The main screen's fragment of a type (a tab's), null when it has none. */
    protected <T extends androidx.fragment.app.Fragment> T fragment(Class<T> type) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    protected View decor() {
        return main.getWindow().getDecorView();
    }

    /** The view of the latest dialog shown (AlertDialog, Dialog or a DialogFragment's dialog). */
    protected static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }
}
