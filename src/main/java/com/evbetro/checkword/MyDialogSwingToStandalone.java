/*
 * Writes confirmed entries straight into the local dictionaries "rightDict", "errorDict" and
 * "sensitiveDict" through LexiconPanel, then reloads the scroll pane from the same dictionary. Add
 * mode stores each list element or one pair. Edit mode replaces the old entry with the new one,
 * using the text fields and the values recorded when the dialog opened rather than the passed
 * data.
 */
package com.evbetro.checkword;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

public class MyDialogSwingToStandalone extends MyDialog {


    /**
     * {@inheritDoc}
     */
    @Override
    protected void orthographyMyDialogAction(int type, Object data, ActionEvent event) {
        if (!(data instanceof List)) {
            return;
        }
        List<?> list = (List<?>) data;
        if (MyDialog.TYPE_ADD == type) {
            // The elements are the non-blank Strings produced by setList, so the cast holds.
            list.forEach(s -> LexiconPanel.addOperateRightWord(((String) s), "rightDict"));
        } else if (MyDialog.TYPE_EDIT == type) {
            LexiconPanel.editOperateRightWord(textField1.getText(), correct_origin_word, "rightDict");
        }
        // The reload runs for both modes once the argument passes the type check.
        LexiconPanel.getjPanel_scrollPane().refreshPanel(LexiconPanel.getPramByTxt("rightDict"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void wrongWordMyDialogAction(int type, Object data, ActionEvent event) {
        if (!(data instanceof Map)) {
            return;
        }
        if (MyDialog.TYPE_ADD == type) {
            // A pair is stored as one string with a single space between the words: wrong "A" and
            // right "B" give "A B". The Map argument is only type-checked.
            LexiconPanel.addOperateRightWord(textField1.getText() + " " + textField2.getText(), "errorDict");
        } else if (MyDialog.TYPE_EDIT == type) {
            String newPair = textField1.getText() + " " + textField2.getText();
            String oldPair = origin_confusion_dict + " " + update_confusion_dict;
            LexiconPanel.editOperateRightWord(newPair, oldPair, "errorDict");
        }
        LexiconPanel.getjPanel_scrollPane().refreshPanel(LexiconPanel.getPramByTxt("errorDict"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void sensitiveMyDialogAction(int type, Object data, ActionEvent event) {
        if (!(data instanceof List)) {
            return;
        }
        List<?> list = (List<?>) data;
        if (MyDialog.TYPE_ADD == type) {
            list.forEach(s -> LexiconPanel.addOperateRightWord((String) s, "sensitiveDict"));
        } else if (MyDialog.TYPE_EDIT == type) {
            LexiconPanel.editOperateRightWord(textField1.getText(), sensitive_origin_word, "sensitiveDict");
        }
        LexiconPanel.getjPanel_scrollPane().refreshPanel(LexiconPanel.getPramByTxt("sensitiveDict"));
    }

}
