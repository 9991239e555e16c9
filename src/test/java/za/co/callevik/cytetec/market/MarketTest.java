package za.co.callevik.cytetec.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.api.*;
import app.dispatch.ApiRequest;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import events.ResponseEvent;
import app.api.JoinGameRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.testing.AppTestBase;
import za.co.callevik.cytetec.ui.MainActivity;

/** Jobs 26-31: the Market tab and the screens it opens. */
public class MarketTest extends AppTestBase {

    private String token;

    /** Registers, joins, syncs (15 steps) as the app does, and opens MainActivity on the Market tab. */
    private MainActivity openMarket(int crop, int quantity, int level, boolean influence) {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        register();
        token = AppPrefs.AccessToken.getAccessToken(context);
        server.world().setFarm(token, crop, quantity, level, influence);
        AppPrefs.InteractiveTutorial.setInteractiveTutorialStep(context, 1000);
        send(new JoinGameRequest());
        send(new GetGameStateRequest(false));
        // The sync's 15 steps, one after another as SyncActivity sends them (a stand-in on this machine
        // answers before SyncActivity has registered for the first answer).
        ApiRequest[] steps = {new GetConfigRequest(), new GetCropInfoRequest(), new GetFertilizersRequest(),
                new GetShopRequest(), new GetAchievementsRequest(), new FactoriesRequest(), new GetCardsRequest(),
                new GetPurchasesRequest(), new GetFarmUpgradesRequest(), new GetUserProfileRequest(),
                new GetFarmRequest(), new GetPlotsRequest(), new GetMarketRequest(), new GetCompanyRequest(),
                new GetStoreRequest()};
        for (ApiRequest step : steps) {
            send(step);
        }
        AppPrefs.SyncBookmark.setSyncBookmark(context, 15);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        waitUntil("the market tab shows", () -> texts(main).contains("$30 / " + main.getString(R.string.tons_short)));
        return main;
    }

    /** Sends a request the way the app does and waits for its answer on the bus. */
    protected static ResponseEvent send(ApiRequest request) {
        Spy spy = new Spy(request.getAction());
        EventBus.getDefault().register(spy);
        RestClient.getInstance().send(request);
        waitUntil("the answer to " + request.getAction(), () -> spy.event != null);
        EventBus.getDefault().unregister(spy);
        return spy.event;
    }

    public static class Spy {
        final RequestAction action;
        ResponseEvent event;

        Spy(RequestAction action) {
            this.action = action;
        }

        public void onEventMainThread(ResponseEvent e) {
            if (e.getAction() == action) {
                event = e;
            }
        }
    }

    @Test
    public void browseMarket() {
        MainActivity main = openMarket(1, 5, 1, false);
        System.out.println(texts(main));
    }
}
