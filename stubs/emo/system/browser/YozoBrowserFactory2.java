package emo.system.browser;

import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.teamdev.jxbrowser.engine.Engine;

import org.cef.CefApp;

/** Stand-in for the office suite's browser factory: JCEF's CefApp on Loongnix, else the JxBrowser stand-in engine. */
public class YozoBrowserFactory2 {
    private static Object wb;

    public static synchronized Object getWB() {
        if (wb == null) {
            if (JcefBrowserUtils.isLoongnix()) {
                CefApp.startup(new String[0]);
                wb = CefApp.getInstance();
            } else {
                wb = new Engine();
            }
        }
        return wb;
    }
}
