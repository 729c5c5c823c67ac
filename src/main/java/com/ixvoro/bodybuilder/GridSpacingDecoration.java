package com.ixvoro.bodybuilder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a small space, one density-independent pixel, around each cell of the grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int spacing;

  public GridSpacingDecoration(Context context) {
    spacing = Math.round(context.getResources().getDisplayMetrics().density);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(spacing, spacing, spacing, spacing);
  }
}
