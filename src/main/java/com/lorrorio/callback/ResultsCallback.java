/*
 * Single callback that hands a whole list of SelectableItem results to its listener.
 */
package com.lorrorio.callback;

import com.lorrorio.model.SelectableItem;

import java.util.ArrayList;

public interface ResultsCallback {
    void onResults(ArrayList<SelectableItem> items);
}
