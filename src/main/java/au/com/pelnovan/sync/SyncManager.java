/*
 * Posts the session's user id and API key to the trips service and writes the answer into
 * DBWrapper. loginSync fetches every trip of the user and reports to the listener passed in;
 * syncSingleTrip fetches one trip and reports to the listener set with setSyncListener. In both,
 * success and failure end in the same callback, so a caller always hears once the request is over.
 * A parse or storage error is only printed and still ends in that callback.
 */
package au.com.pelnovan.sync;

import android.content.Context;

import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Fetches the logged-in user's trips from the server into the local database.
 */
public class SyncManager {
    private final Context context;
    /**
     * Used only by syncSingleTrip; may stay null, in which case the finish is silent.
     */
    private SyncListener syncListener;

    /**
     * Told once the login sync has finished, also after a failure.
     */
    public interface LoginSyncListener {
        void onLoginSyncCompleted();
    }

    public SyncManager(Context context) {
        // Same as passing false; the context is kept for the HTTP client and the progress HUD.
        this(context, false);
    }

    public SyncManager(Context context, boolean isLoginSync) {
        this.context = context;
    }

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    /**
     * Replaces the stored trips with the user's trips from the server, then tells the listener.
     */
    public void loginSync(final LoginSyncListener listener) {
        RequestParams params = new RequestParams();
        params.put("userid", SessionManager.getUserId());
        params.put("companyid", SessionManager.getCompanyId());
        params.put("apikey", SessionManager.getAPIKey());
        // The listener may be null; the request is still made and the trips stored.
        MyAsyncHttpClient.post(context, "https://travel-portal.example/api/index.php/apiv2/api/trips", params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                try {
                    // A body without a "result" array throws here; that is printed and the stored
                    // trips stay as they were.
                    DBWrapper.storeTrips(response.getJSONArray("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a store error too, so the login flow goes on even when nothing was
                // saved.
                if (listener != null)
                    listener.onLoginSyncCompleted();
            }

            @Override
            public void onApiFail(String message) {
                if (listener != null)
                    listener.onLoginSyncCompleted();
            }
        });
    }

    /**
     * Refreshes one stored trip from the server, then calls syncCompleted on the listener.
     * showProgress shows a progress HUD while the request runs.
     */
    public void syncSingleTrip(String tripId, boolean showProgress) {
        // Created only when asked for, so progressHud is null for silent refreshes and
        // finishSingleSync must check it.
        final GenericProgressHud progressHud = showProgress ? new GenericProgressHud(context) : null;
        if (progressHud != null)
            progressHud.showProgress();

        RequestParams params = new RequestParams();
        params.put("tripid", tripId);
        params.put("userid", SessionManager.getUserId());
        params.put("apikey", SessionManager.getAPIKey());
        MyAsyncHttpClient.post(context, "https://travel-portal.example/api/index.php/apiv2/api/trip", params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                try {
                    // A missing or malformed "result" object is printed and skipped, leaving the
                    // stored trip unchanged.
                    DBWrapper.storeTrip(response.getJSONObject("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishSingleSync(progressHud);
            }

            @Override
            public void onApiFail(String message) {
                finishSingleSync(progressHud);
            }
        });
    }

    private void finishSingleSync(GenericProgressHud progressHud) {
        // isShowing guards against dismissing a HUD that is already gone.
        if (progressHud != null && progressHud.isShowing())
            progressHud.dismissProgress();
        // Called after the HUD is dismissed, on success and failure alike.
        if (syncListener != null)
            syncListener.syncCompleted();
    }
}
