/*
 * Tests how host events reach the plug-in's handlers, how the right-pane commands show their task
 * panels and how Escape closes windows. ProxyHandler subclasses register in a shared map keyed by
 * their type name, so a newer instance of a class replaces an older one. CALLS records which hooks
 * ran. After each test the user logs in again and the check task panel is recreated if it was
 * removed. The test handlers are removed from the map so they cannot fire in later tests.
 */
package com.evbetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.RecentFiles;

import com.evbetro.Ui;
import com.evbetro.checkword.CheckWord;
import com.evbetro.checkword.CheckWordAction;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.currency.rightpane.RightPaneControl;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Host events through OfficeEvent, the handlers, the task-panel commands and the Escape windows. */
class HostEventsTest {
    /**
     * Shared log of hook calls, cleared by the test before the events it checks.
     */
    static final List<String> CALLS = new ArrayList<>();

    static class First extends ProxyHandler {
        @Override
        protected void logoutHandle() {
            CALLS.add("first");
            // Throws after recording, so the test can show that one failing handler does not stop
            // the others.
            throw new IllegalStateException("fails");
        }

        @Override
        protected void beforeOpenWorkbookHandle() {
            CALLS.add("open");
        }

        /**
         * Lets the test call the protected removeMe.
         */
        boolean removeMeForTest() {
            return removeMe();
        }
    }

    static class Second extends ProxyHandler {
        @Override
        protected void logoutHandle() {
            CALLS.add("second");
        }
    }

    @BeforeAll
    static void host() {
        Ui.start();
    }

    @AfterEach
    void close() {
        Ui.closeAll();
        Application.login();
        if (Application.getTaskPanelManager().getTaskPanel(CheckWordAction.panelID) == null) {
            CheckWordAction.createTaskPanel();
        }
        ProxyHandler.get().remove(First.class.getTypeName());
        ProxyHandler.get().remove(Second.class.getTypeName());
    }

    @Test
    void openingAFileDropsTheLeadingRecentFilesOfTheTempFolderOnly() throws Exception {
        Path temp = Path.of(Application.getSystemPath(6));
        RecentFiles recent = Application.getRecentFiles();
        // Empties the recent list by removing item 1 each time, since items are numbered from 1.
        while (recent.getCount() > 0) {
            recent.getItem(1).delete();
        }
        // Added oldest first, so item 1 is the newest entry. After the open, the leading temp
        // entry newer.txt is gone, while older.txt survives behind kept.txt, which lies outside
        // the temp folder.
        recent.add(temp.resolve("older.txt").toString());
        recent.add(new File(File.listRoots()[0], "kept.txt").getPath());
        recent.add(temp.resolve("newer.txt").toString());
        Path opened = Files.writeString(Files.createTempFile("opened", ".txt"), "打开的文件。");
        Application.getWorkbooks().openWorkbook(opened.toString());
        assertEquals(2, recent.getCount());
        assertEquals(new File(File.listRoots()[0], "kept.txt").getPath(), recent.getItem(1).getPath());
        assertEquals(temp.resolve("older.txt").toString(), recent.getItem(2).getPath());
        Files.delete(opened);
    }

    @Test
    void signOutReachesEveryHandlerPastAFailingOneAndOpenReachesThemToo() {
        // The second First replaces the first in the map, so removeMe on the replaced one returns
        // false and on the live one returns true, after which the key is gone.
        new Second();
        First replaced = new First();
        First live = new First();
        assertFalse(replaced.removeMeForTest());
        CALLS.clear();
        Application.logout();
        assertTrue(CALLS.containsAll(List.of("first", "second")));
        Ui.open("打开。");
        assertTrue(CALLS.contains("open"));
        assertTrue(live.removeMeForTest());
        assertFalse(ProxyHandler.get().containsKey(First.class.getTypeName()));
    }

    @Test
    void commandsShowTheirTaskPanelsAndCheckTheNetworkFirst() throws Exception {
        RightPaneControl control = new RightPaneControl();
        // Ids step by 4 from base+4 to base+24 and skip base+12, giving empty panels for every
        // command except 截图取字; 智能校对 uses the check panel recreated after each test.
        for (int id = CheckWord.PRODUCTS_PAND_ID + 4; id <= CheckWord.PRODUCTS_PAND_ID + 24; id += 4) {
            if (id != CheckWord.PRODUCTS_PAND_ID + 12) {
                Application.getTaskPanelManager().addTaskPanel(id, new JPanel());
            }
        }
        String[] commands = {"智能校对", "智能推荐", "智能摘要", "截图取字", "智能排版", "语音输入", "智能美化"};
        for (int i = 0; i < commands.length; i++) {
            control.actionPerformed(new ActionEvent(this, 0, commands[i]));
            // 截图取字, at index 3, has no task panel, so its parent is not checked.
            if (i != 3) {
                assertSame(Application.getTaskPanelManager().getArea(),
                        Application.getTaskPanelManager().getTaskPanel(CheckWord.PRODUCTS_PAND_ID + 4 * i).getParent(), commands[i]);
            }
        }
        String server = BaiduConfig.SERVER;
        // Points the server at an address the network check cannot reach, so 智能排版 must show the
        // network prompt; the finally block restores the address.
        BaiduConfig.SERVER = "http://127.0.0.1:9";
        try {
            assertEquals("请检查网络", Ui.messageOf(() -> {
                control.actionPerformed(new ActionEvent(this, 0, "智能排版"));
                return null;
            }));
        } finally {
            BaiduConfig.SERVER = server;
        }
    }

    @Test
    void escapeClosesTheDialogAndTheFrame() {
        ESCDialog dialog = new ESCDialog(Application.getMainFrame(), false);
        ESCFrame frame = new ESCFrame();
        for (java.awt.Window window : new java.awt.Window[] {dialog, frame}) {
            window.setVisible(true);
            JRootPane root = window instanceof ESCDialog ? dialog.getRootPane() : frame.getRootPane();
            // The Escape action bound in each root pane must dispose its window.
            root.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null);
            assertFalse(window.isDisplayable());
        }
    }
}
