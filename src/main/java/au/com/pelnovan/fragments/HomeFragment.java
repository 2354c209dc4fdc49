/*
 * Lists the trips stored in the local database and opens the one tapped. A single list, trips, is
 * shared by the adapter and the click handler, so a row's position indexes both. onResume fills
 * that list again each time, after onCreateView has built the adapter. A tap records the trip as
 * last used and then starts the details activity with its id.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's trips from the database (name, destination, dates). A tap opens that trip's
 * details; an empty list shows "No trips".
 */
public class HomeFragment extends Fragment {
    /**
     * Backing list handed to the adapter itself, so clearing and refilling it here changes what
     * the adapter shows once notified.
     */
    private final ArrayList<JSONObject> trips = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        TextView empty = new TextView(inflater.getContext());
        empty.setText(R.string.no_trips);
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        // ListView shows the "No trips" text in place of itself whenever the adapter has no rows.
        list.setEmptyView(empty);

        // The two-line system row; text1 is given so super.getView can reuse views, and both lines
        // are then overwritten below.
        adapter = new ArrayAdapter<JSONObject>(inflater.getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, trips) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Missing keys come back from optString as empty text, so a trip without dates
                // shows "destination   - ".
                JSONObject trip = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(trip.optString("tripname"));
                ((TextView) row.findViewById(android.R.id.text2)).setText(trip.optString("destination")
                        + "  " + trip.optString("startdate") + " - " + trip.optString("enddate"));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same index as the adapter row, because both read the one trips list.
                openTrip(trips.get(position).optString("tripid"));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so trips stored by a sync meanwhile show up.
        if (!DBWrapper.isInitiated())
            DBWrapper.init(requireContext());
        trips.clear();
        trips.addAll(DBWrapper.getTrips());
        // Without this call the ListView keeps drawing the old rows after the list is refilled.
        adapter.notifyDataSetChanged();
    }

    private void openTrip(String tripId) {
        // Recorded before the activity starts, so the session already names this trip when the
        // details screen opens.
        SessionManager.setLastUsedTripId(tripId);
        Intent intent = new Intent(getActivity(), TripDetailsActivity.class);
        intent.putExtra("tripid", tripId);
        startActivity(intent);
    }
}
