/*
 * Adds an assistant menu to the main window's menu bar, with one item per command and a feedback
 * item, then creates the proofreading task panel. Every command item shares one RightPaneControl
 * listener.
 */
package com.evbetro.checkword;

import application.Application;

import com.evbetro.commonUI.FeedBack;
import com.evbetro.currency.rightpane.RightPaneControl;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * 插件入口：在主窗口菜单栏加入智能助手菜单，并创建智能校对任务窗格
 */
public class CheckWord {

    /** 智能校对任务窗格 id，其余窗格依次加 4 */
    public static final int PRODUCTS_PAND_ID = 2000;

    /**
     * Each string is both the menu text and the item handed to the shared listener.
     */
    private static final String[] COMMANDS = {"智能校对", "智能推荐", "智能摘要", "截图取字", "智能排版", "语音输入", "智能美化"};

    public CheckWord() {
        JMenu menu = new JMenu("智能助手");
        RightPaneControl control = new RightPaneControl();
        for (String command : COMMANDS) {
            JMenuItem item = new JMenuItem(command);
            item.addActionListener(control);
            menu.add(item);
        }
        JMenuItem feedBack = new JMenuItem("意见反馈");
        feedBack.addActionListener(e -> new FeedBack());
        menu.add(feedBack);
        Application.getMainFrame().getJMenuBar().add(menu);
        // The menu bar is already shown, so it is revalidated for the new menu to appear.
        Application.getMainFrame().getJMenuBar().revalidate();
        CheckWordAction.createTaskPanel();
    }
}
