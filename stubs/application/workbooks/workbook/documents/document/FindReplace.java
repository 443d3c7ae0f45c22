package application.workbooks.workbook.documents.document;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the office suite's find: every occurrence of a text inside one range, front to back. */
public class FindReplace {
    private final TextRange scope;
    private String text = "";

    FindReplace(TextRange scope) {
        this.scope = scope;
    }

    public void clearFormat() {
    }

    public void setFormat(boolean format) {
    }

    public void setFindDirect(int direct) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public FindResult execute() {
        List<TextRange> found = new ArrayList<>();
        String within = scope.getText();
        for (int i = text.isEmpty() ? -1 : within.indexOf(text); i >= 0; i = within.indexOf(text, i + text.length())) {
            long start = scope.getStartOffset() + i;
            found.add(scope.getDocument().getRange(start, start + text.length()));
        }
        return new FindResult(found);
    }
}
