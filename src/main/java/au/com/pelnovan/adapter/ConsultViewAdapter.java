/*
 * Shows ViewItems as rows with their app name and user name, and keeps a single selection. Tapping
 * a row records its index and highlights that row with the touch colour. The highlight is removed
 * from every other row. getPosition lets the caller read the chosen index.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.utils.ViewItem;

import java.util.ArrayList;

/**
 * Lists a user's companies (company name and user name); tapping a row selects it.
 */
public class ConsultViewAdapter extends RecyclerView.Adapter<ConsultViewAdapter.ViewHolder> {

    /**
     * The list is held by reference, not copied, so changes the caller makes only show after a
     * notify call.
     */
    private final ArrayList<ViewItem> items;
    private final Context context;
    /**
     * -1 matches no row, so nothing is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public ConsultViewAdapter(ArrayList<ViewItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * @return The index of the selected row, -1 until one is chosen.
     */
    public int getPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ViewItem item = items.get(position);
        holder.appName.setText(item.getApp_name());
        holder.userName.setText(item.getUsername());
        // Every bind sets the background explicitly, because a recycled view would otherwise keep
        // the highlight of the row it showed before.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.onTouchColor) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time, because the bound position
                // can be stale after rows move. NO_POSITION, which occurs while an update is
                // pending, is ignored.
                int tapped = holder.getAdapterPosition();
                if (tapped != RecyclerView.NO_POSITION) {
                    selectedPosition = tapped;
                    // A full refresh rebinds both the previously selected row and the new one, so
                    // only one stays highlighted.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView appName;
        final TextView userName;

        ViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.consult_app_name);
            userName = (TextView) itemView.findViewById(R.id.consult_user_name);
        }
    }
}
