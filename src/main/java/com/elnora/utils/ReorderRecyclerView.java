package com.elnora.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

/**
 * RecyclerView whose items are reordered by a long press and drag. Each step of the drag swaps
 * the two items through the adapter's swapElements, which keeps the new order.
 */
public class ReorderRecyclerView extends RecyclerView {

    public ReorderRecyclerView(Context context) {
        this(context, null);
    }

    public ReorderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReorderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                return swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    /**
     * Swaps the items at the two positions in the adapter and on screen; the drag calls it for
     * each place the dragged item passes.
     */
    private boolean swapItems(int from, int to) {
        if (!(getAdapter() instanceof ReorderAdapter) || from == NO_POSITION || to == NO_POSITION) {
            return false;
        }
        ReorderAdapter adapter = (ReorderAdapter) getAdapter();
        adapter.swapElements(from, to);
        adapter.notifyItemMoved(from, to);
        // In a grid the target may lie a row away: the item that was there goes to from.
        if (Math.abs(from - to) > 1) {
            adapter.notifyItemMoved(to + (from > to ? 1 : -1), from);
        }
        return true;
    }

    /** Adapter of a ReorderRecyclerView: swapElements exchanges the two items in its data. */
    public static abstract class ReorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract void swapElements(int indexOne, int indexTwo);
    }
}
