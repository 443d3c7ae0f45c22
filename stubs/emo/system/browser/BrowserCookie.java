package emo.system.browser;

import application.util.UserInfo;

/** Stand-in for the office suite's copy of the signed-in user's browser cookies. */
public class BrowserCookie {
    private static String[] cookies;

    /** Reads the signed-in user's tokens into this copy. */
    public static void getLoaclCookie() {
        cookies = UserInfo.getCookies();
    }

    /** access token, refresh token, session id; null when nobody is signed in. */
    public static String[] getCookies() {
        getLoaclCookie();
        return cookies;
    }
}
