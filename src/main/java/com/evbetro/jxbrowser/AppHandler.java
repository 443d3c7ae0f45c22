/*
 * Adds Chromium switches for session cookies, Flash and SameSite defaults before CEF processes its
 * command line, and exits the JVM when CEF reports termination.
 */
package com.evbetro.jxbrowser;

import org.cef.CefApp;
import org.cef.callback.CefCommandLine;
import org.cef.handler.CefAppHandlerAdapter;

/**
 * 自定义 AppHandler ,扩展CefAppHandlerAdapter
 */
class AppHandler extends CefAppHandlerAdapter {
    public AppHandler(String[] args) {
        super(args);

    }

    @Override
    public void onBeforeCommandLineProcessing(String process_type, CefCommandLine command_line) {
        super.onBeforeCommandLineProcessing(process_type, command_line);
        // An empty process type marks the main browser process, so helper processes get none of
        // these switches.
        if (process_type.isEmpty()) {
            command_line.appendSwitchWithValue("persist-session-cookies", "true");
            command_line.appendSwitch("--enable-system-flash");
            command_line.appendSwitch("--enable-file-cookies");
            command_line.appendSwitchWithValue("--disable-features",
                    "SameSiteByDefaultCookies,CookiesWithoutSameSiteMustBeSecure,"
                            + "SameSiteDefaultChecksMethodRigorously");
        }
    }

    @Override
    public void stateHasChanged(CefApp.CefAppState state) {
        // On TERMINATED the JVM exits here, so super is not reached in that state.
        if (state == CefApp.CefAppState.TERMINATED)
            System.exit(0);
        super.stateHasChanged(state);
    }
}
