package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.CookieStore;

/** Stand-in for JxBrowser's engine (commercial, not served): makes browsers that share one cookie store. */
public class Engine {
    private final CookieStore cookieStore = new CookieStore();

    public Browser newBrowser() {
        return new Browser(this);
    }

    public CookieStore cookieStore() {
        return cookieStore;
    }
}
