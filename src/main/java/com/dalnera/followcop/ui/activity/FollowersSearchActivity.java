/*
 * Displays users from the followers of UserListManager's current list in a RecyclerView. The
 * adapter is an inner class that reads the activity's lists directly, takes its row count from
 * displayedUsers, and offers a Filter through Filterable.
 */
package com.dalnera.followcop.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;

import java.util.ArrayList;
import java.util.List;

public class FollowersSearchActivity extends BaseActivity {

    /**
     * users holds the full follower list; displayedUsers is a separate list that the adapter
     * counts rows from.
     */
    private List<User> users, displayedUsers;
    private RecyclerView recyclerView;
    private FollowersAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        users = UserListManager.getInstance().getCurrentList().getFollowers();
        displayedUsers = new ArrayList<>();
        // When there is no follower list, the screen closes and no RecyclerView or adapter is set
        // up.
        if (users == null) {
            finish();
        } else {
            setupRecyclerView();
        }
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowersAdapter();
        recyclerView.setAdapter(adapter);
    }

    public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.UserViewHolder> implements Filterable {

        @NonNull
        @Override
        public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the row itself; parent only
            // supplies the layout params.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_custom_adapter, parent, false);

            return new UserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UserViewHolder holder, final int position) {
        }

        @Override
        public int getItemCount() {
            // Rows come from displayedUsers rather than users, so the count matches only what that
            // list holds.
            return displayedUsers.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    return null;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                }
            };
        }

        /**
         * Looks up the row's views once per holder, so later binds can reuse them without calling
         * findViewById again.
         */
        class UserViewHolder extends RecyclerView.ViewHolder {

            ImageView userPic, actionButton;
            TextView userName, fullName;

            public UserViewHolder(@NonNull View itemView) {
                super(itemView);
                userPic = itemView.findViewById(R.id.iv_userpic);
                actionButton = itemView.findViewById(R.id.action);
                fullName = itemView.findViewById(R.id.tv_fullname);
                userName = itemView.findViewById(R.id.tv_username);
            }
        }

    }


}
