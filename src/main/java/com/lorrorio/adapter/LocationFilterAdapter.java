/*
 * Turns a map of location groups into a checklist, one row per map entry, holding the entry's key,
 * the group's image and a value taken from the group's first marker. Ticking the checkbox or
 * tapping the row writes the new state into its SelectableItem, and callers read the choices back
 * through getItems. selectAll and deselectAll change only the models and do not notify the
 * adapter, so rows already on screen keep their checkbox state until they are rebound.
 */
package com.lorrorio.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.model.MarkerGroup2;
import com.lorrorio.model.SelectableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationFilterAdapter extends RecyclerView.Adapter {

    private ArrayList<SelectableItem> items;
    /**
     * Rows follow the map's iteration order, which a HashMap does not keep fixed.
     */
    private HashMap<String, MarkerGroup2> locations;

    public LocationFilterAdapter(HashMap<String, MarkerGroup2> locations) {
        items = new ArrayList<>();
        this.locations = locations;
        populateItems();
    }

    private void populateItems() {
        for (Map.Entry<String, MarkerGroup2> entry : locations.entrySet()) {
            MarkerGroup2 markerGroup = entry.getValue();
            // Each group needs at least one marker, or get(0) throws IndexOutOfBoundsException.
            items.add(new SelectableItem(entry.getKey(), markerGroup.getImage(), markerGroup.getMarkers().get(0).c()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public LocationFilterHolder inflateHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_location_filter, parent, false);
        LocationFilterHolder holder = new LocationFilterHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LocationFilterHolder) holder, position);
    }
    public void bindHolder(LocationFilterHolder holder, int position) {
        final SelectableItem item = items.get(position);
        Bitmap image = item.getImage();
        // Groups without an image fall back to the default marker drawable.
        if (image != null) {
            holder.icon.setImageBitmap(image);
        } else {
            holder.icon.setImageResource(R.drawable.default_marker);
        }
        holder.title.setText(item.getTitle());
        // The checkbox is reset from the model on every bind, because recycled holders keep the
        // previous row's state.
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // By the time this runs, the checkbox has already toggled itself, so its new
                // checked state is copied into the item.
                item.setSelected(checkBox.isChecked());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here v is the whole row, so the checkbox is looked up inside it and flipped by
                // hand along with the model.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.holder_location_filter_checkbox);
                boolean val = checkBox.isChecked();
                checkBox.setChecked(!val);
                item.setSelected(!val);
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateHolder(parent, type);
    }

    /**
     * Returns the live list, so changes made through it affect the rows directly.
     */
    public ArrayList<SelectableItem> getItems() {
        return items;
    }

    public void selectAll() {
        for (SelectableItem item : items) {
            item.setSelected(true);
        }
    }

    public void deselectAll() {
        for (SelectableItem item : items) {
            item.setSelected(false);
        }
    }

    public static class LocationFilterHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox checkBox;

        public LocationFilterHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.holder_location_filter_icon);
            title = (TextView) itemView.findViewById(R.id.holder_location_filter_textview);
            checkBox = (CheckBox) itemView.findViewById(R.id.holder_location_filter_checkbox);
        }
    }
}
