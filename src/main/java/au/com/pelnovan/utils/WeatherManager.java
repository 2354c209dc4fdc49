package au.com.pelnovan.utils;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the weather at the last known location, keeps it in the session and shows it.
 */
public class WeatherManager {

    private final Context context;
    private WeatherListener listener;

    /**
     * Told whether an update stored new weather.
     */
    public interface WeatherListener {
        void onSuccess();

        void onError();
    }

    public WeatherManager(Context context) {
        this.context = context;
    }

    public void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the server for the weather at the last known location. Without a location nothing is
     * asked or stored and the listener's onError is called.
     */
    public void updateWeather() {
        LocationHelper locationHelper = MainApplication.getInstance().getLocationHelper();
        Location location = locationHelper == null ? null : locationHelper.getLastKnownLocation();
        if (location == null) {
            notifyResult(false);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lon", String.valueOf(location.getLongitude()));
        MyAsyncHttpClient.post(context, "https://travel-portal.example/api/index.php/apiv2/api/weather", params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                try {
                    JSONObject result = response.getJSONObject("result");
                    SessionManager.setWeatherLocation(result.getString("location"));
                    SessionManager.setWeatherCondition(result.getString("condition"));
                    SessionManager.setWeatherTemperature(result.getInt("temperature"));
                    SessionManager.setWeatherIcon(result.getString("icon"));
                    notifyResult(true);
                } catch (JSONException e) {
                    notifyResult(false);
                }
            }

            @Override
            public void onApiFail(String message) {
                notifyResult(false);
            }
        });
    }

    private void notifyResult(boolean success) {
        if (listener == null)
            return;
        if (success)
            listener.onSuccess();
        else
            listener.onError();
    }

    /**
     * Fills the weather views from the session after a successful update; otherwise, or while
     * nothing is stored, hides the box.
     */
    public void updateWeatherWithView(boolean success, LinearLayout box, ImageView icon, RobotoTextView loc,
                                      RobotoTextView cond, RobotoTextView temp) {
        if (!success || SessionManager.getWeatherLocation() == null) {
            box.setVisibility(View.GONE);
            return;
        }
        loc.setText(SessionManager.getWeatherLocation());
        cond.setText(SessionManager.getWeatherCondition());
        temp.setText(SessionManager.getWeatherTemperature() + "\u00B0C");
        // There is no art per weather kind; the icon's word is kept as its description.
        icon.setContentDescription(SessionManager.getWeatherIcon());
        box.setVisibility(View.VISIBLE);
    }
}
