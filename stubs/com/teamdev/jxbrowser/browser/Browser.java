package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.engine.Engine;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stand-in for JxBrowser's browser (commercial, not served). It renders nothing and runs no
 * JavaScript: its component shows the URL it holds, a script it is asked to run is recorded, and
 * the Java objects put into its page are kept by name for whoever plays the page.
 */
public class Browser {
    private final Engine engine;
    private final Navigation navigation = new Navigation(this);
    private final JLabel view = new JLabel("", SwingConstants.CENTER);
    private final List<String> scripts = new ArrayList<>();
    private final Map<String, Object> pageObjects = new ConcurrentHashMap<>();
    private volatile String url = "about:blank";

    public Browser(Engine engine) {
        this.engine = engine;
    }

    public Engine engine() {
        return engine;
    }

    public Navigation navigation() {
        return navigation;
    }

    void setUrl(String url) {
        this.url = url;
        view.setText(url);
    }

    public String url() {
        return url;
    }

    public Component component() {
        return view;
    }

    /**
     * This only prints and records the script; JxBrowser runs it in the loaded page.
     */
    public synchronized void executeJavaScript(String script) {
        System.out.println("执行脚本: " + script);
        scripts.add(script);
    }

    /** The scripts run so far, oldest first. */
    public synchronized List<String> executedScripts() {
        return new ArrayList<>(scripts);
    }

    public void putProperty(String name, Object javaObject) {
        pageObjects.put(name, javaObject);
    }

    public Object property(String name) {
        return pageObjects.get(name);
    }
}
