/*
 * Tests the browser layer: NetworkUi panels and the YBrowser registry, the cookie helpers for the
 * browser engines, and the JCEF query and command-line handlers. The JCEF handlers run against
 * proxy-made CefBrowser and CefCommandLine objects. It also tests ProxyUtil, which turns
 * "name:json" strings into calls on a bridge object. Bridge gathers every case in one class: a
 * method with mixed parameter types, raw and parsed JSON, an overloaded name and a null result.
 * After each test the windows are closed and the user is logged in again, because one test logs
 * out.
 */
package com.evbetro.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.UserInfo;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.Ui;
import com.evbetro.checkword.LexiconPanelProxyHandler;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.browser.Browser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefCommandLine;
import org.cef.callback.CefQueryCallback;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Browser panels, cookies and the JS bridge on the JxBrowser stand-in, and the JCEF query handler without natives. */
class BrowserBridgeTest {

    /** A bridge object as a page sees it. */
    public static class Bridge implements ProxyInterface {
        /**
         * Six parameters of mixed primitive and boxed types exercise conversion from JSON strings
         * and numbers.
         */
        public String join(String a, int b, Integer c, boolean d, Double e, Float f) {
            return a + b + c + d + e + f;
        }

        public String raw(Object json) {
            return "raw " + json;
        }

        public String parsed(JSONObject json) {
            return "parsed " + json.getString("k");
        }

        /**
         * Two one-parameter overloads make the name ambiguous, so the bridge refuses calls to
         * twice.
         */
        public String twice(String a) {
            return a;
        }

        public String twice(Integer a) {
            return "number";
        }

        public String nothing() {
            return null;
        }
    }

    @BeforeAll
    static void host() {
        Ui.start();
    }

    @AfterEach
    void close() {
        Ui.closeAll();
        Application.login();
    }

    @Test
    void networkUiRunsItsPluginThenPutsTheBrowserOfItsUrlInTheTab() {
        // An array lets the lambda record what the plugin saw.
        Object[] seenByPlugin = {"not run"};
        NetworkUi ui = new NetworkUi(() -> seenByPlugin[0] = YBrowser.getBrowser("panel-a"), "panel-a", "http://127.0.0.1/a", "bridgeA", new Bridge());
        // Null shows the plugin ran before any browser for "panel-a" was registered.
        assertNull(seenByPlugin[0]);
        Browser browser = (Browser) YBrowser.getBrowser("panel-a");
        assertEquals("http://127.0.0.1/a", browser.url());
        assertTrue(browser.property("bridgeA") instanceof Bridge);
        assertSame(browser.component(), ui.getComponentAt(0));
        assertSame(ui, NetworkUi.get("panel-a"));

        NetworkUi first = new NetworkUi("http://127.0.0.1/b", new Bridge());
        NetworkUi second = new NetworkUi("http://127.0.0.1/c", new Bridge());
        // Panels made without a name get "NetworkUi-" plus a counter that grows by one per
        // instance.
        int number = Integer.parseInt(first.getFlag().substring("NetworkUi-".length()));
        assertEquals("NetworkUi-" + (number + 1), second.getFlag());

        // With a single tab the browser sits at the top, below 5 pixels; once a second tab is
        // added it moves below 10 pixels, making room for the tab strip.
        ui.setSize(300, 200);
        ui.doLayout();
        assertTrue(ui.getComponentAt(0).getY() < 5);
        ui.addTab("second", new javax.swing.JLabel());
        ui.doLayout();
        assertTrue(ui.getComponentAt(0).getY() > 10);

        // The script is built as function('argument'), and a call for an unknown panel is dropped
        // without error, so only one script is recorded.
        YBrowser.myexecuteJavaScript("panel-a", "errorApplySuccess", "success");
        YBrowser.myexecuteJavaScript("no such panel", "errorApplySuccess", "success");
        assertEquals(List.of("errorApplySuccess('success')"), browser.executedScripts());
    }

    @Test
    void putsTheUsersTokensIntoTheCookieStoresAndClearsThem() {
        assertSame(YozoJxbrowser.getEngine(), emo.system.browser.YozoBrowserFactory2.getWB());
        YozoJxbrowser.ClearAllCookie();
        Application.logout();
        // After clearing and logging out there are no tokens, so loading cookies fails; the test
        // still expects the user to be logged in afterwards.
        assertNull(YozoJxbrowser.getAccessToken());
        assertNull(YozoJxbrowser.getRefreshToken());
        assertFalse(YozoJxbrowser.loadLocalUserCookie(YozoJxbrowser.browser1(), BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN, true));
        assertTrue(Application.getUtilities().isUserLogin());

        // The access token and the second UserInfo cookie, the refresh token, must both reach
        // browser7's cookie store.
        assertTrue(YozoJxbrowser.setLocalCookieToAllBrowser());
        String cookies = YozoJxbrowser.browser7().engine().cookieStore().cookies().toString();
        assertTrue(cookies.contains("access_token=" + YozoJxbrowser.getAccessToken()));
        assertTrue(cookies.contains("refresh_token=" + UserInfo.getCookies()[1]));
        assertTrue(YozoJxbrowser.loadLocalUserCookie(YozoJxbrowser.browser3(), BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN, true));

        // Clearing empties the stores but leaves browser2 on its TYPESET address.
        YozoJxbrowser.ClearAllCookie();
        assertTrue(YozoJxbrowser.browser1().engine().cookieStore().cookies().isEmpty());
        assertEquals(BaiduConfig.TYPESET, YozoJxbrowser.browser2().url());
    }

