/*
 * Loads the consultant's client list from the server and shows each client's username and email in
 * a two-line list. onCreate binds a SimpleAdapter to the clients field. fetchClients then refills
 * that same list on success and calls notifyDataSetChanged, so the list must be changed in place
 * and never replaced. The progress HUD is shown when the request starts and dismissed on success
 * or on failure. Tapping a row reopens LoginActivity for that client and finishes this screen.
 */
package au.com.pelnovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A consultant's clients. Tapping one signs the consultant in for that client through
 * LoginActivity ("clientlogin" = true, "clientloginid" = the client's id).
 */
public class ClientListActivity extends AppCompatActivity {

    /**
     * Each row has the keys "clientid", "username" and "email". The adapter shows the last two,
     * and item clicks read "clientid". Each successful fetch clears and refills this list in
     * place, because the adapter holds this list object.
     */
    private final ArrayList<Map<String, String>> clients = new ArrayList<>();
    private GenericProgressHud hud;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        hud = new GenericProgressHud(this);

        findViewById(R.id.client_list_title).setBackgroundColor(ThemeSettings.getColorPrimary(this));
        ListView listView = (ListView) findViewById(R.id.client_list);
        // text1 shows the row's "username" and text2 its "email".
        adapter = new SimpleAdapter(this, clients, android.R.layout.simple_list_item_2,
                new String[]{"username", "email"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClientListActivity.this, LoginActivity.class);
                intent.putExtra("clientlogin", true);
                // position indexes clients directly, since no header rows are added to the list.
                intent.putExtra("clientloginid", clients.get(position).get("clientid"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                // Finishing takes the client list off the back stack, so Back from the client
                // login does not return here.
                finish();
            }
        });

        // This runs only after the adapter is set, so any response always finds an attached
        // adapter to notify.
        fetchClients();
    }

    /**
     * Posts the stored admin id, company and API key to the client list API.
     */
    private void fetchClients() {
        RequestParams params = new RequestParams();
        params.put("adminid", SessionManager.getAdminId());
        params.put("companyid", SessionManager.getCompanyId());
        params.put("apikey", SessionManager.getAPIKey());
        MyAsyncHttpClient.post(this, "https://travel-portal.example/api/index.php/apiv2/api/clientlist", params, new ApiResponseListener() {
            @Override
            public void onApiStart() {
                hud.showProgress();
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                hud.dismissProgress();
                try {
                    // A missing "result" array throws before clear, so the old rows stay. A row
                    // without "clientid" also throws into the catch, which shows the generic
                    // error. username and email fall back to empty strings through optString.
                    JSONArray result = response.getJSONArray("result");
                    clients.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject client = result.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        row.put("clientid", client.getString("clientid"));
                        row.put("username", client.optString("username"));
                        row.put("email", client.optString("email"));
                        clients.add(row);
                    }
                    // This is needed because the rows were changed in place; without it the
                    // ListView keeps showing the old rows.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showError(ClientListActivity.this, getString(R.string.common_error));
                }
            }

            @Override
            public void onApiFail(String error) {
                hud.dismissProgress();
                // The error text from the HTTP client is shown as it is.
                ToastHelper.showError(ClientListActivity.this, error);
            }
        });
    }
}
