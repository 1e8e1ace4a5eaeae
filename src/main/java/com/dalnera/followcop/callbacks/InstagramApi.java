/*
 * Declares the Instagram operations that the managers call: follower and following lists paged by
 * cursor, follow, unfollow and like actions, feed, profile, comment and like lookups, and login.
 * Methods marked @WorkerThread block and return their result. Methods that take a callback report
 * their result through that callback instead.
 */
package com.dalnera.followcop.callbacks;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.client.pojo.UserFeedResponse;
import com.dalnera.followcop.client.pojo.UsersResponse;
import com.dalnera.followcop.media_engagement.response.CommentsResponse;
import com.dalnera.followcop.media_engagement.users.LikesResponse;
import com.dalnera.followcop.model.FullUser;
import com.dalnera.followcop.model.MyAccount;

public interface InstagramApi {

    /**
     * UserListLoader passes a null nextMaxId for the first page, and stops paging when the
     * response's next max id is null.
     */
    @WorkerThread
    UsersResponse getFollowersByPage(Long userPk, String nextMaxId);

    /**
     * Non-blocking counterpart of followSync; the outcome arrives through the ActionCallback.
     */
    void followAsync(long pk, ActionCallback callback);

    @WorkerThread
    StringResponse followSync(long pk);

    void likeMedia(String mediaId, ActionCallback callback);

    /**
     * UpsellMediaSlotManager passes a null maxId to read the newest page, and treats a null result
     * as a fetch error.
     */
    @Nullable
    UserFeedResponse getUserFeed(long userId, String username, String maxId);

    /**
     * AccountsManager skips its profile update when this returns null.
     */
    @Nullable
    FullUser getFullUser(long pk);

    @WorkerThread
    UsersResponse getFollowingByPage(Long userPk, String nextMaxId);

    @WorkerThread
    StringResponse unfollowSync(long pk);

    @WorkerThread
    StringResponse unfollowSync(MyAccount account, long pk);

    void getFullUser(UserCallback callback);

    void loginAsync(String userName, String password, LoginCallback loginCallback);
    
    @Nullable
    @WorkerThread
    CommentsResponse getMediaComments(String mediaId, String maxId);

    @Nullable
    @WorkerThread
    LikesResponse getMediaLikes(String mediaId, String maxId);
}
