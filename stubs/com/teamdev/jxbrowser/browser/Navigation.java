package com.teamdev.jxbrowser.browser;

/** Stand-in for JxBrowser's navigation of one browser. */
public class Navigation {
    private final Browser browser;

    Navigation(Browser browser) {
        this.browser = browser;
    }

    /**
     * This only stores and shows the URL; JxBrowser's loadUrl also loads the page.
     */
    public void loadUrl(String url) {
        browser.setUrl(url);
    }
}
