/*
 * Runs the Swing proofreading panel in standalone mode against the local engine and the local
 * dictionary files. Before the host starts, the three user dictionary files are deleted, so each
 * run begins without them. The panel is taken once from the task panel manager and shared by both
 * tests. The helpers check, rows, dictionaryDialog and clickRow come from SwingPanelTest.
 */
package com.evbetro.checkword;

import static com.evbetro.checkword.SwingPanelTest.check;
import static com.evbetro.checkword.SwingPanelTest.dictionaryDialog;
import static com.evbetro.checkword.SwingPanelTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.workbooks.workbook.documents.Document;

import com.evbetro.Ui;
import com.evbetro.common.impl.ProxyHandler;
import com.yozo.ai.constant.ProofreadConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Swing panel in standalone mode (office.standalone): the local engine and the local dictionaries. */
class StandalonePanelTest {
    private static CheckStandalonePanel panel;

    @BeforeAll
    static void host() throws Exception {
        // Deleted before Ui.start, so the first-workbook test sees errorDict.txt written fresh.
        for (String dictionary : new String[] {"rightDict", "errorDict", "sensitiveDict"}) {
            Files.deleteIfExists(Paths.get(ProofreadConfig.getUserDictPath(), dictionary + ".txt"));
        }
        Ui.start();
        panel = (CheckStandalonePanel) Application.getTaskPanelManager().getTaskPanel(CheckWordAction.panelID);
    }

    @AfterEach
    void close() {
        Ui.closeAll();
    }

    @Test
    void firstWorkbookLoadsTheLocalConfigurationOnce() throws Exception {
        Ui.open("第一个文档。");
        // Loading runs in the background. The test polls up to 5 s for LexiconPanelProxyHandler to
        // leave the handler map, then expects errorDict.txt on disk.
        for (int i = 0; i < 50 && ProxyHandler.get().containsKey(LexiconPanelProxyHandler.class.getTypeName()); i++) {
            Thread.sleep(100);
        }
        assertFalse(ProxyHandler.get().containsKey(LexiconPanelProxyHandler.class.getTypeName()));
        assertTrue(Files.exists(Paths.get(ProofreadConfig.getUserDictPath(), "errorDict.txt")));
    }

    @Test
    void checksEachSentenceLocallyAndTheDictionariesChangeTheNextCheck() throws Exception {
        Document document = Ui.open("我以经到了。没有错。丙的部份。").getDocuments().getActiveDocument();
        check(panel);
        // Rows are keyed by sentence index and a second number: 0-0 is 以经 in the first sentence
        // and 2-0 is 部份 in the third, while 没有错。 gives no row.
        assertEquals(List.of("0-0", "2-0"), rows(panel));
        assertTrue(panel.getSetting().waitPanel.isClose());
        // Adopting row 0-0 changes only 以经 to 已经.
        SwingPanelTest.clickRow(panel, "0-0", "采纳");
        assertEquals("我已经到了。没有错。丙的部份。", document.getContent().getText());

        // Dictionary 0 gets 部份 and 甲 from one line split at the full-width comma, and dictionary 1
        // gets the pair 丙 and 乙.
        dictionaryDialog(panel, 0, "添加", "部份，甲");
        dictionaryDialog(panel, 1, "添加", "丙", "乙");
        assertEquals(List.of("部份", "甲"), LexiconPanel.getPramByTxt("rightDict"));
        Ui.open("我以经到了。没有错。丙的部份。");
        check(panel);
        // On the second check 部份, now in the right dictionary, is no longer flagged, and 丙 from
        // the error dictionary takes row 2-0 instead.
        assertEquals(List.of("0-0", "2-0"), rows(panel));
        assertEquals("丙", panel.getSetting().getErrorInfos(Application.getWorkbooks().getActiveDocument()).get("2-0").getRange().getText());

        // Entries are listed as word and correction joined by a space, so 丙 乙 must be selected
        // before 编辑 can replace it with 丙 丁.
        SwingUtilities.invokeAndWait(() -> LexiconPanel.getjPanel_scrollPane().list.setSelectedValue("丙 乙", false));
        dictionaryDialog(panel, 1, "编辑", "丙", "丁");
        assertEquals(List.of("丙 丁"), LexiconPanel.getPramByTxt("errorDict"));
        SwingUtilities.invokeAndWait(() -> LexiconPanel.getjPanel_scrollPane().list.setSelectedValue("丙 丁", false));
        // Editing with no new input and adding a blank word to dictionary 2 both leave the files
        // unchanged.
        dictionaryDialog(panel, 1, "编辑");
        dictionaryDialog(panel, 2, "添加", " ");
        assertEquals(List.of("丙 丁"), LexiconPanel.getPramByTxt("errorDict"));
        assertTrue(LexiconPanel.getPramByTxt("sensitiveDict").isEmpty());
    }
}
