package emo.system.browser;

/** Stand-in for the office suite's own JCEF browser; the plain host has none, so it holds no cookie. */
public class JcefBrowser {
    public static Object getCookie() {
        return null;
    }
}
