/*
 * Builds small modal dialogs for adding or editing three kinds of user dictionary entries: correct
 * words, confusion pairs (a wrong word with its right word) and sensitive words. It then turns the
 * confirmed input into data for a subclass hook. Each show method creates a fresh dialog and calls
 * buttons() to size it and create the panel and buttons. It then lays out labels and text fields
 * at absolute, ratio-scaled positions and wires the buttons to private handlers. The confirm
 * handler validates the fields, builds a List or Map from them and from the originals recorded in
 * edit mode, and calls the abstract action. The returned dialog is not yet made visible.
 */
package com.evbetro.checkword;

import application.Application;
import application.beans.EButton;
import application.beans.ELabel;
import application.beans.ETextField;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.ocr.ShowWaitPanel;
import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class MyDialog implements MyDialogInterface {

    /**
     * Read once when the class loads. Every pixel size below is multiplied by it and truncated by
     * intValue(), so at rt = 1.25 the 193-pixel height becomes 241.
     */
    static double rt = ScaleRatio.getRatio();

    /**
     * Mode codes passed to the show methods and forwarded unchanged to the action hooks and
     * setList.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    /** 修改页面时,正词 */
    public String correct_origin_word = "";
    /** 修改页面时,易混淆词定义（原始（易混淆的）） */
    public String origin_confusion_dict = "";
    /** 修改页面时,易混淆词定义（更新（正确的）） */
    public String update_confusion_dict = "";
    /** 修改页面时,敏感词定义 */
    public String sensitive_origin_word = "";
    /**
     * Result slot for subclasses that hand data back instead of acting on it; it starts null and
     * is set through setJsonObject.
     */
    public JSONObject jsonObject = null;
    //页面锁定
    public ESCDialog escDialog;
    /**
     * The widget fields are replaced on every show call. Subclasses read textField1 and textField2
     * directly in their hooks, which run while the dialog's fields still hold the confirmed text.
     */
    public JPanel jPanel;
    public EButton button1;         //确定
    public EButton button2;         //取消
    public ELabel label1;           //显示文本(1)
    public ELabel label2;           //显示文本(2)
    public ETextField textField1;   //显示单行文本输入框
    public ETextField textField2;   //显示单行文本输入框

    /**
     * 页面按钮等设置
     */
    private void buttons() {
        // Must run first in every show method: it creates jPanel and both buttons, and the later
        // layout reads the dialog width set here.
        escDialog.setSize(new Double(400 * rt).intValue(), new Double(193 * rt).intValue());
        escDialog.setLocationRelativeTo(null);
        escDialog.setResizable(false);
        ImageIcon icon;
        try{
            // requireNonNull turns a missing classpath resource into an exception, which sends
            // control to the fallback that loads img/word.png relative to the working directory.
            icon = new ImageIcon(Objects.requireNonNull(ShowWaitPanel.class.getResource("/img/word.png")));
        }catch (Exception e){
            icon = new ImageIcon("./img/word.png");
        }
        escDialog.setIconImage(icon.getImage());
        // With a null layout each component keeps exactly the location and size set on it, so
        // every widget below needs both.
        jPanel = new JPanel(null);
        jPanel.setBackground(new Color(247, 247, 247));
        jPanel.setLocation(0, 0);
        escDialog.add(jPanel);
        button2 = new EButton();
        button2.setText("取消");
        button2.setSize(new Dimension(new Double(60 * rt).intValue(), new Double(24 * rt).intValue()));
        // At rt = 1 the dialog is 400 by 193, so Cancel (60 by 24) sits at x = 400 − 60 − 12 = 328
        // and y = 193 − 24 − 44 = 125.
        button2.setLocation(new Double(escDialog.getWidth() - button2.getWidth() - 12 * rt).intValue(), new Double(escDialog.getHeight() - button2.getHeight() - 44 * rt).intValue());
        button1 = new EButton();
        button1.setText("确定");
        button1.setSize(new Dimension(new Double(60 * rt).intValue(), new Double(24 * rt).intValue()));
        // OK goes 6 pixels left of Cancel on the same row; at rt = 1 that is x = 328 − 60 − 6 =
        // 262.
        button1.setLocation(new Double(button2.getX() - button1.getWidth() - 6 * rt).intValue(), button2.getY());
    }

    /**
     * 第一行标签1的设置，传入值显示为String参数值
     *
     * @param text 传入值
     */
    private void setLabel1(String text) {
        label1 = new ELabel();
        label1.setText(text);
        label1.setLocation(new Double(20 * rt).intValue(), new Double(20 * rt).intValue());
        // Width grows with the character count: "正词:" has 3 characters, giving 36 pixels at rt =
        // 1.
        label1.setSize(new Dimension(new Double(text.length() * 12 * rt).intValue(), new Double(20 * rt).intValue()));
    }

    /**
     * 第二行标签2的设置，传入值显示为String参数值
     *
     * @param text 传入值
     */
    private void setLabel2(String text) {
        label2 = new ELabel();
        label2.setText(text);
        // Placed 20 pixels below label1 and given label1's size, so both text fields line up at
        // the same x; setLabel1 must run first.
        label2.setLocation(label1.getX(), new Double(label1.getY() + label1.getHeight() + 20 * rt).intValue());
        label2.setSize(label1.getSize());
    }

    /**
     * @param f    文本框
     * @param text 传入值
     */

    private void setTextField(ETextField f, String text) {
        // A null text leaves the new field empty, which is how the add dialogs start blank.
        if (text != null) {
            f.setText(text);
        }
    }

    /**
     * 第一行标签输入框设置，传入值会添加显示为String参数值
     *
     * @param text 传入值
     */
    private void setTextField1(String text) {
        textField1 = new ETextField();
        setTextField(textField1, text);
        // The field starts 20 pixels right of label1 and ends 20 pixels before the dialog edge.
        // For "正词:" at rt = 1, x = 20 + 36 + 20 = 76 and the width is 400 − 76 − 20 = 304.
        textField1.setLocation(new Double(label1.getX() + label1.getWidth() + 20 * rt).intValue(), label1.getY());
        textField1.setSize(new Dimension(new Double(escDialog.getWidth() - textField1.getX() - 20 * rt).intValue(), new Double(20 * rt).intValue()));
    }

    /**
     * 第二行标签输入框设置，传入值会添加显示为String参数值
     *
     * @param text 传入值
     */
    private void setTextField2(String text) {
        textField2 = new ETextField();
        setTextField(textField2, text);
        textField2.setLocation(new Double(label2.getX() + label2.getWidth() + 20 * rt).intValue(), label2.getY());
        textField2.setSize(new Dimension(new Double(escDialog.getWidth() - textField2.getX() - 20 * rt).intValue(), new Double(20 * rt).intValue()));
    }


    /**
     * 正确拼写部分action抽象方法,需要子类实现效果
     *
     * @param type  类型
     * @param data  源数据
     * @param event 事件
     */
    protected abstract void orthographyMyDialogAction(int type, Object data, ActionEvent event);

    /**
     * 正确拼写部分确定按钮监听
     *
     * @param type  类型
     * @param event 事件
     */
    private void orthographyMyDialogActionByEnsure(int type, ActionEvent event) {
        System.out.println("正词确定");
        //正词不可为空,也不可与源文本相同
        Predicate<String> predicate = s -> !s.trim().equals("");
        // Passes only when the text is not blank and differs exactly, without trimming, from
        // correct_origin_word. Add mode never sets that field, so there it stays "" unless an edit
        // dialog on this instance set it.
        Predicate<String> predicate1 = predicate.and(Predicate.isEqual(correct_origin_word).negate());
        if (predicate1.test(textField1.getText())) {
            System.out.println(textField1.getText());
            List<String> list = setList(type, correct_origin_word);
            //不可为0条数据
            if (list.size() == 0) {
                return;
            }
            orthographyMyDialogAction(type, list, event);
        }
        // Reached both after the hook and when validation failed, so an unchanged edit simply
        // closes without calling the hook.
        escDialog.dispose();
    }

    /**
     * 正确拼写部分取消按钮监听
     *
     * @param type  类型
     * @param event 事件
     */
    private void orthographyMyDialogActionByCancel(int type, ActionEvent event) {
        System.out.println("正词取消");
        escDialog.dispose();
    }

    /**
     * 创建正确拼写部分弹出框
     *
     * @param type （1为添加page, 2为编辑page）
     * @return ESCDialog
     */
    @Override
    public ESCDialog showOrthographyMyDialog(int type, String word) {
        escDialog = new ESCDialog(Application.getMainFrame(), true);
        buttons();
        setLabel1("正词:");
        //添加和编辑widget有一点相同也有一点不同
        if (MyDialog.TYPE_ADD == type) {
            escDialog.setTitle("添加");
            setTextField1(null);
            // In add mode label2 is a hint under the field rather than a second input, and no
            // textField2 is created.
            label2 = new ELabel();
            label2.setText("正词间请用\"，\"隔开");
            label2.setLocation(textField1.getX(), new Double(textField1.getY() + textField1.getHeight() + 5 * rt).intValue());
            label2.setSize(new Dimension(new Double(150 * rt).intValue(), new Double(20 * rt).intValue()));
            jPanel.add(label2);
        } else if (MyDialog.TYPE_EDIT == type) {
            escDialog.setTitle("编辑");
            setTextField1(word);
            // Recorded so the confirm handler can reject an unchanged word and setList can put the
            // old word first.
            correct_origin_word = word;
        }
        jPanel.add(label1);
        jPanel.add(textField1);
        jPanel.add(button1);
        jPanel.add(button2);
        // buttons() recreates both buttons on each call, so listeners never pile up on one button.
        button1.addActionListener(e -> orthographyMyDialogActionByEnsure(type, e));
        button2.addActionListener(e -> orthographyMyDialogActionByCancel(type, e));
        return escDialog;
    }

    /**
     * 错误词替换部分action抽象方法,需要子类实现效果
     *
     * @param type  类型
     * @param data  源数据
     * @param event 事件
     */
    protected abstract void wrongWordMyDialogAction(int type, Object data, ActionEvent event);

    /**
     * 错误词替换部分确定按钮监听
     *
     * @param type  类型
     * @param event 事件
     */
    private void wrongWordMyDialogActionByEnsure(int type, ActionEvent event) {
        System.out.println("错词确定");
        //错词和对应正确词均不可为空,且错词不与正确词相同
        Predicate<String> predicate = s -> !s.trim().equals("");
        // Needs both fields non-blank and different from each other. The pair must also differ
        // from the recorded originals in at least one field. When the originals are "", that last
        // test passes for any non-blank wrong word.
        Predicate<String> predicate1 = predicate
                .and(s -> Predicate.isEqual(textField2.getText()).negate().test(s) && predicate.test(textField2.getText()))
                .and(s -> Predicate.isEqual(origin_confusion_dict).negate().test(s) || Predicate.isEqual(update_confusion_dict).negate().test(textField2.getText()));

        if (predicate1.test(textField1.getText())) {
            Map<String, String> map = new HashMap<>();
            if (MyDialog.TYPE_ADD == type) {
                map.put(textField1.getText(), textField2.getText());
            } else if (MyDialog.TYPE_EDIT == type) {
                //更新字典与原始字典均更新
                map.put(origin_confusion_dict, update_confusion_dict);
                // The old pair goes in first and the new pair second. Because this is a HashMap,
                // an edit that changes only the right word (A→B to A→C) leaves the single entry
                // A→C.
                map.put(textField1.getText(), textField2.getText());
            }
            wrongWordMyDialogAction(type, map, event);

        }
        // There is no early return above, so unlike the other two dialogs this one always closes
        // after OK.
        escDialog.dispose();
    }

    /**
     * 错误词替换部分取消按钮监听
     *
     * @param type  类型
     * @param event 事件
     */
    private void wrongWordMyDialogActionByCancel(int type, ActionEvent event) {
        System.out.println("错词取消");
        escDialog.dispose();
    }

    /**
     * 创建错误词替换部分弹出框
     *
     * @param type （1为添加page, 2为编辑page）
     * @return ESCDialog
     */
    @Override
    public ESCDialog showWrongWordMyDialog(int type, String wrongWord, String rightWord) {

        escDialog = new ESCDialog(Application.getMainFrame(), true);
        buttons();
        setLabel1("未检出错词:");
        setLabel2("对应正确词:");
        if (MyDialog.TYPE_ADD == type) {
            escDialog.setTitle("添加");
            setTextField1(null);
            setTextField2(null);
        } else if (MyDialog.TYPE_EDIT == type) {
            escDialog.setTitle("编辑");
            setTextField1(wrongWord);
            setTextField2(rightWord);
            // Kept so the confirm handler can detect an unchanged pair and the hooks can locate
            // the old entry.
            origin_confusion_dict = wrongWord;
            update_confusion_dict = rightWord;
        }
        jPanel.add(label1);
        jPanel.add(textField1);
        jPanel.add(button1);
        jPanel.add(button2);
        jPanel.add(label2);
        jPanel.add(textField2);
        button1.addActionListener(e -> wrongWordMyDialogActionByEnsure(type, e));
        button2.addActionListener(e -> wrongWordMyDialogActionByCancel(type, e));
        return escDialog;
    }


    /**
     * 敏感词部分action抽象方法,需要子类实现效果
     *
     * @param type  类型
     * @param data  源数据
     * @param event 事件
     */
    protected abstract void sensitiveMyDialogAction(int type, Object data, ActionEvent event);

    /**
     * 敏感词部分确定按钮监听
     *
     * @param type  类型
     * @param event 事件
     */
    private void sensitiveMyDialogActionByEnsure(int type, ActionEvent event) {
        System.out.println("敏感词确定");
        //敏感词不可为空,也不可与源文本相同
        Predicate<String> predicate = s -> !s.trim().equals("");
        // The same rules as the correct-word dialog, checked against sensitive_origin_word.
        Predicate<String> predicate1 = predicate.and(Predicate.isEqual(sensitive_origin_word).negate());
        if (predicate1.test(textField1.getText())) {
            List<String> sensitiveList = setList(type, sensitive_origin_word);
            //不可为0条数据
            if (sensitiveList.size() == 0) {
                // As in the correct-word dialog, an empty list keeps the dialog open.
                return;
            }
            sensitiveMyDialogAction(type, sensitiveList, event);
        }
        escDialog.dispose();
    }

    /**
     * 敏感词部分取消按钮监听
     *
     * @param type  类型
     * @param event 事件
     */
    private void sensitiveMyDialogActionByCancel(int type, ActionEvent event) {
        System.out.println("敏感词取消");
        escDialog.dispose();
    }

    /**
     * 创建敏感词部分弹出框
     *
     * @param type （1为添加page, 2为编辑page）
     * @return ESCDialog
     */
    @Override
    public ESCDialog showSensitiveMyDialog(int type, String word) {
        escDialog = new ESCDialog(Application.getMainFrame(), true);
        buttons();
        setLabel1("敏感词:");
        //添加和编辑widget有一点相同也有一点不同
        if (MyDialog.TYPE_ADD == type) {
            escDialog.setTitle("添加");
            setTextField1(null);
            label2 = new ELabel();
            label2.setText("敏感词间请用\"，\"隔开");
            label2.setLocation(textField1.getX(), new Double(textField1.getY() + textField1.getHeight() + 5 * rt).intValue());
            label2.setSize(new Dimension(new Double(150 * rt).intValue(), new Double(20 * rt).intValue()));
            jPanel.add(label2);
        } else if (MyDialog.TYPE_EDIT == type) {
            escDialog.setTitle("编辑");
            setTextField1(word);
            sensitive_origin_word = word;
        }
        jPanel.add(label1);
        jPanel.add(textField1);
        jPanel.add(button1);
        jPanel.add(button2);
        button1.addActionListener(e -> sensitiveMyDialogActionByEnsure(type, e));
        button2.addActionListener(e -> sensitiveMyDialogActionByCancel(type, e));
        return escDialog;
    }

    /**
     * 实现表单中字典提交时对相应字典的操作
     *
     * @param type        类型
     * @param origin_Dict 源
     * @return 是相应的集合
     */
    private List<String> setList(int type, String origin_Dict) {
        //处理添加或者编辑的数据
        List<String> tempList = new ArrayList<>();
        // Add mode splits on the full-width comma only; an ASCII comma stays inside one word. For
        // example, "a，，b" gives a, "", b, and the blank is dropped by the final filter.
        if (MyDialog.TYPE_ADD == type) {
            String text = textField1.getText();
            if (text.contains("，")) {
                String[] split = text.split("，");
                tempList.addAll(Arrays.asList(split));
            } else {
                tempList.add(text);
            }
        } else if (MyDialog.TYPE_EDIT == type) {
            //修改模式时为原词与新词
            tempList.add(origin_Dict);
            // Edit mode yields [old word, new word]. A blank old word is removed by the filter,
            // leaving one element.
            tempList.add(textField1.getText());
        }
        //去除空白项
        return tempList.stream().filter(s -> !s.trim().equals("")).collect(Collectors.toList());
    }

    /**
     * 设置json对象
     *
     * @param jsonObject json对象
     */
    public void setJsonObject(JSONObject jsonObject) {
        // MyDialogWeb's hooks call this; each call replaces the previous result.
        this.jsonObject = jsonObject;
    }

    /**
     * 获取json对象
     *
     * @return json对象
     */
    public JSONObject getJsonObject() {
        // Returns whatever a hook last stored. After Cancel or failed validation it keeps its
        // previous value, which is null on a fresh instance.
        return this.jsonObject;
    }
}
