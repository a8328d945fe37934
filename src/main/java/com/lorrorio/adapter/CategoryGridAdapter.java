/*
 * Shows a grid of nine fixed activity categories, each with a localized label, a normal drawable
 * and a selected drawable. Selection state lives in the CategoryItem objects, so it survives when
 * holders are recycled. Tapping a cell flips that state and swaps the icon right away.
 * getSelectedCategories collects the names of the selected categories. One constructor builds the
 * items without a selection flag, and the other marks those whose names appear in a given set.
 */
package com.lorrorio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.model.CategoryItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CategoryGridAdapter extends RecyclerView.Adapter {

    private final String tag = "GridAdapter";
    private Context context;
    private ArrayList<CategoryItem> items;
    /**
     * These names are the keys matched against the incoming set and returned by
     * getSelectedCategories, and their order sets the grid order. Both populate methods read
     * indexes 0 to 8, so the array needs at least nine entries.
     */
    private String[] categoryNames = {"Correr", "Fotografía", "Picnic", "Pokémon", "Caballos", "Paseo",
            "Talleres", "Observación de aves", "Recorridos nocturnos"};

    /**
     * Uses the CategoryItem constructor that takes no selection flag, so the starting state is
     * whatever CategoryItem sets by default.
     */
    public CategoryGridAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

        populateDefaults();
    }

    /**
     * The set must not be null. Names are matched exactly: "Picnic" selects the third cell,
     * "picnic" matches nothing, and unknown names are ignored.
     */
    public CategoryGridAdapter(Context context, Set<String> categories) {
        this.context = context;
        items = new ArrayList<>();

        populateSelected(categories);
    }

    private void populateSelected(Set<String> categories) {
        // Each item pairs its fixed name key with a label from string resources, so the displayed
        // text can differ from the key that is stored.
        items.add(new CategoryItem(categoryNames[0],
                context.getString(R.string.jogging),
                R.drawable.correr,
                R.drawable.correr_sel, categories.contains(categoryNames[0])));
        items.add(new CategoryItem(categoryNames[1],
                context.getString(R.string.photo),
                R.drawable.fotografia,
                R.drawable.fotografia_sel, categories.contains(categoryNames[1])));
        items.add(new CategoryItem(categoryNames[2],
                context.getString(R.string.picnic),
                R.drawable.picnic,
                R.drawable.picnic_sel, categories.contains(categoryNames[2])));
        items.add(new CategoryItem(categoryNames[3],
                context.getString(R.string.pokemon),
                R.drawable.pokemon,
                R.drawable.pokemon_sel, categories.contains(categoryNames[3])));
        items.add(new CategoryItem(categoryNames[4],
                context.getString(R.string.horses),
                R.drawable.caballos,
                R.drawable.caballos_sel, categories.contains(categoryNames[4])));
        items.add(new CategoryItem(categoryNames[5],
                context.getString(R.string.walk),
                R.drawable.paseo,
                R.drawable.paseo_sel, categories.contains(categoryNames[5])));
        items.add(new CategoryItem(categoryNames[6],
                context.getString(R.string.workshops),
                R.drawable.talleres,
                R.drawable.talleres_sel, categories.contains(categoryNames[6])));
        items.add(new CategoryItem(categoryNames[7],
                context.getString(R.string.birdwatching),
                R.drawable.observacion_de_aves,
                R.drawable.observacion_de_aves_sel, categories.contains(categoryNames[7])));
        items.add(new CategoryItem(categoryNames[8],
                context.getString(R.string.night_tour),
                R.drawable.recorrido_nocturno,
                R.drawable.recorrido_nocturno_sel, categories.contains(categoryNames[8])));
    }

    private void populateDefaults() {
        items.add(new CategoryItem(categoryNames[0],
                context.getString(R.string.jogging),
                R.drawable.correr,
                R.drawable.correr_sel));
        items.add(new CategoryItem(categoryNames[1],
                context.getString(R.string.photo),
                R.drawable.fotografia,
                R.drawable.fotografia_sel));
        items.add(new CategoryItem(categoryNames[2],
                context.getString(R.string.picnic),
                R.drawable.picnic,
                R.drawable.picnic_sel));
        items.add(new CategoryItem(categoryNames[3],
                context.getString(R.string.pokemon),
                R.drawable.pokemon,
                R.drawable.pokemon_sel));
        items.add(new CategoryItem(categoryNames[4],
                context.getString(R.string.horses),
                R.drawable.caballos,
                R.drawable.caballos_sel));
        items.add(new CategoryItem(categoryNames[5],
                context.getString(R.string.walk),
                R.drawable.paseo,
                R.drawable.paseo_sel));
        items.add(new CategoryItem(categoryNames[6],
                context.getString(R.string.workshops),
                R.drawable.talleres,
                R.drawable.talleres_sel));
        items.add(new CategoryItem(categoryNames[7],
                context.getString(R.string.birdwatching),
                R.drawable.observacion_de_aves,
                R.drawable.observacion_de_aves_sel));
        items.add(new CategoryItem(categoryNames[8],
                context.getString(R.string.night_tour),
                R.drawable.recorrido_nocturno,
                R.drawable.recorrido_nocturno_sel));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CategoryHolder inflateHolder(ViewGroup parent, int type) {
        // With a null parent, the root layout parameters from the XML are dropped, so the layout
        // manager supplies default ones.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_grid, null);
        CategoryHolder holder = new CategoryHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CategoryHolder.
        bindHolder((CategoryHolder) holder, position);
    }

    public void bindHolder(final CategoryHolder holder, int position) {
        final CategoryItem item = items.get(position);
        holder.label.setText(item.getLabel());
        // The icon is chosen from the model on every bind, because a recycled holder may still
        // show the previous item's icon.
        if (item.isSelected()) {
            // Set selected image
            holder.image.setImageResource(item.getSelectedImageRes());
        } else {
            // Set default image
            holder.image.setImageResource(item.getImageRes());
        }
        // Each bind replaces the listener, so a tap always toggles the item currently bound, in
        // both the model and the icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, item.getLabel());
                if (!item.isSelected()) {
                    // Set selected drawable
                    holder.image.setImageResource(item.getSelectedImageRes());
                    item.setSelected(true);
                } else {
                    // Set default drawable
                    holder.image.setImageResource(item.getImageRes());
                    item.setSelected(false);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Walks the items in grid order into a new HashSet, which is empty when nothing is selected.
     * For example, selecting Correr and Paseo returns {"Correr", "Paseo"}, which can be passed
     * back to the second constructor.
     */
    public Set<String> getSelectedCategories() {
        Set<String> categories = new HashSet<>();
        for (CategoryItem item : items) {
            if (item.isSelected()) {
                categories.add(item.getName());
            }
        }
        return categories;
    }

    /**
     * Looks up the image and label views once per inflated cell, so binding does not have to
     * search for them again.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView label;

        public CategoryHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.model_grid_image);
            label = (TextView) view.findViewById(R.id.model_grid_text);
        }
    }
}
