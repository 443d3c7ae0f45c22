package com.evbetro.jxbrowser;

/**
 * Callback that takes a script call as a string and returns any object.
 */
public interface JSScriptObject {
		Object invoke(String jscall);
}
