package com.teamdev.jxbrowser.cookie;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for JxBrowser's cookie store: cookies kept in memory, one per name and domain. */
public class CookieStore {
    private final List<Cookie> cookies = new ArrayList<>();

    public synchronized List<Cookie> cookies() {
        return new ArrayList<>(cookies);
    }

    public synchronized boolean set(String url, Cookie cookie) {
        cookies.removeIf(old -> old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()));
        return cookies.add(cookie);
    }

    public synchronized void deleteAll() {
        cookies.clear();
    }
}
