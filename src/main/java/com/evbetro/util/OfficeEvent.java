/*
 * Registers itself with the application as a status listener and dispatches each event by its
 * type. Type 1 removes recent-file entries that lie under system path 6, unless isLoongnix returns
 * true. Type 3878 calls the logout handler, and BEFORE_WORKBOOK_OPEN calls the pre-open handler.
 * Every other type is ignored.
 */
package com.evbetro.util;

import application.Application;
import application.ApplicationFactory;
import application.IApplication;
import application.commandbars.EAppMainControl;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;

import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.jxbrowser.JcefBrowserUtils;

public class OfficeEvent extends EAppMainControl implements ApplicationListener {
	IApplication iapp;

	public OfficeEvent(Object obj) {
		this.iapp = ApplicationFactory.getApplication(obj);
		this.iapp.addApplicationListener(this);
		
	}

	public void statusChanged(ApplicationEvent event) {
		int type = event.getType();
		switch (type) {
		case 1:
			// 删除位于系统路径6下的最近文件记录
			if (!JcefBrowserUtils.isLoongnix()) {
				// The loop always checks item 1 because deleting it moves the next entry to the
				// front. It stops when the list is empty or the first entry is outside that path.
				while (Application.getRecentFiles().getCount() > 0
						&& Application.getRecentFiles().getItem(1).getPath().startsWith(Application.getSystemPath(6))) {
					Application.getRecentFiles().getItem(1).delete();
				}
			}
			break;
		case 3878:
			HANDLER.logoutHandler();
			break;
		case ApplicationEvent.BEFORE_WORKBOOK_OPEN:
			HANDLER.beforeOpenWorkbookHandler();
			break;
		default:
			break;
		}
	}
		/**
		 * Anonymous subclass that keeps ProxyHandler's default behaviour, shared by every
		 * instance.
		 */
		private static final ProxyHandler HANDLER = new ProxyHandler() {};
}
