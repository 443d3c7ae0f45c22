/*
 * A tabbed Swing panel with a proofreading tab and a lexicon tab. It picks the standalone or the
 * Swing network setting from BaiduConfig.IS_STANDALONE. check() gets the request array from the
 * setting and runs each request on a worker thread, handing every result to
 * setting.documentErrorInfo. refreshPanelAndEComboBox rebuilds the type box and the error rows
 * from the active document's errors, always on the event thread. Row buttons adopt, ignore or
 * locate an error through the setting and then refresh.
 */
package com.evbetro.checkword;

import application.Application;
import application.event.ApplicationEvent;
import application.workbooks.workbook.documents.Document;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;
import com.yozo.ai.ProofreadChecker;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Swing 校对面板：校对页（开始校对、错误类型、全部采纳/忽略、错误列表）与词库页
 */
public class CheckStandalonePanel extends JTabbedPane {

    private static final String ALL = "全部";
    /**
     * Holds the most recently constructed panel.
     */
    private static CheckStandalonePanel jp_js;

    private final AbstractCheckWordSetting setting;
    private final JComboBox<String> typeBox = new JComboBox<>();
    /** 类型下拉框各项对应的 error_type，第 0 项为全部 */
    private final List<String> typeCodes = new ArrayList<>();
    private final JPanel rows = new JPanel();
    /**
     * Set while the type box is rebuilt; removeAllItems and addItem fire action events that would
     * otherwise re-enter the refresh.
     */
    private boolean refreshing = false;

    public CheckStandalonePanel() {
        setting = BaiduConfig.IS_STANDALONE ? new StandaloneNewCheckWordSetting() : new NewCheckWordSettingSwing();
        jp_js = this;
        JButton check = new JButton("开始校对");
        JButton adoptAll = new JButton("全部采纳");
        JButton ignoreAll = new JButton("全部忽略");
        // 单机版设置不支持按类型批量处理
        adoptAll.setEnabled(!BaiduConfig.IS_STANDALONE);
        ignoreAll.setEnabled(!BaiduConfig.IS_STANDALONE);
        check.addActionListener(e -> check());
        adoptAll.addActionListener(e -> {
            setting.allAdopt(selectedType());
            refreshPanelAndEComboBox();
        });
        ignoreAll.addActionListener(e -> {
            setting.ignoreDocumentErrorInfo(selectedType());
            refreshPanelAndEComboBox();
        });
        typeBox.addActionListener(e -> {
            if (!refreshing) {
                refreshPanelAndEComboBox();
            }
        });
        // 两行两列，下拉框随格宽，四个控件都留在任务窗格内
        JPanel tools = new JPanel(new GridLayout(2, 2, 5, 5));
        tools.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tools.add(check);
        tools.add(typeBox);
        tools.add(adoptAll);
        tools.add(ignoreAll);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        JPanel proofread = new JPanel(new BorderLayout());
        proofread.add(tools, BorderLayout.NORTH);
        JPanel list = new JPanel(new BorderLayout());
        list.add(rows, BorderLayout.NORTH);
        proofread.add(new JScrollPane(list), BorderLayout.CENTER);
        addTab("校对", proofread);
        addTab("词库", new LexiconPanel());
        // Swing 模式由 NewCheckWordSettingSwing 在切换文档时刷新，单机版设置只通知页面
        if (BaiduConfig.IS_STANDALONE) {
            Application.addApplicationListener(event -> {
                if (event.getType() == ApplicationEvent.WORKBOOK_ACTIVATED) {
                    refreshPanelAndEComboBox();
                }
            });
        }
        refreshPanelAndEComboBox();
    }

    public static CheckStandalonePanel getJp_js() {
        return jp_js;
    }

    AbstractCheckWordSetting getSetting() {
        return setting;
    }

