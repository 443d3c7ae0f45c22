/*
 * A lexicon panel for three word lists, with a combo box that selects the list. In standalone mode
 * each list is a UTF-8 text file, one word per line, read and rewritten by the static helpers. In
 * network mode operations are posted to the lexicon service on a background thread, and the
 * returned words redraw the list. The static refreshPanel draws into jPanel_scrollPane, which each
 * new panel replaces.
 */
package com.evbetro.checkword;

import application.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.yozo.ai.constant.ProofreadConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * 词库面板：正词、错词（易混淆词对）、敏感词；单机版存于本地词典文件，网络版存于服务
 */
public class LexiconPanel extends JPanel {

    /**
     * The three arrays are parallel by combo index: local file name, service list name and title.
     */
    private static final String[] DICTS = {"rightDict", "errorDict", "sensitiveDict"};
    private static final String[] NAMES = {"user_correct_words", "user_confusion_words", "user_sensitive_words"};
    private static final String[] TITLES = {"正词", "错词", "敏感词"};

    /**
     * Static, so the static refreshPanel can reach the list; each new panel replaces it.
     */
    private static ListPanel jPanel_scrollPane;

    private final JComboBox<String> dictBox = new JComboBox<>(TITLES);
    private final MyDialog myDialog = BaiduConfig.IS_STANDALONE ? new MyDialogSwingToStandalone() : new MyDialogSwingToNetwork();

    public LexiconPanel() {
        super(new BorderLayout());
        jPanel_scrollPane = new ListPanel();
        JButton add = new JButton("添加");
        JButton edit = new JButton("编辑");
        add.addActionListener(e -> openDialog(MyDialog.TYPE_ADD));
        edit.addActionListener(e -> openDialog(MyDialog.TYPE_EDIT));
        dictBox.addActionListener(e -> showDictionary());
        JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tools.add(dictBox);
        tools.add(add);
        tools.add(edit);
        add(tools, BorderLayout.NORTH);
        add(jPanel_scrollPane, BorderLayout.CENTER);
        if (BaiduConfig.IS_STANDALONE) {
            createUserDict();
        }
        showDictionary();
    }

    private void showDictionary() {
        int index = dictBox.getSelectedIndex();
        if (BaiduConfig.IS_STANDALONE) {
            jPanel_scrollPane.refreshPanel(getPramByTxt(DICTS[index]));
        } else {
            // An empty "list" request fetches the words without changing them; it runs off the
            // event thread.
            new Thread(() -> refreshPanel("list", new JSONArray(), NAMES[index])).start();
        }
    }

    /**
     * 打开当前词库的添加或编辑对话框；编辑时取列表选中的词
     */
    private void openDialog(int type) {
        // The selected word pre-fills the dialog; an add also uses the selection when there is
        // one.
        String selected = jPanel_scrollPane.list.getSelectedValue();
        if (type == MyDialog.TYPE_EDIT && selected == null) {
            Application.getDialogs().showMessageDialog("请先选择要编辑的词");
            return;
        }
        switch (dictBox.getSelectedIndex()) {
            case 1:
                // Confusion entries are shown as "wrong right", e.g. "帐号 账号" splits into "帐号" and
                // "账号". Without a space the second part is "". With no selection both parts are
                // null.
                String[] pair = selected == null ? new String[2] : selected.split(" ", 2);
                myDialog.showWrongWordMyDialog(type, pair[0], pair.length > 1 ? pair[1] : "").setVisible(true);
                break;
            case 2:
                myDialog.showSensitiveMyDialog(type, selected).setVisible(true);
                break;
            default:
                myDialog.showOrthographyMyDialog(type, selected).setVisible(true);
                break;
        }
    }

    private static Path dictFile(String dictName) {
        // E.g. rightDict becomes rightDict.txt under the user dictionary path.
        return Paths.get(ProofreadConfig.getUserDictPath(), dictName + ".txt");
    }

    /**
     * 创建本地用户词典（已有时保留）
     */
    public static void createUserDict() {
        try {
            Files.createDirectories(Paths.get(ProofreadConfig.getUserDictPath()));
            for (String dict : DICTS) {
                // Existing files are left untouched, so saved words survive a restart.
                if (!Files.exists(dictFile(dict))) {
                    Files.createFile(dictFile(dict));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 向本地词典加入一个词（已有时不重复加入）
     */
    public static void addOperateRightWord(String word, String dictName) {
        List<String> words = getPramByTxt(dictName);
        // The duplicate check is an exact string match against the trimmed stored words.
        if (!words.contains(word)) {
            words.add(word);
            write(dictName, words);
        }
    }

    /**
     * 把本地词典中的旧词改为新词
     */
    public static void editOperateRightWord(String newWord, String oldWord, String dictName) {
        List<String> words = getPramByTxt(dictName);
        int index = words.indexOf(oldWord);
        // An old word not in the file leaves the file unchanged.
        if (index >= 0) {
            words.set(index, newWord);
            write(dictName, words);
        }
    }

    /**
     * 读取本地词典的全部词
     */
    public static List<String> getPramByTxt(String dictName) {
        List<String> words = new ArrayList<>();
        try {
            if (Files.exists(dictFile(dictName))) {
                // Lines are trimmed and blank lines skipped; a missing file yields an empty list.
                for (String line : Files.readAllLines(dictFile(dictName), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty()) {
                        words.add(line.trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return words;
    }

    private static void write(String dictName, List<String> words) {
        try {
            // Rewrites the whole file, one word per line.
            Files.write(dictFile(dictName), words, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 网络版：把词库操作（add、update、list）发给服务，并以服务返回的词库重画列表
     */
    public static void refreshPanel(String operate, JSONArray array, String name) {
        JSONObject request = new JSONObject();
        request.put("operate", operate);
        request.put("name", name);
        request.put("data", array);
        try {
            JSONArray data = JSONObject.parseObject(BaiduBceAPI.sendPost(BaiduConfig.LEXICON, request)).getJSONArray("data");
            List<String> words = new ArrayList<>();
            for (Object word : data) {
                // Map entries become "wrong right" strings, the same form openDialog splits on its
                // first space.
                if (word instanceof Map) {
                    ((Map<?, ?>) word).forEach((wrong, right) -> words.add(wrong + " " + right));
                } else {
                    words.add(String.valueOf(word));
                }
            }
            getjPanel_scrollPane().refreshPanel(words);
        } catch (IOException e) {
            e.printStackTrace();
            Application.getDialogs().showMessageDialog("请检查网络");
        }
    }

    public static ListPanel getjPanel_scrollPane() {
        return jPanel_scrollPane;
    }

    /**
     * 词库列表
     */
    public static class ListPanel extends JScrollPane {
        private final DefaultListModel<String> model = new DefaultListModel<>();
        final JList<String> list = new JList<>(model);

        public ListPanel() {
            setViewportView(list);
        }

        public void refreshPanel(List<String> words) {
            // The model is changed on the event thread because callers may run on worker threads.
            SwingUtilities.invokeLater(() -> {
                model.clear();
                words.forEach(model::addElement);
            });
        }
    }
}
