/*
 * Drives the Swing proofreading panel end to end through the Ui helpers. One CheckStandalonePanel
 * is built on the event thread and shared by every test. Each test opens a document, starts a
 * check with check(), then reads the result rows by their component names. The helpers check,
 * rows, clickRow and dictionaryDialog run each Swing call on the event thread and follow it with
 * Ui.flush, so queued UI work has finished before any assertion runs. Ui.closeAll runs after each
 * test, but the panel is kept and reused.
 */
package com.evbetro.checkword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import com.evbetro.Ui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Swing proofreading panel over the service stand-in (office.swing mode). */
class SwingPanelTest {
    /**
     * Shared by all tests, so rows and filters left by one test are still there when the next one
     * starts.
     */
    private static CheckStandalonePanel panel;

    @BeforeAll
    static void host() throws Exception {
        Ui.start();
        // invokeAndWait blocks until construction has finished, so no test can see this field
        // still null.
        SwingUtilities.invokeAndWait(() -> panel = new CheckStandalonePanel());
    }

    @AfterEach
    void close() {
        Ui.closeAll();
    }

    /** Clicks 开始校对 and waits for the check to end. */
    static void check(CheckStandalonePanel panel) throws Exception {
        SwingUtilities.invokeAndWait(() -> Ui.click(panel, "开始校对"));
        // Polls the wait panel every 100 ms for at most 100 rounds, about 10 seconds, and stops
        // early once it reports closed; if it never closes the loop just ends and the later
        // assertions fail.
        for (int i = 0; i < 100 && !panel.getSetting().waitPanel.isClose(); i++) {
            Thread.sleep(100);
        }
        // The closed wait panel can come before the result rows are built, so the extra 300 ms and
        // the flush let those rows appear.
        Thread.sleep(300);
        Ui.flush();
    }

    static List<String> rows(CheckStandalonePanel panel) {
        List<String> ids = new ArrayList<>();
        // Only named JPanels count as rows, and each name is the error id, such as "id-0", so the
        // list gives the ids in component order.
        Ui.find(panel, JPanel.class, row -> row.getName() != null).forEach(row -> ids.add(row.getName()));
        return ids;
    }

    static void clickRow(CheckStandalonePanel panel, String id, String button) throws Exception {
        // Clicks the button with that label inside the first row named by the id; get(0) throws if
        // the row is already gone.
        SwingUtilities.invokeAndWait(() -> Ui.click(Ui.find(panel, JPanel.class, row -> id.equals(row.getName())).get(0), button));
        Ui.flush();
    }

    @Test
    void checksEveryRequestOnItsOwnSentencesAndListsTheErrors() throws Exception {
        StringBuilder text = new StringBuilder();
        // i % 20 == 7 holds at 7, 27 and 47, so the text has three copies of the misspelt sentence
        // among numbered filler sentences.
        for (int i = 0; i < 60; i++) {
            text.append(i % 20 == 7 ? "我以经到了。" : "句子" + i + "。");
        }
        Document document = Ui.open(text.toString()).getDocuments().getActiveDocument();
        check(panel);
        Map<String, ErrorInfo> errors = panel.getSetting().getErrorInfos(document);
        assertEquals(List.of("id-0", "id-1", "id-2"), rows(panel));
        errors.values().forEach(info -> assertEquals("以经", info.getRange().getText()));
        assertEquals(3, errors.size());
        assertTrue(panel.getSetting().waitPanel.isClose());

        // Adopting id-2 fixes the copy at sentence 47, and ignoring id-1 removes that row. The
        // last mouse listener of the remaining row's label is then called directly with a null
        // event to locate its error.
        clickRow(panel, "id-2", "采纳");
        clickRow(panel, "id-1", "忽略");
        JLabel label = Ui.find(panel, JLabel.class, found -> found.getText().startsWith("[字词错误]")).get(0);
        label.getMouseListeners()[label.getMouseListeners().length - 1].mouseClicked(null);
        assertEquals(List.of("id-0"), rows(panel));
        assertEquals("以经", document.getSelectionRange().getText());
        // Only the copy at 47 reads as corrected, and the text that follows it is unchanged.
        assertTrue(document.getContent().getText().endsWith("我已经到了。句子48。句子49。句子50。句子51。句子52。句子53。句子54。句子55。句子56。句子57。句子58。句子59。"));

        // Three errors minus the adopted one leaves two, so the ignored copy is found again, and
        // the ids start over at id-0.
        check(panel);
        assertEquals(List.of("id-0", "id-1"), rows(panel));
    }