    /**
     * 校对当前文档：Swing 模式把请求发给服务，单机模式逐句交给本地引擎
     */
    private void check() {
        String text = setting.getDocumentText();
        if (text == null) {
            return;
        }
        JSONArray requests = JSONArray.parseArray(text);
        // The requests run off the event thread so the UI stays responsive during network or
        // engine calls.
        new Thread(() -> {
            boolean failed = false;
            try {
                // Stops early once the wait panel reports it was closed.
                for (int i = 0; i < requests.size() && !setting.waitPanel.isClose(); i++) {
                    JSONObject request = requests.getJSONObject(i);
                    if (BaiduConfig.IS_STANDALONE) {
                        JSONObject result = ProofreadChecker.check(request.getString("content"));
                        // The local engine's result is tagged with the request's sentence id.
                        result.put("id", request.getIntValue("id"));
                        setting.documentErrorInfo(result);
                    } else {
                        setting.documentErrorInfo(JSONObject.parseObject(BaiduBceAPI.sendPost(BaiduConfig.TEXT_CORRECTION, request)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            // After a failure the wait panel is closed in either mode so it does not stay open.
            if (BaiduConfig.IS_STANDALONE || failed) {
                setting.closeWaitPanel(10L);
            }
            // Safe to call from this worker thread, since the refresh re-posts itself to the event
            // thread.
            refreshPanelAndEComboBox();
            if (failed) {
                Application.getDialogs().showMessageDialog("校对失败，请检查网络");
            }
        }).start();
    }

    private String selectedType() {
        int index = typeBox.getSelectedIndex();
        // Index 0, or -1 when the box is empty, means "all"; any other index maps to its
        // error_type code.
        return index <= 0 ? "all" : typeCodes.get(index);
    }

    /**
     * 重画当前文档的错误列表与错误类型下拉框
     */
    public void refreshPanelAndEComboBox() {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Swing components may only be changed on the event thread, so a call from elsewhere
            // is re-posted there.
            SwingUtilities.invokeLater(this::refreshPanelAndEComboBox);
            return;
        }
        Document document = Application.getWorkbooks().getActiveDocument();
        Map<String, ErrorInfo> errors = document == null ? null : setting.getErrorInfos(document);
        List<ErrorInfo> infos = errors == null ? new ArrayList<>() : new ArrayList<>(errors.values());
        // Sorting by start offset lists errors in document order.
        infos.sort(Comparator.comparingLong(info -> info.getRange().getStartOffset()));

        // The selection is read before the items are rebuilt so it can be restored afterwards.
        String selected = selectedType();
        List<BaiduErrorType> types = BaiduErrorType.initByNames();
        // Counts the errors of each type; only types with a count above zero get an item.
        infos.forEach(info -> BaiduErrorType.setTypeByNames(types, info.getBaiduObj().getString("error_type")));
        refreshing = true;
        typeBox.removeAllItems();
        typeCodes.clear();
        typeBox.addItem(ALL + "(" + infos.size() + ")");
        typeCodes.add("all");
        for (BaiduErrorType type : types) {
            if (type.getCount() > 0) {
                typeBox.addItem(type.getName() + "(" + type.getCount() + ")");
                typeCodes.add(type.getNames());
            }
        }
        // If the selected type no longer has errors, indexOf gives -1 and the selection falls back
        // to 0, the "all" item.
        typeBox.setSelectedIndex(Math.max(0, typeCodes.indexOf(selected)));
        refreshing = false;

        rows.removeAll();
        for (ErrorInfo info : infos) {
            JSONObject error = info.getBaiduObj();
            // With a type selected, rows of other types are left out.
            if (typeBox.getSelectedIndex() > 0 && !typeCodes.get(typeBox.getSelectedIndex()).equals(error.getString("error_type"))) {
                continue;
            }
            rows.add(createRow(info));
        }
        rows.revalidate();
        rows.repaint();
    }

    private JPanel createRow(ErrorInfo info) {
        JSONObject error = info.getBaiduObj();
        String name = error.getString("error_type_desc");
        // The name defaults to error_type_desc and is replaced by the matching type's name when
        // the codes are equal.
        for (BaiduErrorType type : BaiduErrorType.initByNames()) {
            if (type.getNames().equals(error.getString("error_type"))) {
                name = type.getName();
            }
        }
        String fixed = error.getString("frag_fixed");
        JLabel label = new JLabel("[" + name + "] " + error.getString("frag_ori") + (fixed == null || fixed.isEmpty() ? "" : " → " + fixed));
        label.setOpaque(true);
        label.setBackground(CheckStandaloneSetting.getColor(error.getString("error_type")));
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // 标签宽度按余下的宽度放大到文字宽，过长时省略，采纳与忽略留在面板内
        label.setPreferredSize(new Dimension(0, label.getPreferredSize().height));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setting.locationError(info.getId());
            }
        });
        JButton adopt = new JButton("采纳");
        adopt.addActionListener(e -> {
            setting.adoptErrorInfo(info.getId());
            refreshPanelAndEComboBox();
        });
        JButton ignore = new JButton("忽略");
        ignore.addActionListener(e -> {
            setting.closeError(info.getId());
            refreshPanelAndEComboBox();
        });
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        row.setAlignmentX(LEFT_ALIGNMENT);
        // The row carries the error id as its component name.
        row.setName(info.getId());
        row.add(label);
        row.add(Box.createHorizontalStrut(5));
        row.add(adopt);
        row.add(Box.createHorizontalStrut(5));
        row.add(ignore);
        return row;
    }
}
