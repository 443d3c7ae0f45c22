/*
 * Single-method callback that NetworkUi runs once during construction, before the browser loads.
 */
package com.evbetro.common.ui;

@FunctionalInterface
public interface EventPlugin {

    void apply();

}
