/*
 * Builds two RecyclerView add-ons that share one green. An ItemTouchHelper reports left swipes to
 * a SwipeListener and paints a check-mark background under the moving row. An ItemDecoration fills
 * the gap that opens while the item animator moves rows. Both come from static factories, and each
 * keeps its drawables in anonymous-class fields that are built from the given context on the first
 * draw. The caller attaches both to the same list; the decoration only paints while the animator
 * runs.
 */
package com.dalnera.followcop.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.dalnera.followcop.R;

/**
 * The left-swipe "add to whitelist" helper and its green gap decoration, as the non-followers list
 * draws them.
 */
public class SwipeUtils {

    /**
     * Receives the swipes of a helper made by createSwipeHelper.
     */
    public interface SwipeListener {
        /**
         * Called after a row has been swiped away; with this helper the direction is
         * ItemTouchHelper.LEFT, the only swipe direction it enables.
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * Return 0 to turn swiping off for this row, or ItemTouchHelper.LEFT to allow it.
         */
        int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * No drag. While a row is swiped left a green background with a check mark is drawn behind
     * it. The helper is not attached; callers attach it with attachToRecyclerView.
     */
    public static ItemTouchHelper createSwipeHelper(final Context context, final SwipeListener listener) {
        // No drag directions and LEFT as the default swipe direction; getSwipeDirs below replaces
        // that default row by row.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Drawing state shared by every row this helper paints, built once per helper.
            Drawable background;
            Drawable icon;
            int iconMargin;
            boolean initialized;

            // The drawables are built on the first draw, and the initialized flag stops them being
            // rebuilt on every frame.
            private void initDrawables() {
                // The factory's context resolves the colour, the icon and the margin, so it must
                // stay valid for as long as the helper draws.
                background = new ColorDrawable(ContextCompat.getColor(context, R.color.md_green_500));
                icon = ContextCompat.getDrawable(context, R.mipmap.ic_done_white_24dp);
                // SRC_ATOP turns the icon's visible pixels white and keeps its transparent areas.
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                iconMargin = (int) context.getResources().getDimension(R.dimen.ic_clear_margin);
                initialized = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returns false: no drag direction is enabled, so rows are never moved.
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The listener decides for each row; returning 0 makes that row unswipeable.
                return listener.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                listener.onSwiped(viewHolder, swipeDir);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView parent, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                int itemHeight = itemView.getBottom() - itemView.getTop();

                // skip view holders without an adapter position
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // Returning here also skips super, so a row without a position gets neither
                    // the background nor any translation.
                    return;
                }

                if (!initialized) {
                    initDrawables();
                }

                // draw green background; dX is negative for a left swipe, so the green area spans
                // from the revealed edge to the row's right edge.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // Example: a right edge of 1080 and a dX of -300 give bounds from 780 to 1080, the
                // strip the row has uncovered.
                background.draw(c);

                // draw check mark, treated as square and centred vertically
                int iconSize = icon.getIntrinsicWidth();
                // The icon stays at a fixed spot from the right edge and does not follow dX, so
                // the row uncovers it as it slides. Example: right 1080, margin 48 and width 72
                // give left 960 and right 1032; a row with top 0 and height 200 gives top 64 and
                // bottom 136.
                int iconLeft = itemView.getRight() - iconMargin - iconSize;
                int iconRight = itemView.getRight() - iconMargin;
                int iconTop = itemView.getTop() + (itemHeight - iconSize) / 2;
                int iconBottom = iconTop + iconSize;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                icon.draw(c);

                // The default implementation applies the dX and dY translation to the row.
                super.onChildDraw(c, parent, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // The callback exists only inside this helper; each call to the factory builds its own
        // drawables on the first draw.
        return new ItemTouchHelper(simpleItemTouchCallback);
    }

    /**
     * While the item animator runs, the gap between rows moving down and rows moving up is painted
     * in the same green as the swipe background.
     */
    public static RecyclerView.ItemDecoration createDividerDecoration(final Context context) {
        // An ItemDecoration's onDraw paints before the rows, so the green shows only where the
        // rows leave space uncovered.
        return new RecyclerView.ItemDecoration() {

            Drawable background;
            boolean initialized;

            private void initBackground() {
                background = new ColorDrawable(ContextCompat.getColor(context, R.color.md_green_500));
                initialized = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initialized) {
                    initBackground();
                }

                RecyclerView.ItemAnimator itemAnimator = parent.getItemAnimator();

                // Outside an animation only super runs, so rows at rest never show green.
                if (itemAnimator.isRunning()) {
                    // Full width. Top and bottom stay 0, an empty rectangle, when no row is
                    // translated.
                    int left = 0;
                    int right = parent.getWidth();
                    int top = 0;
                    int bottom = 0;

                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // Children are read in layout order: the last row still shifted up (moving
                    // down) and the first row still shifted down (moving up) bound the gap.
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);

                        // A negative translation means the row is drawn above its new laid-out
                        // place and is sliding down towards it. Later matches overwrite earlier
                        // ones, so the lowest such row is kept.
                        if (child.getTranslationY() < 0) {
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // Only the first positive match is kept: the highest row that is
                            // sliding up.
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // The gap runs between the visual edges: the bottom where the sliding-down
                        // row is drawn now, and the top where the sliding-up row is drawn now.
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // Only rows moving down: the gap runs from the row's drawn bottom to its
                        // laid-out bottom. Example: bottom 600 and translation -200 give 400 to
                        // 600, which shrinks as the translation returns to 0.
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // Only rows moving up: a laid-out top of 400 and a translation of +200
                        // give a gap from 400 to 600, which closes as the rows rise.
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // With no translated row the bounds stay at 0 to 0, and nothing visible is
                    // painted.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);
                }
                super.onDraw(c, parent, state);
            }
        };
    }
}
