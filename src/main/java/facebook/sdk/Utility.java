package facebook.sdk;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * The Facebook session the invite-friends screen shares: InvitedFriendActivity sets both when it
 * opens.
 */
public class Utility {

    public static Facebook mFacebook;

    public static AsyncFacebookRunner mAsyncRunner;
}
