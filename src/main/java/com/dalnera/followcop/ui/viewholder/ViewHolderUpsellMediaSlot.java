/*
 * Row holder for one bookable media item. bind loads the item's image as a square crop and keeps
 * the item. A tap on tv_action, wired through @OnClick, passes the kept item to
 * UpsellMediaSlotManager.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.Item;
import com.dalnera.followcop.manager.UpsellMediaSlotManager;
import com.squareup.picasso.Picasso;

public class ViewHolderUpsellMediaSlot extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_image)
    ImageView mediaImage;
    private Item item;

    public ViewHolderUpsellMediaSlot(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Item item) {

        // A null item leaves both the shown image and the stored item unchanged.
        if (item == null)
            return;

        this.item = item;
        // size is one dimension resource converted to whole pixels and used for both width and
        // height, so centerCrop fills a square.
        int size = App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_shoutout_dimen);
        Picasso.with(App.context).load(item.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .resize(size, size).centerCrop().into(mediaImage);
    }

    @OnClick(R.id.tv_action)
    void bookMediaSlot() {
        // Passes the item stored by the last non-null bind, or null if no bind has stored one yet.
        UpsellMediaSlotManager.getInstance().bookMediaSlot(item);
    }
}
