package au.com.pelnovan.interfaces;

import org.json.JSONObject;

/**
 * Receives the outcome of a post made through MyAsyncHttpClient or MySyncHttpClient.
 */
public interface ApiResponseListener {

    /**
     * The request has started.
     */
    void onApiStart();

    /**
     * The server answered with "success":"true".
     *
     * @param response The whole JSON body.
     */
    void onApiSuccess(JSONObject response);

    /**
     * The server refused the request, or the request failed.
     *
     * @param errorMessage The server's "msg", or a readable message for a failed request.
     */
    void onApiFail(String errorMessage);
}