    @Test
    void jinlinPutsTheCookiesInOnTheFirstWorkbookOpened() throws Exception {
        YozoJxbrowser.ClearAllCookie();
        // The property is set only for this test and cleared in finally, so the other tests run
        // without it.
        System.setProperty("office.jinlin", "true");
        try {
            new LexiconPanelProxyHandler();
            Ui.open("金林。");
            // Polls for up to 50 rounds of 100 ms, about 5 seconds, because the cookies only
            // arrive some time after the workbook opens.
            for (int i = 0; i < 50 && YozoJxbrowser.getEngine().cookieStore().cookies().isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertTrue(YozoJxbrowser.getEngine().cookieStore().cookies().toString().contains(YozoJxbrowser.getAccessToken()));
        } finally {
            System.clearProperty("office.jinlin");
        }
    }

    @Test
    void queryHandlerAnswersTestRequestsThroughTheBridgeOnItsOwnThread() throws Exception {
        // Capacity 4 holds more than the three answers expected.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        CefQueryCallback callback = new CefQueryCallback() {
            public void success(String response) {
                // The thread name is recorded so the test can show the answer came from a thread
                // other than the test's own.
                answers.add(Thread.currentThread().getName() + "|" + response);
            }

            public void failure(int code, String message) {
                answers.add("failure " + code);
            }
        };
        // The proxy answers getURL with a fixed address and returns null for every other method.
        CefBrowser browser = (CefBrowser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CefBrowser.class},
                (proxy, method, args) -> "getURL".equals(method.getName()) ? "http://127.0.0.1/page" : null);
        JcefScriptHandler handler = new JcefScriptHandler(new ProxyUtil(new Bridge()));

        // The query reaches the bridge as twice, which is ambiguous, so the answer is "error",
        // sent from another thread.
        assertTrue(handler.onQuery(browser, null, 1, "testtwice:{\"a\":\"x\",\"b\":\"y\"}", false, callback));
        String answer = answers.poll(5, TimeUnit.SECONDS);
        assertFalse(answer.startsWith(Thread.currentThread().getName() + "|"));
        assertTrue(answer.endsWith("|error"));
        // A null result is sent back as the text "null".
        assertTrue(handler.onQuery(browser, null, 2, "testnothing:{}", false, callback));
        assertTrue(answers.poll(5, TimeUnit.SECONDS).endsWith("|null"));
        // A query without the test prefix is not handled: onQuery returns false and the callback
        // gets failure code -1.
        assertFalse(handler.onQuery(browser, null, 3, "other:{}", false, callback));
        assertEquals("failure -1", answers.poll(5, TimeUnit.SECONDS));
        assertEquals("YozoBrowser JS script test", new YozoScriptObject().invoke("any"));
    }

    @Test
    void browserProcessKeepsTheSameOriginPolicy() {
        List<String> switches = new ArrayList<>();
        // The proxy records the first argument of every call, so the list holds each switch the
        // handler adds.
        CefCommandLine commandLine = (CefCommandLine) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CefCommandLine.class},
                (proxy, method, args) -> {
                    switches.add(String.valueOf(args[0]));
                    return null;
                });
        new AppHandler(null).onBeforeCommandLineProcessing("", commandLine);
        assertTrue(switches.contains("--enable-file-cookies"));
        assertFalse(switches.contains("--disable-web-security"));
        assertFalse(switches.contains("--allow-file-access-from-files"));
    }

    @Test
    void bridgeMatchesParametersByCountConvertsThemInTextOrderAndRefusesAmbiguity() {
        ProxyUtil bridge = new ProxyUtil(new Bridge());
        // Values fill parameters in the order their keys appear in the text, whatever the key
        // names: "x", then "1" as int 1, 2 as Integer, "true", 1.5 and "2.5" as Float, which joins
        // to "x12true1.52.5".
        assertEquals("x12true1.52.5", bridge.invoke("join:{\"zz\":\"x\",\"b\":\"1\",\"q\":2,\"d\":\"true\",\"m\":1.5,\"a\":\"2.5\"}"));
        // An Object parameter gets the JSON text as it came, while a JSONObject parameter gets it
        // parsed.
        assertEquals("raw {\"k\":1,\"l\":2}", bridge.invoke("raw:{\"k\":1,\"l\":2}"));
        assertEquals("parsed 1", bridge.invoke("parsed:{\"k\":1,\"l\":2}"));
        // Malformed JSON, an empty argument text, an ambiguous name, an unknown method and a wrong
        // parameter count all give "error".
        assertEquals("error", bridge.invoke("raw:{\"k\":"));
        assertEquals("error", bridge.invoke("nothing:"));
        assertEquals("error", bridge.invoke("twice:{\"a\":\"1\"}"));
        assertEquals("error", bridge.invoke("missing:{}"));
        assertEquals("error", bridge.invoke("join:{\"a\":\"x\"}"));
    }
}
