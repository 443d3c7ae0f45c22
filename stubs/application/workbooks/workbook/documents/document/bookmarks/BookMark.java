package application.workbooks.workbook.documents.document.bookmarks;

import application.workbooks.workbook.documents.document.TextRange;

/** Stand-in for the office suite's bookmark: a named range that follows edits; setValue replaces its text. */
public class BookMark {
    private final String name;
    private final TextRange range;
    private final boolean wasEmpty;

    public BookMark(String name, TextRange range) {
        this.name = name;
        this.range = range;
        this.wasEmpty = range.getStartOffset() == range.getEndOffset();
    }

    public String getName() {
        return name;
    }

    public TextRange getRange() {
        return range.getDocument().getRange(getStartPosition(), getEndPosition());
    }

    public long getStartPosition() {
        return range.getStartOffset();
    }

    public long getEndPosition() {
        return range.getEndOffset();
    }

    /** True when the text it marked has been deleted whole. */
    public boolean isDeleted() {
        return !wasEmpty && getStartPosition() == getEndPosition();
    }

    public void setValue(String value) {
        long start = getStartPosition();
        String text = value == null ? "" : value;
        range.getDocument().replace(start, getEndPosition(), text);
        range.moveTo(start, start + text.length());
    }
}
