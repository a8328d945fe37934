package com.lorrorio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorrorio.R;
import com.lorrorio.model.Option;

import java.util.ArrayList;

/**
 * Adapter of option buttons that allows at most one selection. selectedPosition is -1 while
 * nothing is selected.
 */
public class OptionAdapter extends RecyclerView.Adapter {

    private ArrayList<Option> options;
    private int selectedPosition;

    /**
     * This constructor leaves options null, so getItemCount() and the click handler would throw until a list
     * is given.
     */
    public OptionAdapter(){

        this.selectedPosition = -1;
    }

    /**
     * Class Constructor
     * @param options The ArrayList with all options to show
     */
    public OptionAdapter (ArrayList<Option> options){
        this.options = options;
        this.selectedPosition = -1;
    }

    /**
     * This method is required by the RecyclerView.
     * @return The number of items in the dataset
     */
    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * This method is required by the RecyclerView.
     * @param viewGroup The ViewGroup to host this options
     * @param viewType - This parameter doesn't apply in this implementation
     * @return The new OptionViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return newOptionViewHolder(viewGroup, viewType);
    }

    /**
     * This method is required by the RecyclerView.
     * @param viewHolder The OptionViewHolder to update
     * @param position The index of the item we wish to populate
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindOption((OptionViewHolder) viewHolder, position);
    }

    /**
     * Creates a new OptionViewHolder.
     * @param viewGroup The ViewGroup that will host the option.
     * @param viewType - This parameter doesn't apply in this implementation
     * @return The new OptionViewHolder ready to be bound with data.
     */
    public OptionViewHolder newOptionViewHolder (ViewGroup viewGroup, int viewType)
    {
        // Inflate the view from XML that will represent the option in the RecyclerView
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_option, viewGroup, false);

        // Create and return a new OptionViewHolder Object
        return new OptionViewHolder(view);
    }

    /**
     * Updates a OptionViewHolder to represent the option at the provided position.
     * @param holder A OptionViewHolder that needs to be updated.
     * @param position The index of the OptionViewHolder we need to update.
     */
    public void bindOption (final OptionViewHolder holder, final int position)
    {
        // The chosen button is shown with setPressed instead of a checked state, and each bind
        // recomputes it from selectedPosition.
        holder.button.setPressed((position == selectedPosition));
        holder.button.setText(options.get(position).getText());
    }

    /**
     * Gets the selected value.
     * @return The id of the selected Option, or null if none is selected.
     */
    public String getSelectedValue(){
        // -1 means nothing is selected. Otherwise the value is 1-based, so position 0 returns "1"
        // and position 2 returns "3".
        if(selectedPosition == -1)
            return null;
        else
            return String.valueOf(selectedPosition + 1);
    }

    /**
     * Cache of the children views for a option row.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder
    {

        public Button button;

        /**
         * Constructor that intializes the view objects
         * @param itemView The View that you inflated in
         */
        public OptionViewHolder(View itemView) {
            // The listener is set once, when the holder is created, not on each bind, so the
            // position must be read at click time.
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button_option);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The holder's adapter position is read at click time, so it stays correct
                    // after the holder is recycled.
                    selectedPosition = OptionViewHolder.this.getAdapterPosition();

                    // All items are refreshed so the previous selection loses its pressed look
                    // along with the new one gaining it.
                    OptionAdapter.this.notifyItemRangeChanged(0, options.size());
                }
            });

        }


    }

}
