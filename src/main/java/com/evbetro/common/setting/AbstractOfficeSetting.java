/*
 * Gives subclasses helpers over the office application API: finding every occurrence of a text
 * fragment inside a range, reading the active document's body text, showing a message dialog, and
 * looking up the active workbook or document. Every lookup goes through the static Application
 * entry point, so the class holds no state of its own.
 */
package com.evbetro.common.setting;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.section.BaseText;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractOfficeSetting {
    /**
     * Returns matches as an array. An empty or null fragment gives an empty array. A range whose
     * whole text equals the fragment is returned as the only element without searching, e.g. range
     * "abc" and fragment "abc" give one element. Otherwise the range's find/replace runs and every
     * hit is collected.
     */
    protected TextRange[] findTextRangeBySentence(TextRange textRange, String frag_ori) {
        List<TextRange> list = new ArrayList<TextRange>();
        if (StringUtils.isEmpty(frag_ori)) {
            return list.toArray(new TextRange[0]);
        }
        if (textRange.getText().equals(frag_ori)) {
            list.add(textRange);
            return list.toArray(new TextRange[0]);
        }
        FindReplace findReplace = textRange.getFindReplace();
        // Resets format criteria before the search text and options are set on the range's
        // FindReplace.
        findReplace.clearFormat();
        findReplace.setText(frag_ori);
        findReplace.setFormat(true);
        findReplace.setFindDirect(0);
        FindResult findRes = findReplace.execute();
        if (findRes.hasNext()){
            // Drains the result iterator. When nothing matches, the list stays empty and an empty
            // array is returned.
            while (findRes.hasNext()) {
                list.add(findRes.next());
            }
        }
        return list.toArray(new TextRange[0]);
    }

    /**
     * Returns the whole body text of the active document, from offset 0 to the end offset, not a
     * selection. Returns null when there is no active workbook or no active document.
     */
    protected String getSelectionRange() {
        Workbook workbook = this.getActiveWorkbook();
        if ( workbook == null) {
            return null;
        }
        Document doc = this.getActiveDocument();
        if (doc == null) {
            return null;
        }
        BaseText baseText = doc.getBaseText();
        return baseText.getText(0, baseText.getEndOffset());
    }

    protected void showMessageDialog(String message) {
        Application.getDialogs().showMessageDialog(message);
    }

    protected Workbook getActiveWorkbook() {
        return Application.getWorkbooks().getActiveWorkbook();
    }

    protected Document getActiveDocument() {
        return Application.getWorkbooks().getActiveDocument();
    }

    /**
     * Reads the active document from the given workbook's own document collection, so the argument
     * must be non-null.
     */
    protected Document getActiveDocument(Workbook workbook) {
        return workbook.getDocuments().getActiveDocument();
    }
}
