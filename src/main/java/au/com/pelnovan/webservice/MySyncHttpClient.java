package au.com.pelnovan.webservice;

import android.content.Context;

import au.com.pelnovan.interfaces.ApiResponseListener;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * Posts form requests and blocks until the answer is handled; the listener is called on the
 * calling thread. Not for the main thread.
 */
public class MySyncHttpClient {

    private static final SyncHttpClient client = new SyncHttpClient();

    public static void post(Context context, String url, RequestParams params, ApiResponseListener listener) {
        client.post(context, url, params, new ApiResponseHandler(context, listener));
    }
}
