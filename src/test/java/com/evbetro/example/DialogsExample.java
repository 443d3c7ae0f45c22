package com.evbetro.example;

import application.Application;

import com.evbetro.commonUI.DayForFree;
import com.evbetro.commonUI.FellowOutOfDate;
import com.evbetro.main.OfficeMain;
import com.evbetro.ocr.ShowWaitPanel;

/** Opens the dialogs that nothing in the plug-in opens yet: the membership dialogs and the OCR wait dialog. */
public class DialogsExample {

    public static void main(String[] args) throws Exception {
        // Starts the host first, so the main frame that owns the dialogs exists.
        OfficeMain.main(args);
        new DayForFree();
        System.out.println("购买: " + new FellowOutOfDate().isConfirm());
        ShowWaitPanel wait = new ShowWaitPanel(Application.getMainFrame(), false);
        wait.Test_start("截图取字", "正在识别", "showWaitPanelofCheckWord.gif");
        Thread.sleep(5000);
        wait.clearing();
        wait.dispose();
        // Exits explicitly, because the Swing threads would keep the JVM alive.
        System.exit(0);
    }
}
