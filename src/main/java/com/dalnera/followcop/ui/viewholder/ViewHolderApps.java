package com.dalnera.followcop.ui.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.StatusCallback;

public class ViewHolderApps extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_image)    ImageView imageView;
    @BindView(R.id.feature_name)    TextView title;
    @BindView(R.id.feature_text)    TextView subtitle;

    private Context context;
    private View itemView;

    public ViewHolderApps(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
    }

    /**
     * Only item id 21 sets the title, subtitle and image. Any other item id keeps whatever the
     * recycled view showed before.
     */
    public void bind(int itemId, StatusCallback callback) {

        switch (itemId) {
            case 21:
                title.setText(R.string.instazoom_title);
                subtitle.setText(R.string.instazoom_subtitle);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_launcher_instazoom));

                break;
        }

        // Every click is reported through onFailure with the item id and a null second argument.
        // The callback tells rows apart by item id alone.
        itemView.setOnClickListener((view) -> callback.onFailure(itemId, null));
    }
}