    @Test
    void filtersByTypeAndAdoptsOrIgnoresAll() throws Exception {
        // Adds a user sensitive word first, so the check also reports a second type of error
        // besides the word errors.
        LexiconPanel.refreshPanel("add", com.alibaba.fastjson.JSONArray.parseArray("[\"禁词\"]"), "user_sensitive_words");
        Document document = Ui.open("我以经到了。这是禁词。部份内容。").getDocuments().getActiveDocument();
        check(panel);
        JComboBox<?> types = Ui.find(panel, JComboBox.class, box -> true).get(0);
        // Item 1 counts the two word errors, 以经 and 部份, while 禁词 belongs to another type.
        assertEquals("字词错误(2)", types.getItemAt(1));
        // Selecting item 2 leaves only the sensitive-word row visible.
        SwingUtilities.invokeAndWait(() -> types.setSelectedIndex(2));
        Ui.flush();
        assertEquals(1, rows(panel).size());
        // The ignore-all click drops the sensitive word, so the adopt-all click that follows fixes
        // only the two word errors, and 禁词 stays in the text.
        SwingUtilities.invokeAndWait(() -> Ui.click(panel, "全部忽略"));
        Ui.flush();
        SwingUtilities.invokeAndWait(() -> Ui.click(panel, "全部采纳"));
        Ui.flush();
        assertEquals("我已经到了。这是禁词。部分内容。", document.getContent().getText());
        assertTrue(rows(panel).isEmpty());
    }

    @Test
    void keepsEveryButtonInsideTheTaskPaneAndShowsTheLocatedWordsInTheView() throws Exception {
        String clause = "这一整个分句都被当作敏感词送去审核了";
        // The whole clause is a lexicon entry, which gives a long located word that could widen
        // rows beyond the pane.
        LexiconPanel.refreshPanel("add", com.alibaba.fastjson.JSONArray.parseArray("[\"" + clause + "\"]"), "user_sensitive_words");
        Ui.open(clause + "，我以经到了。");
        // shown in the host's task-pane area, at the width the host gives
        SwingUtilities.invokeAndWait(() -> {
            // The panel is mounted and shown in the host's task-pane area before the check, so its
            // layout uses the width the host gives.
            Application.getTaskPanelManager().addTaskPanel(-1, panel);
            Application.getTaskPanelManager().setTaskPanelVisible(-1, true);
        });
        check(panel);
        SwingUtilities.invokeAndWait(() -> Application.getMainFrame().validate());
        List<AbstractButton> buttons = Ui.find(panel, AbstractButton.class, AbstractButton::isShowing);
        // Eight buttons are expected to be showing. Each one's bounds are converted to panel
        // coordinates and must lie within the panel's width and height, and the button text names
        // any that fail.
        assertEquals(8, buttons.size());
        for (AbstractButton button : buttons) {
            Rectangle bounds = SwingUtilities.convertRectangle(button.getParent(), button.getBounds(), panel);
            assertTrue(bounds.x >= 0 && bounds.getMaxX() <= panel.getWidth() && bounds.getMaxY() <= panel.getHeight(), button.getText());
        }

        JLabel label = Ui.find(panel, JLabel.class, found -> found.getText().startsWith("[字词错误]")).get(0);
        label.getMouseListeners()[label.getMouseListeners().length - 1].mouseClicked(null);
        // The first JTextPane in the main frame is the document view; locating must select the
        // error there and keep the selection visible.
        JTextPane view = Ui.find(Application.getMainFrame().getContentPane(), JTextPane.class, pane -> true).get(0);
        assertEquals("以经", view.getSelectedText());
        assertTrue(view.getCaret().isSelectionVisible());
    }

