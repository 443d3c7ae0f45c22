/*
 * Unlike this class, JxBrowser's own cookie also carries a path, an expiry time and secure and
 * HTTP-only flags.
 */
package com.teamdev.jxbrowser.cookie;

/** Stand-in for JxBrowser's cookie: name, value and domain. */
public class Cookie {
    private final String name;
    private final String value;
    private final String domain;

    public Cookie(String name, String value, String domain) {
        this.name = name;
        this.value = value;
        this.domain = domain;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    public String domain() {
        return domain;
    }

    @Override
    public String toString() {
        return name + "=" + value + "; domain=" + domain;
    }
}
