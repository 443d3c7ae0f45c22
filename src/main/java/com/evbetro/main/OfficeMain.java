package com.evbetro.main;

import application.AppParameters;
import application.ApplicationFactory;

import com.evbetro.checkword.CheckWord;
import com.evbetro.checkword.LexiconPanelProxyHandler;
import com.evbetro.util.OfficeEvent;

/**
 * Entry point; hands the shared parameter instance to the factory, which builds the application,
 * then starts the plug-in: its event listener, the first-open setup and its menu with the task panel.
 */
public class OfficeMain {

	public static void main(String[] args) {
		AppParameters appParams = AppParameters.getInstance();
		ApplicationFactory.createInstance(appParams);
		new OfficeEvent(appParams);
		new LexiconPanelProxyHandler();
		new CheckWord();
	}
}
