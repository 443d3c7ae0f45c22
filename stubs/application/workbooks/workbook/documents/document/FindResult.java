package application.workbooks.workbook.documents.document;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the office suite's search result: the ranges found, in order; next() is null past the end. */
public class FindResult {
    private final Iterator<TextRange> ranges;

    FindResult(List<TextRange> ranges) {
        this.ranges = ranges.iterator();
    }

    public boolean hasNext() {
        return ranges.hasNext();
    }

    public TextRange next() {
        return ranges.hasNext() ? ranges.next() : null;
    }
}
