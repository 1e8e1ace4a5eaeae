/*
 * Row holder for a NativeExpressAdView. ButterKnife fills mainContent and nativeAd in the
 * constructor, so the layout must contain both main_content and native_ad.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.NativeExpressAdView;
import com.dalnera.followcop.R;

public class ViewHolderInHouseAd extends RecyclerView.ViewHolder {

    @BindView(R.id.main_content)
    public View mainContent;
    @BindView(R.id.native_ad)
    public NativeExpressAdView nativeAd;

    public ViewHolderInHouseAd(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
