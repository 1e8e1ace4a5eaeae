/*
 * bind first paints the circle's background deep purple. A switch on the id then replaces that
 * colour and sets the texts and icon. Text comes from the ctx passed to bind, while colours and
 * drawables come from the item view's own context. The click listener set last sends the id back
 * through the StatusCallback, so the ids handled here and the callback's handling must stay in
 * step.
 */
package com.dalnera.followcop.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.StatusCallback;

/**
 * Menu row whose title, subtitle, circle colour and icon are chosen by the item id passed
 * to bind.
 */
public class ViewHolderItem extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_icon)
    public ImageView featureIcon;

    @BindView(R.id.circle)
    public RelativeLayout circle;

    @BindView(R.id.feature_text)
    public TextView featureInfo;
    @BindView(R.id.feature_name)
    public TextView featureName;

    private Context context;
    /**
     * Hides the inherited public itemView field. The constructor sets both to the same view, and
     * bind's click listener uses this one.
     */
    public View itemView;

    public ViewHolderItem(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // context is taken from the item view and used in bind for every colour and drawable
        // lookup.
        context = this.itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    /**
     * For example, bind(ctx, 2, cb) shows the non-followers title and subtitle on an fc_blue
     * circle with the face icon. A click on that row then calls cb.onFailure(2, null).
     */
    public void bind(Context ctx, int itemId, StatusCallback callback) {

        // drawable is the same object that the next line paints deep purple, so each case's
        // setColor replaces that purple. The background must be a GradientDrawable, or this cast
        // throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) circle.getBackground();
        ((GradientDrawable) circle.getBackground()).setColor(ContextCompat.getColor(context, R.color.md_deep_purple_400));

        // Item ids are fixed slot numbers. An item id with no case keeps the deep purple circle
        // and whatever text and icon the recycled view last had.
        switch (itemId) {
            // Id 2 is the only case that uses fc_blue.
            case 2 :
                featureName.setText(ctx.getString(R.string.non_followers));
                featureInfo.setText(ctx.getString(R.string.main_non_followers_subtitle));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_blue));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_face_white_24dp));

                break;

            case 3 :
                featureName.setText(ctx.getString(R.string.recent_unfollowers));
                featureInfo.setText(ctx.getString(R.string.main_recent_unfollowers_subtitle));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_green));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_access_time_white_24dp));

                break;

            // Items 4 and 14 use the same icon, so only their text and colour tell them apart.
            case 4 :
                // Id 20 reuses this fc_orange, so ids 4 and 20 match in colour but not in icon.
                featureName.setText(ctx.getString(R.string.profile_visitors));
                featureInfo.setText(ctx.getString(R.string.profile_visitors_subtext));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_orange));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_visibility_white_24dp));

                break;

            // Id 8 shares the star icon with ids 20 and 23, but only this row uses the amber
            // circle.
            case 8 :
                featureName.setText(ctx.getString(R.string.fans));
                featureInfo.setText(ctx.getString(R.string.main_fans_subtitle));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_amber));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_star_rate_white_18dp));

                break;

            case 14 :
                featureName.setText(ctx.getString(R.string.profile_stats));
                featureInfo.setText(ctx.getString(R.string.profile_stats_subtext));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_dark_green));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_visibility_white_24dp));

                break;

            // Id 17 shares the plus icon with id 16.
            case 17 :
                featureName.setText(ctx.getString(R.string.recent_followers));
                featureInfo.setText(ctx.getString(R.string.recent_followers_helper_text));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_light_green));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_add_white_24dp));

                break;

            // Items 3 and 12 share an icon, and 12 shares its colour with 22.
            case 12 :
                featureName.setText(ctx.getString(R.string.recently_unfollowed));
                featureInfo.setText(ctx.getString(R.string.recently_unfollowed_body));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_green2));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_access_time_white_24dp));

                break;

            // Ids 11 and 23 both use fc_purple, while id 16 uses the separate fc_purple2.
            case 11 :
                featureName.setText(ctx.getString(R.string.whitelist));
                featureInfo.setText(ctx.getString(R.string.main_whitelist_subtitle));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_purple));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_done_white_24dp));

                break;

            // Id 15 is the only grey row, and the only one with the build icon.
            case 15 :
                featureName.setText(ctx.getString(R.string.settings));
                featureInfo.setText(ctx.getString(R.string.settings_subtitle));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_grey));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_build_white_24dp));

                break;

            // Item 10 uses the same colour as item 17.
            case 10 :
                featureName.setText(ctx.getString(R.string.filters));
                featureInfo.setText(ctx.getString(R.string.main_filters_subtitle));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_light_green));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_filter_list_white_24dp));

                break;

            // Id 20 combines id 4's orange with id 8's star icon, so only its text sets it apart.
            case 20 :
                featureName.setText(ctx.getString(R.string.get_pro_version));
                featureInfo.setText(ctx.getString(R.string.get_pro_subtext));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_orange));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_star_rate_white_18dp));

                break;

            case 16 :
                featureName.setText(ctx.getString(R.string.follow_us));
                featureInfo.setText(ctx.getString(R.string.follow_us_description));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_purple2));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_add_white_24dp));

                break;

            // Id 23 combines id 11's purple with the star icon used by ids 8 and 20.
            case 23 :
                featureName.setText(ctx.getString(R.string.rate_us));
                featureInfo.setText(ctx.getString(R.string.feedback_txt));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_purple));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_star_rate_white_18dp));

                break;

            // Passing resource ids straight to setText resolves them through each TextView's own
            // context, not through ctx. This case's icon is an R.drawable resource, where the
            // other cases use mipmaps.
            case 24 :
                featureName.setText(R.string.join_fb);
                featureInfo.setText(R.string.fb_group_subtext);

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_blue2));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_facebook));

                break;

            // Id 22 is the only row with the share icon.
            case 22 :
                featureName.setText(ctx.getString(R.string.share_app));
                featureInfo.setText(ctx.getString(R.string.share_app_subtext));

                drawable.setColor(ContextCompat.getColor(context, R.color.fc_green2));
                featureIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_share_white_18dp));

                break;
        }

        // Every click is reported through onFailure with the item id and a null second argument.
        // The callback must switch on the same item ids as above.
        itemView.setOnClickListener((view) -> callback.onFailure(itemId, null));
    }
}
