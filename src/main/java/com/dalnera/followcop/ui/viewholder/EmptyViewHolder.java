/*
 * Row holder that only wraps the given item view and binds no child views.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
