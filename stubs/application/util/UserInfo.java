package application.util;

import java.util.UUID;

/** Stand-in for the office suite's signed-in user: the tokens of the session, or null when nobody is signed in. */
public class UserInfo {
    private static volatile String[] cookies;

    /** access token, refresh token, session id; null when signed out. */
    public static String[] getCookies() {
        String[] current = cookies;
        return current == null ? null : current.clone();
    }

    public static void signIn() {
        cookies = new String[] {token(), token(), token()};
    }

    public static void signOut() {
        cookies = null;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
