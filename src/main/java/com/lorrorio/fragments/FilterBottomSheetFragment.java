/*
 * A bottom sheet for choosing which location groups to show. newInstance passes a map of groups
 * and a select-all flag. setupDialog shows the groups in a four-column grid with a select-all
 * checkbox, or a no-locations layout when there are no arguments or no map. When the sheet is
 * dismissed, the adapter's items go back to the host activity through ResultsCallback, which
 * onCreate takes from the activity.
 */
package com.lorrorio.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorrorio.R;
import com.lorrorio.adapter.LocationFilterAdapter;
import com.lorrorio.callback.ResultsCallback;
import com.lorrorio.model.MarkerGroup2;

import java.util.HashMap;

public class FilterBottomSheetFragment extends BottomSheetDialogFragment {

    private final String TAG = "BottomSheetFilterFrag";
    private ResultsCallback listener;

    private LocationFilterAdapter adapter;

    public FilterBottomSheetFragment() {}

    public static FilterBottomSheetFragment newInstance(HashMap<String, MarkerGroup2> groupMap,
                                                        boolean isEmpty) {

        FilterBottomSheetFragment fragment = new FilterBottomSheetFragment();

        Bundle args = new Bundle();
        args.putSerializable("bsff_key", groupMap);
        // Stored as "empty" but read as the starting state of the select-all checkbox.
        args.putBoolean("empty", isEmpty);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * With no arguments, setupDialog always falls through to the no-locations layout.
     */
    public static FilterBottomSheetFragment newEmptyInstance() {
        FilterBottomSheetFragment fragment = new FilterBottomSheetFragment();
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        Log.d(TAG, "setupDialog");

        Bundle args = getArguments();

        View contentView;

        if (args != null) {

            HashMap<String, MarkerGroup2> groupMap =
                    (HashMap<String, MarkerGroup2>) getArguments().getSerializable("bsff_key");

            boolean isAllSelected = args.getBoolean("empty");

            if (groupMap != null) {

                contentView =
                        View.inflate(getContext(), R.layout.fragment_bootom_sheet_filter , null);

                RecyclerView recyclerView = (RecyclerView)
                        contentView.findViewById(R.id.fragment_bottom_sheet_filter_recyclerview);

                // The adapter is created once per fragment instance, so selections survive if
                // setupDialog runs again on the same instance.
                if (adapter == null) {
                    Log.d(TAG, "Adapter null");
                    adapter = new LocationFilterAdapter(groupMap);
                }

                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

                recyclerView.setAdapter(adapter);

                CheckBox checkAll = (CheckBox)
                        contentView.findViewById(R.id.fragment_bottom_sheet_filter_all_checkbox);

                checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // A checked box selects every group and an unchecked box clears them;
                        // notifyDataSetChanged then redraws the grid.
                        if (b) {
                            adapter.selectAll();
                        } else {
                            adapter.deselectAll();
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

                // The listener is attached first, so setting true fires it and selects everything.
                // Setting false on an already unchecked box fires nothing, and the adapter keeps
                // its current selection.
                checkAll.setChecked(isAllSelected);

            } else {
                contentView =
                        View.inflate(getContext(), R.layout.fragment_bottom_sheet_filter_no_locations , null);
            }

        } else {
            contentView =
                    View.inflate(getContext(), R.layout.fragment_bottom_sheet_filter_no_locations , null);
        }

        dialog.setContentView(contentView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // The host activity is expected to implement ResultsCallback; this cast is not guarded,
        // unlike the one in the other fragments.
        listener = (ResultsCallback) getActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "onDismiss()");

        // Results are sent only when the grid was built; the no-locations sheet reports nothing on
        // dismiss.
        if (adapter != null) {
            listener.onResults(adapter.getItems());
        }

        super.onDismiss(dialog);
    }

}
