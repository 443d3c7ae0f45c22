/*
 * Checks the timer-driven progress of the OCR and proofreading wait dialogs by setting values,
 * sleeping past several ticks and reading what the timer left behind.
 */
package com.evbetro.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;

import com.evbetro.Ui;
import com.evbetro.checkword.ShowWaitPanelOfCheckWord;

import java.util.Set;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The progress dialogs of OCR and of proofreading. */
class WaitPanelsTest {

    @BeforeAll
    static void host() {
        Ui.start();
    }

    @Test
    void ocrProgressStopsAtNinetyNineUntilClearingStopsTheTimer() throws Exception {
        ShowWaitPanel panel = new ShowWaitPanel(Application.getMainFrame(), false);
        panel.Test_start("截图取字", "正在识别", "showWaitPanelofCheckWord.gif");
        assertTrue(panel.isShowing());
        // Starting at 97, the timer climbs to 99 and stays there while the timer runs.
        panel.current = 97;
        Thread.sleep(800);
        assertEquals(99, panel.current);
        // Clearing stops the timer, so a value of 10 set afterwards is left unchanged.
        panel.clearing();
        panel.current = 10;
        Thread.sleep(500);
        assertEquals(10, panel.current);
        panel.dispose();
    }

    @Test
    void proofreadingProgressFollowsTheRealProgressWhenDeterminate() throws Exception {
        ShowWaitPanelOfCheckWord panel = new ShowWaitPanelOfCheckWord(Application.getMainFrame());
        panel.setTrueProgressBar(true, 99);
        // The timer thread is found by comparing the threads before and after openDialog; "Timer-"
        // is the default name of a java.util.Timer thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        panel.openDialog("校对", new Thread());
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer-")).findFirst().get();
        JProgressBar bar = Ui.find(panel.getContentPane(), JProgressBar.class, found -> true).get(0);
        Thread.sleep(1600);
        assertEquals(1, bar.getValue());
        // After real steps of 2 and then 1, the test expects the bar at 3.
        panel.setRealProgressBar(2);
        panel.setRealProgressBar(1);
        Thread.sleep(1800);
        assertEquals(3, bar.getValue());
        // Disposing must mark the dialog closed and end the timer thread within 2 seconds.
        panel.dispose();
        assertTrue(panel.isClose());
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
