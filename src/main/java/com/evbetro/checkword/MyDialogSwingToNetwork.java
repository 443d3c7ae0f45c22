/*
 * Sends confirmed dictionary edits to LexiconPanel.refreshPanel as a JSONArray, together with an
 * operation name ("add" or "update") and the dictionary key for the entry kind. Correct and
 * sensitive words arrive as the List from setList and are copied into the array. Confusion pairs
 * arrive as a Map.
 */
package com.evbetro.checkword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

public class MyDialogSwingToNetwork extends MyDialog {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void orthographyMyDialogAction(int type, Object data, ActionEvent event) {
        LexiconPanel.refreshPanel(getOperate(type), resetArray(data), "user_correct_words");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void wrongWordMyDialogAction(int type, Object data, ActionEvent event) {
        if (!(data instanceof Map)) {
            return;
        }
        Map<?, ?> map = (Map<?, ?>) data;
        JSONArray array = new JSONArray();
        if (MyDialog.TYPE_ADD == type) {
            // In add mode the whole map becomes one array element, holding the single wrong→right
            // pair.
            array.add(map);
        } else if (MyDialog.TYPE_EDIT == type) {
            // Edit mode builds two separate objects, old pair first and new pair second, from the
            // fields rather than from the map. Both therefore survive even when the HashMap merged
            // them under one key.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put(origin_confusion_dict, update_confusion_dict);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put(textField1.getText(), textField2.getText());
            array.add(jsonObject1);
            array.add(jsonObject2);
        }
        LexiconPanel.refreshPanel(getOperate(type), array, "user_confusion_words");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void sensitiveMyDialogAction(int type, Object data, ActionEvent event) {
        LexiconPanel.refreshPanel(getOperate(type), resetArray(data), "user_sensitive_words");
    }

    /**
     * 将数据重组JSONArray对象
     *
     * @param data 数据源
     * @return JSONArray对象
     */
    private JSONArray resetArray(Object data) {
        if (!(data instanceof List)) {
            // A non-list yields null, which refreshPanel then receives as its array.
            return null;
        }
        List<?> list = (List<?>) data;
        JSONArray array = new JSONArray();
        array.addAll(list);
        return array;
    }

    /**
     * 操作类型转换型函数
     *
     * @param type 操作类型标识
     * @return 类型表现为"add"或者"update"字符串
     */
    private String getOperate(int type) {
        // Any type other than the two mode codes gives an empty string.
        String operate = "";
        if (MyDialog.TYPE_ADD == type) {
            operate = "add";
        } else if (MyDialog.TYPE_EDIT == type) {
            operate = "update";
        }
        return operate;
    }


}
