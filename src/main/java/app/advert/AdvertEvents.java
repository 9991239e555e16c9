/*
 * Turns advert outcomes into app events: each notifier sends a log request through the RestClient
 * instance, then posts an AdvertCompletedEvent on the default EventBus, true for an earned
 * incentive and false for a completed ad.
 */
package app.advert;

import events.AdvertCompletedEvent;

import app.api.LogMessageRequest;

import app.dispatch.RestClient;

import de.greenrobot.event.EventBus;

public class AdvertEvents
{
    public static void notifyAdCompleted()
    {
        logAdAction("onAdCompleted");
        EventBus.getDefault().post(new AdvertCompletedEvent(false));
    }

    public static void notifyIncentiveEarned()
    {
        logAdAction("onEarnedIncentive");
        EventBus.getDefault().post(new AdvertCompletedEvent(true));
    }

    public static void logAdAction(String message)
    {
        RestClient client = RestClient.getInstance();
        client.send(new LogMessageRequest("Advert Action: " + message));
    }
}
