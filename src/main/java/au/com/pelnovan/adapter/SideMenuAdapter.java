/*
 * Builds side-menu rows in code, without layout files. Each is either a horizontal row with an
 * icon and a name, or a thin divider line for blank items. getItemViewType decides which kind
 * applies, onCreateViewHolder builds the matching view, and onBindViewHolder fills only item rows.
 * Taps are forwarded to the ActivityBase passed in. A holder with a null name marks a divider.
 */
package au.com.pelnovan.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.listitem.SideMenuItem;

import java.util.ArrayList;

/**
 * Rows of the side menu: icon and name, or a divider line for the blank item (icon 0, no name).
 * A tap on a row is passed to the activity's onSideMenuItemClicked.
 */
public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.MenuHolder> {
    /**
     * These are the view types returned by getItemViewType and read by onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;

    private final ActivityBase activity;
    private final ArrayList<SideMenuItem> items;

    public SideMenuAdapter(ActivityBase activity, ArrayList<SideMenuItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        SideMenuItem item = items.get(position);
        // An item is a divider only when its icon is 0 and its name is empty; a named item without
        // an icon is still a normal row. A null name would throw here.
        return item.getIcon() == 0 && item.getName().isEmpty() ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This padding sets the divider's top and bottom margins and the row's padding on all
        // sides. The name gets twice this on its left.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_sixdp);
        if (viewType == TYPE_DIVIDER) {
            View line = new View(activity);
            line.setBackgroundColor(activity.getResources().getColor(R.color.document_divider_color));
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    activity.getResources().getDimensionPixelSize(R.dimen.padding_twodp) / 2);
            params.setMargins(0, padding, 0, padding);
            line.setLayoutParams(params);
            // Divider holders get a null icon and a null name, which onBindViewHolder checks to
            // skip binding.
            return new MenuHolder(line, null, null);
        }
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(activity);
        // The icon is a square, half the toolbar icon size on each side.
        int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_icon_size) / 2;
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(activity);
        name.setPadding(padding * 2, 0, 0, 0);
        row.addView(name);
        return new MenuHolder(row, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuHolder holder, int position) {
        // Divider rows have nothing to bind and get no click listener.
        if (holder.name == null)
            return;
        SideMenuItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the click reaches the item now in that row.
                // Taps are ignored while the position is unknown.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION)
                    activity.onSideMenuItemClicked(items.get(current));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        MenuHolder(View view, ImageView icon, TextView name) {
            super(view);
            this.icon = icon;
            this.name = name;
        }
    }
}
