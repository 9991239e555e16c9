package za.co.callevik.cytetec.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.MainActivity;
import za.co.callevik.cytetec.ui.SyncActivity;

/** Company tests start on the main screen after registration and the first sync, as the app reaches it. */
public abstract class CompanyTestBase extends AppTestBase {

    protected MainActivity main;

    /** Register, run the sync to its end, then open the main screen it starts. */
    protected MainActivity openMain() {
        if (!AppPrefs.AccessToken.hasAccessToken(context)) {
            register();
        }
        ActivityController<SyncActivity> sync = Robolectric.buildActivity(SyncActivity.class);
        sync.setup();
        waitUntil("the sync starts the main screen", () -> shadowOf(sync.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(sync.get()).getNextStartedActivity();
        main = open(MainActivity.class, next);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Swipes the main screen to the company tab (page 0) and returns its view. */
    protected View companyTab() {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.company_in).getRootView();
    }

    /** The activity the given one started last, built and set up. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return open(type, intent);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    protected static DialogFragment dialog(FragmentActivity activity, Class<?> type) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + root.getResources().getResourceName(id));
        }
        tap(v);
    }

    /** The row at a position of the screen's list (R.id.recycler_view), once the list holds it. */
    protected static View row(Activity activity, int position) {
        return row(activity.getWindow().getDecorView(), position);
    }

    protected static View row(View root, int position) {
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(R.id.recycler_view);
        waitUntil("the list shows row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the main screen with the player already in a company that another player founded and this one joined. */
    protected JSONObject joinRivalCompany() throws Exception {
        JSONObject rival = otherPlayer("rival-device");
        String token = rival.getString("token");
        JSONObject created = new JSONObject(call(token, "POST", "/company", "{\"name\":\"Rival Farms\"}"));
        register();
        call(AppPrefs.AccessToken.getAccessToken(context), "POST", "/company/apply/" + created.getInt("company"), null);
        call(token, "POST", "/company/action/" + AppPrefs.UserId.getUserId(context), "{\"action\":1}");
        return rival;
    }

    /** Registers this player as the founder of a company that a second player has joined; returns that player. */
    protected JSONObject foundCompanyWithMember() throws Exception {
        register();
        int me = AppPrefs.UserId.getUserId(context);
        call(AppPrefs.AccessToken.getAccessToken(context), "POST", "/company", "{\"name\":\"Home Farms\"}");
        JSONObject member = otherPlayer("member-device");
        call(member.getString("token"), "POST", "/company/apply/" + server.world().companyOf(me).getInt("company"), null);
        call(AppPrefs.AccessToken.getAccessToken(context), "POST", "/company/action/" + member.getInt("userid"), "{\"action\":1}");
        return member;
    }

    /** Another player of the stand-in's world, registered through the stand-in as a device would. */
    protected JSONObject otherPlayer(String device) throws Exception {
        return new JSONObject(call(null, "POST", "/authenticate",
                new JSONObject().put("mode", 1).put("credentials", device).put("app", 1).toString()));
    }
}
