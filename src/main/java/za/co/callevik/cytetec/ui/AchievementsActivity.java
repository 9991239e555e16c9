package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import events.ResponseEvent;

import app.api.GetMedalsRequest;
import app.api.GetMedalsResponse;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Achievement;
import app.farm.model.AchievementProgress;
import app.realm.migrations.Database;
import app.ui.AchievementAdapter;
import app.ui.ProgressDialogHelper;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import za.co.callevik.cytetec.R;

/**
 * This activity presents a grid of the player's medals.
 */
public class AchievementsActivity extends BaseEventActivity {
    private ProgressDialogHelper    medalsLoader;

    /**
     * Redraw the grid view according to the canonical definitions and the player's progress.
     *
     * @param medalMap            The player's collected medals.
     */
    private void showMedals(Map<Integer, AchievementProgress> medalMap) {
        // Count label pairs collected against defined. For example, 3 entries in medalMap and 20
        // stored achievements give the values 3 and 20.
        List<Achievement> medalList = Database.AchievementStore.getList();
        GridView gridView = findViewById(R.id.achievements_grid_view);

        // Get the title view
        TextView title = findViewById(R.id.count);
        String label =
                String.format(Locale.getDefault(), getString(R.string.medal_count), medalMap.size(), medalList.size());
        title.setText(label);
        gridView.setAdapter(new AchievementAdapter(this, medalList, medalMap));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievements_activity);

        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.achievement_top)));
        }

        // Start the request dialog while the response is returning
        medalsLoader = new ProgressDialogHelper(this);
        // Shown before the request goes out, so the response handler always has a dialog to
        // dismiss.
        medalsLoader.show();

        // Attempt to send the request
        RestClient.getInstance().send(new GetMedalsRequest());
    }

    @Override
    protected void onDestroy() {
        // Also dismissed here in case the activity closes before any response arrives.
        medalsLoader.dismiss();
        super.onDestroy();
    }

    /**
     * Shows the medals once the server responds.
     *
     * @param event            The details about the server response.
     */
    public void onEventMainThread(ResponseEvent event) {
        // Only medal responses are handled. On failure the loader is still dismissed, but the grid
        // is left unpopulated.
        if (event.getAction() == RequestAction.GET_MEDALS) {
            medalsLoader.dismiss();
            if (event.isSuccess()) {
                Map<Integer, AchievementProgress>  medalMap;
                // The cast relies on GET_MEDALS responses always carrying a GetMedalsResponse.
                medalMap = ((GetMedalsResponse)event.getResponse()).getMedals();
                showMedals(medalMap);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