    @Test
    void listFollowsSwitchingAndClosingDocuments() throws Exception {
        Workbook first = Ui.open("我以经到了。");
        check(panel);
        // The second document has no errors, so switching to it empties the list; each switch is
        // flushed twice so that work queued by the first flush also runs.
        Workbook second = Ui.open("没有错误。");
        Ui.flush();
        Ui.flush();
        assertTrue(rows(panel).isEmpty());
        Application.getWorkbooks().activate(first);
        Ui.flush();
        Ui.flush();
        // Activating the first workbook again restores its one row without a new check, and
        // closing it empties the list and leaves the second workbook active.
        assertEquals(1, rows(panel).size());
        Application.getWorkbooks().closeWorkbook(first);
        Ui.flush();
        Ui.flush();
        assertTrue(rows(panel).isEmpty());
        assertEquals(second, Application.getWorkbooks().getActiveWorkbook());
    }

    /** Opens the add or edit dialog of one dictionary of the 词库 tab, fills its fields in order and confirms. */
    static void dictionaryDialog(CheckStandalonePanel panel, int dictionary, String button, String... texts) throws Exception {
        // The dictionary selector is found by its first item, 正词, which the other combo boxes do
        // not have.
        JComboBox<?> dictionaries = Ui.find(panel, JComboBox.class, box -> "正词".equals(box.getItemAt(0))).get(0);
        // Switches only when needed; the 300 ms pause lets the chosen dictionary's list load
        // before its buttons are used.
        if (dictionaries.getSelectedIndex() != dictionary) {
            SwingUtilities.invokeAndWait(() -> dictionaries.setSelectedIndex(dictionary));
            Thread.sleep(300);
            Ui.flush();
        }
        Ui.withDialog(() -> {
            // The click is queued with invokeLater, so the modal dialog it opens does not block
            // the callback that fills its fields in order and confirms.
            SwingUtilities.invokeLater(() -> Ui.click(panel, button));
            return null;
        }, dialog -> {
            List<JTextField> fields = Ui.find(dialog, JTextField.class, field -> true);
            for (int i = 0; i < texts.length; i++) {
                fields.get(i).setText(texts[i]);
            }
            Ui.click(dialog, "确定");
        });
        Ui.flush();
    }

    @Test
    void networkDictionarySplitsOnCommasEditsPairsAndIgnoresBlankInput() throws Exception {
        // The full-width commas split the input into words and the empty pieces are dropped, so
        // the last two entries are exactly 甲词 and 乙词.
        dictionaryDialog(panel, 0, "添加", "甲词，乙词，，");
        ListModel<String> words = LexiconPanel.getjPanel_scrollPane().list.getModel();
        assertEquals("甲词", words.getElementAt(words.getSize() - 2));
        assertEquals("乙词", words.getElementAt(words.getSize() - 1));

        // Dictionary 1 keeps pairs as "first second"; editing the selected "丙 丁" with 丙 and 戊
        // turns the last entry into "丙 戊".
        dictionaryDialog(panel, 1, "添加", "丙", "丁");
        SwingUtilities.invokeAndWait(() -> LexiconPanel.getjPanel_scrollPane().list.setSelectedValue("丙 丁", false));
        dictionaryDialog(panel, 1, "编辑", "丙", "戊");
        int size = words.getSize();
        assertEquals("丙 戊", words.getElementAt(size - 1));
        // Confirming with no text leaves the size unchanged, and the blank input on the next line
        // must go through without error.
        dictionaryDialog(panel, 1, "添加");
        assertEquals(size, words.getSize());
        dictionaryDialog(panel, 0, "添加", " ");
    }
}
