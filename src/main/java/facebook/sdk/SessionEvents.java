package facebook.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners how a Facebook sign-in ended (InvitedFriendActivity's login
 * dialog reports it here, its auth listener then sends the invite).
 */
public class SessionEvents {

    private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

    public static synchronized void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static synchronized void removeAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    public static void onLoginSuccess() {
        for (AuthListener listener : listeners()) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : listeners()) {
            listener.onAuthFail(error);
        }
    }

    private static synchronized List<AuthListener> listeners() {
        return new ArrayList<AuthListener>(authListeners);
    }

    public interface AuthListener {

        void onAuthSucceed();

        void onAuthFail(String error);
    }
}
