/*
 * Shows a vertical list of Route objects that are handed in at creation. newInstance stores the
 * list in the arguments under "list". onCreate reads it back and keeps the host activity as
 * context. onCreateView then builds a RecyclerView with a LinearLayoutManager and a RouteAdapter
 * over that list.
 */
package com.lorrorio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrorio.R;
import com.lorrorio.adapter.RouteAdapter;
import com.lorrorio.model.Route;

import java.util.ArrayList;

public class RouteListFragment extends Fragment {

   private RecyclerView recyclerView;

   private ArrayList<Route> routes;
   private Context context;

   private RouteAdapter adapter;
   private LinearLayoutManager layoutManager;

   /**
    * The key "list" written here must match the one read in onCreate. A null list is stored as
    * null and later leaves the adapter unset.
    */
   public static RouteListFragment newInstance(ArrayList<Route> routes) {

      Bundle args = new Bundle();
      args.putParcelableArrayList("list", routes);


      RouteListFragment fragment = new RouteListFragment();
      fragment.setArguments(args);

      return fragment;
   }
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.fragment_route_list, container, false);

      // The context is taken from the host activity in onCreate(), which runs before this method, so it
      // is already set here.
      this.layoutManager = new LinearLayoutManager(context);
      this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
      this.recyclerView.setLayoutManager(layoutManager);
      // Without a list no adapter is built, so setAdapter below receives null and the RecyclerView
      // shows no rows.
      if (routes != null) {
         this.adapter = new RouteAdapter(context, routes);
      } else {
         Log.d("RouteListFragment", "onCreateView: routelist null");
      }

      this.recyclerView.setAdapter(adapter);

      return view;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      context = getActivity();

      this.routes = getArguments().getParcelableArrayList("list");
   }
}
