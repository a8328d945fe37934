package com.lorrorio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.callback.TwoValueCallback;
import com.lorrorio.model.Rule;

import java.util.ArrayList;

/**
 * Adapter that shows one row per Rule name. Clicking a row passes that rule's name and description
 * to the callback.
 */
public class RuleAdapter extends RecyclerView.Adapter {

    private ArrayList<Rule> rules;
    private TwoValueCallback listener;


    /**
     * Class Constructor
     * @param rules The ArrayList with all Rules to show
     * @param callback The callback notified when a rule is clicked
     */

    public RuleAdapter (ArrayList<Rule> rules, TwoValueCallback callback){
        // The callback is not null-checked, so passing null fails only at the first click.
        this.rules = rules;
        this.listener = callback;
    }

    /**
     * This method is required by the RecyclerView.
     * @return The number of items in the dataset
     */
    @Override
    public int getItemCount()
    {
        return rules.size();
    }

    /**
     * This method is required by the RecyclerView.
     * @param viewGroup The ViewGroup to host this rule
     * @param viewType - This parameter doesn't apply in this implementation
     * @return The new RuleViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return newRuleViewHolder(viewGroup, viewType);
    }

    /**
     * This method is required by the RecyclerView.
     * @param viewHolder The RuleViewHolder to update
     * @param position The index of the item we wish to populate
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindRule((RuleViewHolder) viewHolder, position);

    }

    /**
     * Creates a new RuleViewHolder.
     * @param viewGroup The ViewGroup that will host the rule.
     * @param viewType - This parameter doesn't apply in this implementation
     * @return The new RuleViewHolder ready to be bound with data.
     */
    public RuleViewHolder newRuleViewHolder (ViewGroup viewGroup, int viewType)
    {
        // Inflate the view from XML that will represent the rule in the RecyclerView
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.model_rule, viewGroup, false);

        // Create and return a new RuleViewHolder Object
        return new RuleViewHolder(view);
    }

    /**
     * Updates a RuleViewHolder to represent the rule at the provided position.
     * @param holder A RuleViewHolder that needs to be updated.
     * @param position The index of the RuleViewHolder we need to update.
     */
    public void bindRule (final RuleViewHolder holder, final int position)
    {
        holder.name.setText(rules.get(position).getName());

        // The listener is reset on every bind, so each row reports the rule at its current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The list is read again at click time with the position captured at bind. If the
                // list shrinks without a rebind, this can go out of range.
                listener.onTwoValues(rules.get(position).getName(), rules.get(position).getDescription());
            }
        });
    }

    /**
     * Cache of the children views for a rule row.
     */
    public static class RuleViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name;

        /**
         * Constructor that intializes the view objects
         * @param itemView The View that you inflated in
         */
        public RuleViewHolder(View itemView)
        {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.rule_name);
        }
    }

}
