/*
 * Shows a terms text given as HTML. newInstance stores it under "rul_ter_frag_key", onCreate reads
 * it back, and onCreateView renders it into a single TextView.
 */
package com.lorrorio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrorio.R;

public class RulesTermsFragment extends Fragment {

   private String ruleText;
   private TextView textView;


   /**
    * Builds a new fragment on each call that carries the text only through its arguments, which
    * Android keeps when it recreates the fragment.
    */
   public static RulesTermsFragment newInstance(String termsText) {
      RulesTermsFragment rulesTermsFragment = new RulesTermsFragment();

      Bundle bundle = new Bundle();
      bundle.putString("rul_ter_frag_key", termsText);

      rulesTermsFragment.setArguments(bundle);

      return rulesTermsFragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_rules_terms, container, false);

      textView = (TextView) view.findViewById(R.id.fragment_rules_terms_textview);

      // Html.fromHtml turns the markup into styled text, so tags in the stored string show as
      // formatting rather than as literal characters.
      textView.setText(Html.fromHtml(ruleText));

      return view;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Set before onCreateView() runs; the key must match newInstance.
      this.ruleText = getArguments().getString("rul_ter_frag_key");
   }
}
