/*
 * Creates one embedded browser per tab flag, stores it in a shared concurrent map, and later runs
 * page scripts in it by that same flag. loadUrlBrowser uses JCEF when cefApp is set and JxBrowser
 * otherwise, so the map holds either a JcefBrowser or a JxBrowser Browser, and every reader must
 * test the type. The page reaches Java through the proxy registered under jsFlag. getJSONObject
 * turns what the page sends into a JSONObject, and loadUserCookie copies the signed-in user's
 * three tokens into the JxBrowser engine's cookie store.
 */
package com.evbetro.common.impl;

import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.YozoJxbrowser;

import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import emo.system.browser.BrowserCookie;

/**
 * 浏览器工具类：按标识创建并保存面板中的浏览器，执行页面脚本，写入用户 Cookie
 */
public class YBrowser {

    /**
     * Keyed by flag. A second load with the same flag replaces the entry, so scripts for that flag
     * reach only the newest browser.
     */
    private static final Map<String, Object> BROWSERS = new ConcurrentHashMap<>();

    public static void loadUrlBrowser(NetworkUi networkUi, String flag, String url, ProxyInterface proxy, boolean isStandalone) {
        // The flag itself is also the name under which the page sees the proxy.
        loadUrlBrowser(networkUi, flag, url, flag, proxy, isStandalone);
    }

    /**
     * 为标签页创建浏览器并加载地址：JCEF 时注册 ProxyUtil 脚本对象，否则把桥接对象放入页面
     */
    public static void loadUrlBrowser(NetworkUi networkUi, String flag, String url, String jsFlag, ProxyInterface proxy, boolean isStandalone) {
        Component component;
        // cefApp alone decides which engine every browser created here uses.
        if (YozoJxbrowser.cefApp != null) {
            try {
                JcefBrowser browser = new JcefBrowser(networkUi, url);
                // JCEF gets the proxy wrapped in ProxyUtil, while the JxBrowser branch puts the
                // raw proxy as a property; either way the page finds it under jsFlag.
                browser.registerYozoScript(jsFlag, new ProxyUtil(proxy));
                component = browser.getComponent();
                BROWSERS.put(flag, browser);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            Browser browser = YozoJxbrowser.getEngine().newBrowser();
            browser.putProperty(jsFlag, proxy);
            browser.navigation().loadUrl(url);
            component = browser.component();
            BROWSERS.put(flag, browser);
        }
        // The tab gets an empty title. It is added after the browser is stored, so scripts can
        // reach it by flag at once.
        networkUi.addTab("", component);
    }

    /**
     * 取得标识对应的浏览器（JxBrowser 的 Browser 或 JcefBrowser），没有时为 null
     */
    public static Object getBrowser(String flag) {
        return BROWSERS.get(flag);
    }

    /**
     * 在标识对应的浏览器中执行 function(arg)
     */
    public static void myexecuteJavaScript(String flag, String function, Object arg) {
        // ConcurrentHashMap throws on a null key, so a null flag is turned into a lookup miss here
        // instead.
        Object browser = flag == null ? null : BROWSERS.get(flag);
        // arg goes between single quotes as it is. Function errorApplySuccess with arg success
        // gives errorApplySuccess('success'), and a null arg becomes the text null.
        String script = function + "('" + arg + "')";
        // An unknown flag yields null, which matches neither branch, so the call does nothing.
        if (browser instanceof Browser) {
            ((Browser) browser).executeJavaScript(script);
        } else if (browser instanceof JcefBrowser) {
            JcefBrowser jcefBrowser = (JcefBrowser) browser;
            // JCEF needs a script URL and a start line, so the browser's current URL and 0 are
            // passed.
            jcefBrowser.getBrowser().executeJavaScript(script, jcefBrowser.getUrl(), 0);
        }
    }

    /**
     * 页面传来的对象转为 JSONObject：JSON 字符串或键值对象
     */
    public static JSONObject getJSONObject(Object obj) {
        // A fastjson JSONObject is itself a Map, so it must be tested first to be returned
        // unwrapped.
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        if (obj instanceof Map) {
            return new JSONObject((Map<String, Object>) obj);
        }
        // Anything else is turned into text with String.valueOf and parsed as JSON.
        return JSONObject.parseObject(String.valueOf(obj));
    }

    /**
     * 把登录用户的 token 写入浏览器引擎的 Cookie
     */
    public static boolean loadUserCookie(String url, String domain) {
        // Returns false without touching any cookie when no user tokens are held or no JxBrowser
        // engine exists. The code reads index 0 as the access token, 1 as the refresh token and 2
        // as the session id.
        String[] cookies = BrowserCookie.getCookies();
        if (cookies == null || YozoJxbrowser.getEngine() == null) {
            return false;
        }
        CookieStore store = YozoJxbrowser.getEngine().cookieStore();
        // The non-short-circuit & runs all three set calls even when one fails, and the result is
        // true only if all three succeed.
        return store.set(url, new Cookie("access_token", cookies[0], domain))
                & store.set(url, new Cookie("refresh_token", cookies[1], domain))
                & store.set(url, new Cookie("JSESSIONID", cookies[2], domain));
    }
}
