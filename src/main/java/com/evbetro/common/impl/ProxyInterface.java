package com.evbetro.common.impl;

/**
 * Memberless type; ProxyUtil reflectively calls the public methods its implementing class
 * declares.
 */
public interface ProxyInterface {

}
