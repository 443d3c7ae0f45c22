/*
 * A tabbed pane that hosts a browser loaded through YBrowser for a URL and proxy. Each pane is
 * registered in a static map under a flag, so other code can find it with get. Every constructor
 * chains into the six-argument one. When no flag is given, it becomes "NetworkUi-" plus a shared
 * counter. The custom tab UI paints no tab decoration and collapses the tab strip when there is at
 * most one tab.
 */
package com.evbetro.common.ui;

import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class NetworkUi extends JTabbedPane implements Serializable {

    private static final String NETWORK_FLAG = "NetworkUi-";
    /**
     * Shared by all instances, so generated flags run NetworkUi-0, NetworkUi-1, and so on.
     */
    private static final AtomicInteger id = new AtomicInteger(0);

    /**
     * Keyed by flag. A later pane with the same flag replaces the earlier entry. It is a plain
     * HashMap with no synchronization.
     */
    private static final Map<String, NetworkUi> MAP = new HashMap<>();

    private final String flag;
    private final String url;
    private final ProxyInterface proxyInterface;

    public NetworkUi(String url, ProxyInterface proxy) {
        this(url, proxy, false);
    }

    public NetworkUi(String flag, String url, ProxyInterface proxy) {
        this(flag, url, proxy, false);
    }

    public NetworkUi(String url, ProxyInterface proxy, boolean isStandalone) {
        this(NETWORK_FLAG + id.getAndAdd(1), url, proxy, isStandalone);
    }

    public NetworkUi(String flag, String url, ProxyInterface proxy, boolean isStandalone) {
        this(flag, url, null, proxy, isStandalone);
    }

    public NetworkUi(String flag, String url, String JsFlag, ProxyInterface proxy, boolean isStandalone) {
        this(null, flag, url, JsFlag, proxy, isStandalone);
    }

    public NetworkUi(EventPlugin eventPlugin, String flag, String url, String JsFlag, ProxyInterface proxy) {
        this(eventPlugin, flag, url, JsFlag, proxy, false);
    }

    /**
     * Runs in this order: install the tab UI, run the plugin, load the browser into this pane,
     * then register in the map. So get(flag) finds this pane only after loading returns. A
     * non-null JsFlag selects the loadUrlBrowser overload that takes it.
     */
    public NetworkUi(EventPlugin eventPlugin, String flag, String url, String JsFlag, ProxyInterface proxy, boolean isStandalone) {
        this.flag = flag;
        this.url = url;
        this.proxyInterface = proxy;
        this.setUI(new NetworkTabbedUi());
        if (eventPlugin != null) {
            eventPlugin.apply();
        }
        if (JsFlag != null) {
            YBrowser.loadUrlBrowser(this, flag, url, JsFlag, proxy, isStandalone);
        } else {
            YBrowser.loadUrlBrowser(this, flag, url, proxy, isStandalone);
        }
        MAP.put(flag, this);
    }

    public String getFlag() {
        return flag;
    }

    public String getUrl() {
        return url;
    }

    public ProxyInterface getProxyInterface() {
        return proxyInterface;
    }

    /**
     * Returns null when no pane has been registered under the flag.
     */
    public static NetworkUi get(String flag) {
        return MAP.get(flag);
    }

    public class NetworkTabbedUi extends BasicTabbedPaneUI {

        /**
         * This and the other empty overrides suppress painting of the tab backgrounds, tab borders
         * and content border.
         */
        @Override
        protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        }

        @Override
        protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
            // Uses the normal height only with two or more tabs. With one tab or none it returns
            // -10, which hides the tab strip.
            if (NetworkUi.this.getTabCount() > 1) {
                return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
            }else {
                return -10;
            }
        }

        @Override
        protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
        }

        @Override
        protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        }
    }
}
