package au.com.pelnovan.webservice;

import android.content.Context;
import android.os.Looper;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ApiResponseListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a loopj response into ApiResponseListener calls; shared by both clients. Built on the
 * main looper, so in asynchronous mode every callback runs on the main thread; a synchronous
 * client runs them on the calling thread instead.
 */
class ApiResponseHandler extends AsyncHttpResponseHandler {

    private final Context context;
    private final ApiResponseListener listener;

    ApiResponseHandler(Context context, ApiResponseListener listener) {
        super(Looper.getMainLooper());
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        listener.onApiStart();
    }

    /**
     * "success":"true" goes to onApiSuccess; any other answer to onApiFail with the server's
     * "msg".
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject json = parse(responseBody);
        if (json == null) {
            listener.onApiFail(context.getString(R.string.api_bad_response));
        } else if ("true".equalsIgnoreCase(json.optString("success"))) {
            listener.onApiSuccess(json);
        } else {
            listener.onApiFail(json.optString("msg", context.getString(R.string.common_error)));
        }
    }

    /**
     * No answer, or an HTTP error status: the server's "msg" if the body carries one, else a
     * network failure message.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        JSONObject json = parse(responseBody);
        if (json != null && json.has("msg")) {
            listener.onApiFail(json.optString("msg"));
        } else {
            listener.onApiFail(context.getString(R.string.api_network_error));
        }
    }

    /**
     * The body as a JSON object, or null if it is missing or not a JSON object.
     */
    private JSONObject parse(byte[] responseBody) {
        String text = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
