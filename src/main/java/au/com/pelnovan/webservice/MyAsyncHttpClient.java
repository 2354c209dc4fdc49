package au.com.pelnovan.webservice;

import android.content.Context;

import au.com.pelnovan.interfaces.ApiResponseListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Posts form requests in the background; the listener is called on the main thread.
 */
public class MyAsyncHttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String url, RequestParams params, ApiResponseListener listener) {
        client.post(context, url, params, new ApiResponseHandler(context, listener));
    }
}
