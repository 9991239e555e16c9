package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.api.GetGameStateRequest;
import events.ErrorEvent;
import app.events.NetworkErrorEvent;
import events.ResponseEvent;
import events.ToastEvent;

import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * One shared client for all requests. Async results reach callers through the ApiRequest hooks and
 * EventBus events; only sendSync returns a value.
 */
public class RestClient {

    private static final String TAG = "a";

    // We use singleton to make sure only one instance of rest client in the system
    private static RestClient instance = null;

    private OkHttpClient client;

    // The singleton instance
    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }

        return instance;
    }

    /**
     * This constructor is private so that only getInstance() method would create the
     * singleton instance and set timeout
     */
    private RestClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // All three builder calls get the same 15000 ms, which is 15 seconds each.
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS);

        client = builder.build();
    }

    /**
     * This method builds the http request based on the type of request
     *
     * @param request the request information
     * @return the http request
     */
    private Request buildRequest(ApiRequest request) {
        // prepareBody runs before getRequestBody is read, so subclasses must fill requestBody
        // there. Requests without a body skip this step.
        if (request.hasBody()) {
            request.prepareBody();
        }

        final String url = request.getUrl();
        RequestBody body = request.getRequestBody();

        Request.Builder bld = null;

        switch (request.getMethod()) {
            case GET:
                try {
                    bld = new Request.Builder()
                            .url(url);
                } catch (Exception e) {
                    Log.e(TAG, "Error in doing GET request to URL " + url, e);
                }
                break;

            case POST:
                try {
                    // OkHttp rejects POST and PUT without a body, so an empty JSON body is sent
                    // when none was prepared.
                    if (body == null) {
                        body = RequestBody.create(ApiRequest.MEDIA_TYPE_JSON, "");
                    }
                    bld = new Request.Builder()
                            .url(url)
                            .post(body);
                } catch (Exception e) {
                    Log.e(TAG, "Error in doing POST request to URL: " + url + " with body: "
                            + body, e);
                }
                break;

            case PUT:
                try {
                    if (body == null) {
                        body = RequestBody.create(ApiRequest.MEDIA_TYPE_JSON, "");
                    }
                    bld = new Request.Builder()
                            .url(url)
                            .put(body);
                } catch (Exception e) {
                    Log.e(TAG, "Error in doing PUT request to URL: " + url + " with body: " +
                            body, e);
                }
                break;

            // DELETE, like GET, ignores any prepared body.
            case DELETE:
                try {
                    bld = new Request.Builder()
                            .url(url)
                            .delete();
                } catch (Exception e) {
                    Log.e(TAG, "Error in doing DELETE request to URL " + url, e);
                }
                break;

            default:
                break;
        }

        // bld is null when no case matched or building threw, for example on a null URL.
        if (bld != null) {
            // The header is added only when auth is required and a token exists. Otherwise the
            // request goes out without it.
            if (request.requiresAuth()) {
                String token = CyteTecApplication.getAccessToken();
                if (!StringUtils.isEmpty(token)) {
                    bld.addHeader("Authorization", "Bearer " + token);
                }
            }

            return bld.build();
        } else {
            Log.e(TAG, "Error in building request " + request.getAction());
            return null;
        }
    }

    /**
     * Posts an answer sticky, so that a screen that registers later still gets it. The post holds the bus, as
     * registering does: a screen registering meanwhile gets the answer once, not as the sticky event and the post.
     * It is posted from the main thread, between the screens' steps: an answer to a request that a screen sends in
     * onCreate can't come before the screen registers in onResume, where the bus's one sticky answer could be
     * replaced by another's.
     */
    private static void postResponse(final Object event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            EventBus bus = EventBus.getDefault();
            synchronized (bus) {
                bus.postSticky(event);
            }
        });
    }

    /**
     * This method sends an asynchronous request over the network and stores the built
     * http request in the request object.
     *
     * @param request Object containing action, body and method
     */
    public void send(final ApiRequest request) {
        try {
            Request httpRequest = buildRequest(request);
            // The request is stored before the null check, so a failed build leaves null in the
            // request object.
            request.setRequest(httpRequest);

            if (httpRequest == null) {
                Log.d(TAG, "====== UNABLE TO SEND REQUEST " + request.getAction() + " ======");
                return;
            }

            if (StringUtils.isEmpty(request.getUrl())) {
                Log.e(TAG, "Unable to send request, Invalid URL " + request.getAction());
                return;
            }

            Log.d(TAG, "====== Sending request " + request.getAction() + " ======");
            Log.d(TAG, request.toString());

            // OkHttp runs these callbacks on a background thread, so the hooks and bus posts below
            // happen off the main thread.
            client.newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "====== RESPONSE FAILURE: " + request.getAction() + " ======");
                    Log.e(TAG, "Rest request failure [" + request.getAction() + "]: " + e.toString());

                    // A transport failure is reported as status 0. getErrorMessage maps 0 to its
                    // connectivity or generic message.
                    request.onFailed(0);
                    postResponse(new ResponseEvent(request.getAction(), 0, request, null));

                    String errMsg = request.getErrorMessage(0);
                    // Show the error toast
                    EventBus.getDefault().postSticky(new ToastEvent(errMsg, -1));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // status can be overwritten below in beta mode, so the later checks read this
                    // variable rather than response.code().
                    int status = response.code();

                    // Advanced options just for testing in beta mode
                    if (CyteTecApplication.isBeta()) {
                        if (AppPrefs.AdvPacketDelay.isAdvPacketDelay(null) &&
                                !CyteTecApplication.isTracking()) {
                            try {
                                // The delay is 0 to 2999 ms and blocks this callback thread. The
                                // interrupt flag is restored if the sleep is cut short.
                                Thread.sleep(new Random().nextInt(3000));
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        if (AppPrefs.AdvPacketLoss.isAdvPacketLoss(null)) {
                            // -99 forces the failure branch even for a real 200 and selects the
                            // testing message, giving a toast such as "<testing text> [-99]".
                            status = -99;
                        }
                    }

                    // Only 200 counts as success. Other 2xx codes, such as 201 or 204, take the
                    // failure path.
                    if (status == HttpURLConnection.HTTP_OK) {
                        // Parse the response
                        ApiResponse processedResponse = PacketFactory.create(request, response);

                        Log.d(TAG, "====== RESPONSE RECEIVED: " + request.getAction()
                                + " Status Code: " + processedResponse.getStatusCode() + " ======");
                        Log.d(TAG, processedResponse.toString());

                        // Send a success callback to the request itself
                        request.onSuccess();

                        // Send the response over the bus
                        postResponse(new ResponseEvent(processedResponse.getAction(), status,
                                request, processedResponse));

                    } else {
                        // A 450 status shows no toast.
                        if (status == 450) {
                            // Game over
                            Log.d(TAG, "====== RESPONSE FAILURE: GAME OVER ======");

                            // A fresh game-state request is sent through this same client only
                            // while the running flag is set.
                            if (AppPrefs.GameStateRunning.isGameStateRunning(null)) {
                                // Fire it up again
                                ApiRequest resetRequest = new GetGameStateRequest(false);
                                RestClient.getInstance().send(resetRequest);

                                EventBus.getDefault().postSticky(new NetworkErrorEvent(false));
                            }
                            request.onFailed(status);
                            postResponse(new ResponseEvent(request.getAction(), status, request, null));
                        } else if (status == 401) {
                            // Bad auth token, reset it
                            Log.d(TAG, "Bad Auth Token, Resetting it. " + request.getAction());

                            // A 401 neither calls onFailed nor posts a ResponseEvent, so listeners
                            // waiting on this action receive only the ErrorEvent.
                            AppPrefs.resetPrefs(null, false);

                            postResponse(new ErrorEvent(4));
                        } else {
                            Log.d(TAG, "====== RESPONSE FAILURE: " + request.getAction() + " ======");
                            Log.e(TAG, "Rest response failure: [" + request.getAction()
                                    + "] status code: " + status);

                            request.onFailed(status);
                            postResponse(new ResponseEvent(request.getAction(), status, request, null));

                            // An empty message shows no toast. A non-empty one gets the code
                            // appended, e.g. 500 gives "<server error text> [500]".
                            String errMsg = request.getErrorMessage(status);
                            if (!StringUtils.isEmpty(errMsg)) {
                                errMsg += " [" + status + "]";
                                EventBus.getDefault().postSticky(new ToastEvent(errMsg, -1));
                            }
                        }
                    }

                    // This close runs after every status branch, including 401 and 450.
                    response.body().close();
                }
            });
        } catch (Exception ex) {
            // Build errors land here, including a null method in the switch. Nothing is posted on
            // the bus then, and neither hook is called.
            Log.e(TAG, "Error in sending request:", ex);
        }
    }

    /**
     * This method sends a synchronous request over the network and returns the status code
     *
     * @param request request data
     */
    public int sendSync(ApiRequest request) {
        // This blocks the calling thread. Android forbids network use on the main thread, and the
        // exception it throws there is caught below and turns into 0.
        try {
            Request httpRequest = buildRequest(request);
            request.setRequest(httpRequest);

            if (httpRequest == null) {
                Log.d(TAG, "====== UNABLE TO SEND REQUEST " + request.getAction() + " ======");
                return 0;
            }

            if (StringUtils.isEmpty(request.getUrl())) {
                Log.e(TAG, "Unable to send request, Invalid URL " + request.getAction());
                return 0;
            }

            Log.d(TAG, "====== Sending request " + request.getAction() + " ======");
            Log.d(TAG, request.toString());

            // Execute synchronously and return the status code
            Response response = client.newCall(httpRequest).execute();

            // Any status is returned, including non-200 ones. The response is not parsed, posted
            // or passed to the hooks.
            int code = response.code();
            response.close();
            return code;
        } catch (Exception ex) {
            Log.e(TAG, "Error in sending SYNC request:", ex);
            // 0 covers a failed build, a missing URL and transport errors alike.
            return 0;
        }
    }
}
