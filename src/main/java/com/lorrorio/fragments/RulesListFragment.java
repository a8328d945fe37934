/*
 * Shows a list of Rule objects in a RecyclerView. newInstance stores the list under
 * "rul_list_frag_key" and onCreate reads it back. onCreateView wires a RuleAdapter that gets both
 * the list and the host activity as its TwoValueCallback, so the hosting activity must implement
 * that interface.
 */
package com.lorrorio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrorio.R;
import com.lorrorio.adapter.RuleAdapter;
import com.lorrorio.callback.TwoValueCallback;
import com.lorrorio.model.Rule;

import java.util.ArrayList;

public class RulesListFragment extends Fragment {

   private ArrayList<Rule> rules;


   public static RulesListFragment newInstance(ArrayList<Rule> rules) {

      Bundle args = new Bundle();
      args.putParcelableArrayList("rul_list_frag_key", rules);

      RulesListFragment fragment = new RulesListFragment();
      fragment.setArguments(args);

      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view;

      RuleAdapter ruleAdapter;


      view = inflater.inflate(R.layout.fragment_ruleslist, container, false);

      // define the adapter with the special communication interface.
      ruleAdapter = new RuleAdapter(rules, (TwoValueCallback) getActivity());

      // get recyclerview element
      RecyclerView ruleRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_rules_recyclerview);
      // Lets the RecyclerView skip re-measuring itself when adapter content changes, which suits a
      // list that is set only once from the arguments.
      ruleRecyclerView.setHasFixedSize(true);
      // define a layout manager for recyclerview
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
      ruleRecyclerView.setLayoutManager(linearLayoutManager);
      ruleRecyclerView.setAdapter(ruleAdapter);

      return view;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.rules = getArguments().getParcelableArrayList("rul_list_frag_key");
   }
}
