package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.documents.document.bookmarks.BookMark;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the office suite's bookmarks of a document; a bookmark whose text was deleted whole is gone. */
public class BookMarks {
    private final Map<String, BookMark> marks = new LinkedHashMap<>();

    public synchronized BookMark add(TextRange range, String name) {
        BookMark mark = new BookMark(name, range.getDocument().getRange(range.getStartOffset(), range.getEndOffset()));
        marks.put(name, mark);
        return mark;
    }

    public synchronized BookMark get(String name) {
        BookMark mark = marks.get(name);
        if (mark != null && mark.isDeleted()) {
            marks.remove(name);
            return null;
        }
        return mark;
    }

    public synchronized void remove(String name) {
        marks.remove(name);
    }
}
