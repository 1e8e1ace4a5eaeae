/*
 * Row holder for an AdView. The constructor has ButterKnife fill adView from the R.id.adView
 * child, so any layout used here must contain one.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.dalnera.followcop.R;

public class ViewHolderAd extends RecyclerView.ViewHolder {

    @BindView(R.id.adView)
    public AdView adView;

    public ViewHolderAd(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
