package com.evbetro.checkword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import com.evbetro.Ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Swing proofreading panel over the service stand-in (office.swing mode). */
class SwingPanelTest {
    private static CheckStandalonePanel panel;

    @BeforeAll
    static void host() throws Exception {
        Ui.start();
        javax.swing.SwingUtilities.invokeAndWait(() -> panel = new CheckStandalonePanel());
    }

    @AfterEach
    void close() {
        Ui.closeAll();
    }

    /** Clicks 开始校对 and waits for the check to end. */
    static void check(CheckStandalonePanel panel) throws Exception {
        javax.swing.SwingUtilities.invokeAndWait(() -> Ui.click(panel, "开始校对"));
        for (int i = 0; i < 100 && !panel.getSetting().waitPanel.isClose(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        Ui.flush();
    }

    static List<String> rows(CheckStandalonePanel panel) {
        List<String> ids = new ArrayList<>();
        Ui.find(panel, JPanel.class, row -> row.getName() != null).forEach(row -> ids.add(row.getName()));
        return ids;
    }

    static void clickRow(CheckStandalonePanel panel, String id, String button) throws Exception {
        javax.swing.SwingUtilities.invokeAndWait(() -> Ui.click(Ui.find(panel, JPanel.class, row -> id.equals(row.getName())).get(0), button));
        Ui.flush();
    }

    @Test
    void checksEveryRequestOnItsOwnSentencesAndListsTheErrors() throws Exception {
        StringBuilder text = new StringBuilder();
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

        clickRow(panel, "id-2", "采纳");
        clickRow(panel, "id-1", "忽略");
        JLabel label = Ui.find(panel, JLabel.class, found -> found.getText().startsWith("[字词错误]")).get(0);
        label.getMouseListeners()[label.getMouseListeners().length - 1].mouseClicked(null);
        assertEquals(List.of("id-0"), rows(panel));
        assertEquals("以经", document.getSelectionRange().getText());
        assertTrue(document.getContent().getText().endsWith("我已经到了。句子48。句子49。句子50。句子51。句子52。句子53。句子54。句子55。句子56。句子57。句子58。句子59。"));

        check(panel);
        assertEquals(List.of("id-0", "id-1"), rows(panel));
    }

    @Test
    void filtersByTypeAndAdoptsOrIgnoresAll() throws Exception {
        LexiconPanel.refreshPanel("add", com.alibaba.fastjson.JSONArray.parseArray("[\"禁词\"]"), "user_sensitive_words");
        Document document = Ui.open("我以经到了。这是禁词。部份内容。").getDocuments().getActiveDocument();
        check(panel);
        JComboBox<?> types = Ui.find(panel, JComboBox.class, box -> true).get(0);
        assertEquals("字词错误(2)", types.getItemAt(1));
        javax.swing.SwingUtilities.invokeAndWait(() -> types.setSelectedIndex(2));
        Ui.flush();
        assertEquals(1, rows(panel).size());
        javax.swing.SwingUtilities.invokeAndWait(() -> Ui.click(panel, "全部忽略"));
        Ui.flush();
        javax.swing.SwingUtilities.invokeAndWait(() -> Ui.click(panel, "全部采纳"));
        Ui.flush();
        assertEquals("我已经到了。这是禁词。部分内容。", document.getContent().getText());
        assertTrue(rows(panel).isEmpty());
    }

    @Test
    void listFollowsSwitchingAndClosingDocuments() throws Exception {
        Workbook first = Ui.open("我以经到了。");
        check(panel);
        Workbook second = Ui.open("没有错误。");
        Ui.flush();
        Ui.flush();
        assertTrue(rows(panel).isEmpty());
        Application.getWorkbooks().activate(first);
        Ui.flush();
        Ui.flush();
        assertEquals(1, rows(panel).size());
        Application.getWorkbooks().closeWorkbook(first);
        Ui.flush();
        Ui.flush();
        assertTrue(rows(panel).isEmpty());
        assertEquals(second, Application.getWorkbooks().getActiveWorkbook());
    }

    @Test
    void networkDictionarySplitsOnCommasEditsPairsAndIgnoresBlankInput() throws Exception {
        JComboBox<?> dictionaries = Ui.find(panel, JComboBox.class, box -> "正词".equals(box.getItemAt(0))).get(0);
        Ui.withDialog(() -> {
            javax.swing.SwingUtilities.invokeLater(() -> Ui.click(panel, "添加"));
            return null;
        }, dialog -> {
            Ui.find(dialog, javax.swing.JTextField.class, field -> true).get(0).setText("甲词，乙词，，");
            Ui.click(dialog, "确定");
        });
        Thread.sleep(500);
        Ui.flush();
        ListModel<String> words = LexiconPanel.getjPanel_scrollPane().list.getModel();
        assertEquals("甲词", words.getElementAt(words.getSize() - 2));
        assertEquals("乙词", words.getElementAt(words.getSize() - 1));

        javax.swing.SwingUtilities.invokeAndWait(() -> dictionaries.setSelectedIndex(1));
        Ui.withDialog(() -> {
            javax.swing.SwingUtilities.invokeLater(() -> Ui.click(panel, "添加"));
            return null;
        }, dialog -> {
            List<javax.swing.JTextField> fields = Ui.find(dialog, javax.swing.JTextField.class, field -> true);
            fields.get(0).setText("丙");
            fields.get(1).setText("丁");
            Ui.click(dialog, "确定");
        });
        Thread.sleep(500);
        Ui.flush();
        javax.swing.SwingUtilities.invokeAndWait(() -> LexiconPanel.getjPanel_scrollPane().list.setSelectedValue("丙 丁", false));
        Ui.withDialog(() -> {
            javax.swing.SwingUtilities.invokeLater(() -> Ui.click(panel, "编辑"));
            return null;
        }, dialog -> {
            Ui.find(dialog, javax.swing.JTextField.class, field -> true).get(1).setText("戊");
            Ui.click(dialog, "确定");
        });
        Thread.sleep(500);
        Ui.flush();
        int size = LexiconPanel.getjPanel_scrollPane().list.getModel().getSize();
        assertEquals("丙 戊", LexiconPanel.getjPanel_scrollPane().list.getModel().getElementAt(size - 1));

        Ui.withDialog(() -> {
            javax.swing.SwingUtilities.invokeLater(() -> Ui.click(panel, "添加"));
            return null;
        }, dialog -> Ui.click(dialog, "确定"));
        Thread.sleep(500);
        Ui.flush();
        assertEquals(size, LexiconPanel.getjPanel_scrollPane().list.getModel().getSize());
        javax.swing.SwingUtilities.invokeAndWait(() -> dictionaries.setSelectedIndex(0));
    }
}
