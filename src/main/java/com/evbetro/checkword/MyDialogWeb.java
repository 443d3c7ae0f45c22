/*
 * Performs no dictionary write. Each hook builds a JSON message and stores it with setJsonObject,
 * and the caller reads it back through getJsonObject. Correct and sensitive words give {"type": …,
 * "item": {"txt": field text, "corrtxt": null}}. Confusion pairs also fill "corrtxt" with the
 * right word.
 */
package com.evbetro.checkword;

import com.alibaba.fastjson.JSONObject;

import java.awt.event.ActionEvent;
import java.util.Map;

public class MyDialogWeb extends MyDialog {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void orthographyMyDialogAction(int type, Object data, ActionEvent event) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "correct");
        // Uses the raw field text rather than the split list, so "a，b" is sent as a single txt
        // value. Edit mode's old word is not included.
        resetJSONObject(jsonObject);

        setJsonObject(jsonObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void wrongWordMyDialogAction(int type, Object data, ActionEvent event) {
        if (!(data instanceof Map)) {
            return;
        }
        // Only the new pair from the fields is sent; the originals recorded in edit mode are left
        // out.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "confusion");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("txt", textField1.getText());
        jsonObject2.put("corrtxt", textField2.getText());
        jsonObject.put("item", jsonObject2);

        setJsonObject(jsonObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void sensitiveMyDialogAction(int type, Object data, ActionEvent event) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "sensitive");
        resetJSONObject(jsonObject);

        setJsonObject(jsonObject);
    }

    /**
     * 组织新的JSON传递格式
     *
     * @param jsonObject 需要组织的JSON对象
     */
    private void resetJSONObject(JSONObject jsonObject) {
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("txt", textField1.getText());
        jsonObject2.put("corrtxt", null);
        jsonObject.put("item", jsonObject2);
    }
}
