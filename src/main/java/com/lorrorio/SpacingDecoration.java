/*
 * Gives every RecyclerView item the same margin on all four sides. A dp value is converted to
 * pixels once, in the constructor.
 */
package com.lorrorio;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private Context context;

    public SpacingDecoration(Context context, int spacing) {
        this.context = context;
        this.spacing = dpToPx(spacing);
    }

    /**
     * Scales by the screen's horizontal physical dpi over 160 and rounds. For example, an xdpi of
     * 320 turns 8 dp into 16 px.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the full spacing on each side, so two neighbouring items end up twice
        // the spacing apart.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
