/*
 * Checks the news screen twice: opened with no news on the server it keeps its empty view visible;
 * after two news items are added, a newly opened screen lists them and hides the empty view.
 */
package za.co.callevik.cytetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.NewsActivity;

public class NewsTest extends SocialTestBase {

    /** The news screen lists the game's news; an empty answer keeps the empty view. */
    @Test
    public void newsListsTheGamesNews() {
        register();
        NewsActivity empty = open(NewsActivity.class, new Intent(context, NewsActivity.class));
        waitForAnswers();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());

        // The second screen is opened after both items exist, so its fetch includes them.
        server.world().addNews(2, 3, 40);
        server.world().addNews(1, 2, 0);
        NewsActivity news = open(NewsActivity.class, new Intent(context, NewsActivity.class));
        // The wait keys on the pests string; the demand string is asserted once the list has
        // loaded.
        waitUntil("the news are listed", () -> texts(news).contains(context.getString(R.string.news_disaster_pests)));
        assertTrue(texts(news).contains(context.getString(R.string.news_subject_demand)));
        assertEquals(View.GONE, news.findViewById(R.id.empty_view).getVisibility());
    }
}
