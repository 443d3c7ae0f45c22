/*
 * Creates the proofreading task panel, choosing the Swing panel in Swing or standalone mode and
 * the web-based NetworkUi otherwise, and registers it under panelID.
 */
package com.evbetro.checkword;

import application.Application;

import com.evbetro.common.ui.NetworkUi;
import com.evbetro.util.BaiduConfig;

import java.awt.Component;

/**
 * 智能校对任务窗格：网页模式为 NetworkUi，Swing 或单机模式为 CheckStandalonePanel
 */
public class CheckWordAction {

    public static final int panelID = CheckWord.PRODUCTS_PAND_ID;

    public static Component createTaskPanel() {
        Component panel;
        if (BaiduConfig.ISSWING || BaiduConfig.IS_STANDALONE) {
            panel = new CheckStandalonePanel();
        } else {
            panel = new NetworkUi("CheckWordPanel", BaiduConfig.CHECKWORD, new CheckwordUtil());
        }
        Application.getTaskPanelManager().addTaskPanel(panelID, panel);
        return panel;
    }
}
