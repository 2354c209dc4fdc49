package au.com.pelnovan.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.CurrencyFetchedListner;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Currency rates, fetched at login for the last used base currency.
 */
public class CurrencyFragment extends Fragment {

    /**
     * Fetches the exchange rates for the last used base currency and stores the "result" JSON
     * ({"base":..,"rates":{..}}) under the preference "currency_rates". The listener hears
     * onComplete() after success or failure alike.
     */
    public static void getDataFromAPI(Context context, final CurrencyFetchedListner listener) {
        RequestParams params = new RequestParams();
        params.put("base", SessionManager.getLastBaseCurrencyCode());
        MyAsyncHttpClient.post(context, "https://travel-portal.example/api/index.php/apiv2/api/currency", params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                if (result != null) {
                    LocalPreferenceManager.storeIntoSharedPreference("currency_rates", result.toString());
                }
                listener.onComplete();
            }

            @Override
            public void onApiFail(String error) {
                listener.onComplete();
            }
        });
    }
}
