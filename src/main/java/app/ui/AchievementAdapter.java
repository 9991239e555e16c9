/*
 * Binds a list of achievements to recycled cells, pairing each achievement with its progress
 * entry, which is looked up by id in the counts map. Because cells are reused, getView resets
 * every visual property on each call. Earned achievements show at full opacity, with an optional
 * count and a snackbar of congratulation on tap. Unearned ones are faded and do nothing when
 * tapped.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.farm.model.Achievement;
import app.farm.model.AchievementProgress;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import za.co.callevik.cytetec.R;

public class AchievementAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Achievement> achievements;
    /**
     * Progress keyed by achievement id; an id with no entry is treated as not yet earned.
     */
    private final Map<Integer, AchievementProgress> counts;

    public AchievementAdapter(Activity activity, List<Achievement> achievements, Map<Integer, AchievementProgress> counts) {

        this.activity = activity;
        this.achievements = achievements;
        this.counts = counts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Achievement achievement = achievements.get(position);

        final AchievementProgress progress = counts.get(achievement.getId());

        // Inflates only when there is no recycled view; a recycled cell keeps its old alpha, count
        // visibility and listener, which the branches below overwrite.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.achievement_item, parent, false);
        }

        final ImageView image = (ImageView) convertView.findViewById(R.id.medal_image);
        final TextView name = (TextView)convertView.findViewById(R.id.medal_name);
        final TextView count = (TextView) convertView.findViewById(R.id.medal_count);

        ViewUtils.loadImage(activity, image, achievement.getPictureUrl(), R.drawable.achievement);

        name.setText(achievement.getLocalizedText(activity));

        // Clearing the listener matters because a recycled cell may still carry the click handler
        // of an earned achievement.
        if (progress == null) {
            image.setAlpha(0.3F);
            count.setVisibility(View.GONE);
            image.setOnClickListener(null);
        } else {
            image.setAlpha(1.0F);
            // Starter achievements never show a count; for the others the count is formatted as a
            // plain number in the default locale.
            if (!achievement.isStarter()) {
                count.setText(String.format(Locale.getDefault(), "%d", progress.getCount()));
                count.setVisibility(View.VISIBLE);
            } else {
                count.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds text such as 4 x name… followed by the well-done string, using the
                    // progress object captured for this cell.
                    final String message = String.format(Locale.getDefault(), "%d x %s\u2026 %s", progress.getCount(),
                            achievement.getLocalizedText(activity),
                            activity.getString(R.string.well_done));

                    ViewUtils.showSnackbar(activity, message, 0);
                }
            });
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
