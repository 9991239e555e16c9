package za.co.callevik.cytetec.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.GetFarmRequest;
import app.api.GetPlotsRequest;
import app.api.SellCropsRequest;
import app.api.UpdatePlotRequest;
import app.cytetec.FarmState;
import app.cytetec.Plot;
import app.dispatch.ApiRequest;
import app.dispatch.RestClient;
import app.realm.migrations.AppPrefs;

import de.greenrobot.event.EventBus;

import events.ResponseEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.testing.AppTestBase;

/** Issue 5: what one request changes on the stand-in shows in the answer to the next, read by the app's own classes. */
public class ServerStandInTest extends AppTestBase {

    public static class Answers {
        final List<ResponseEvent> events = new CopyOnWriteArrayList<>();

        public void onEvent(ResponseEvent event) {
            events.add(event);
        }
    }

    private final Answers answers = new Answers();

    private ResponseEvent send(ApiRequest request) {
        RestClient.getInstance().send(request);
        waitUntil(request.getAction() + " answers", () -> answerTo(request) != null);
        ResponseEvent event = answerTo(request);
        assertEquals(request.getAction() + " succeeds", 200, event.getStatusCode());
        return event;
    }

    private ResponseEvent answerTo(ApiRequest request) {
        for (ResponseEvent event : answers.events) {
            if (event.getRequest() == request) {
                return event;
            }
        }
        return null;
    }

    /**
     * Plow and sow crop 3 on plot 1: GET /plots shows it sowing, and ripe once its sowing and growing times
     * (600 s and 4800 s) have passed; harvest and sell the 10: GET /farm shows the cash.
     */
    @Test
    public void sowingAndSellingShowInTheNextAnswers() {
        register();
        EventBus.getDefault().register(answers);

        send(new UpdatePlotRequest(1, 1, 0, 0));
        send(new UpdatePlotRequest(1, 2, 3, 14));
        assertTrue(send(new GetPlotsRequest()).isSuccess());
        FarmState farm = CyteTecApplication.getSession().farm;
        Plot plot = farm.getPlots().get(0);
        assertEquals(1, plot.getPlotNumber());
        assertEquals(3, plot.getCropType());
        assertEquals(3, plot.getState());
        server.world().passTime(AppPrefs.AccessToken.getAccessToken(context), 600 + 4800 - 60);
        send(new GetPlotsRequest());
        assertEquals(4, CyteTecApplication.getSession().farm.getPlots().get(0).getState());
        server.world().passTime(AppPrefs.AccessToken.getAccessToken(context), 60);
        send(new GetPlotsRequest());
        assertEquals(5, CyteTecApplication.getSession().farm.getPlots().get(0).getState());

        send(new UpdatePlotRequest(1, 4, 0, 0));
        send(new SellCropsRequest(3, 10, 0));
        assertTrue(send(new GetFarmRequest()).isSuccess());
        farm = CyteTecApplication.getSession().farm;
        // 1000 to start, 14 for the seed of crop 3, 10 sold at 38.
        assertEquals(1000 - 14 + 10 * 38, farm.getPlotCount());
    }
}
