package application.workbooks.workbook.documents.document.section;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

/** Stand-in for the office suite's body text of a document. */
public class BaseText {
    private final Document document;

    public BaseText(Document document) {
        this.document = document;
    }

    public TextRange getRange(long start, long end) {
        return document.getRange(start, end);
    }

    public TextRange getRange(long offset) {
        return document.getRange(offset, offset);
    }

    public String getText(long start, long end) {
        return getRange(start, end).getText();
    }

    public long getEndOffset() {
        return document.getLength();
    }
}
