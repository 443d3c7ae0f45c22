package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.documents.Document;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the office suite's sentences: the text split after 。？！?!. and line ends, blank pieces left out. */
public class Sentences {
    private static final String ENDS = "。？！?!.\n";
    private final Document document;

    public Sentences(Document document) {
        this.document = document;
    }

    public TextRange[] getAllRanges() {
        String text = document.getRange(0, document.getLength()).getText();
        List<TextRange> ranges = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (ENDS.indexOf(text.charAt(i)) >= 0 || i == text.length() - 1) {
                if (!text.substring(start, i + 1).trim().isEmpty()) {
                    ranges.add(document.getRange(start, i + 1));
                }
                start = i + 1;
            }
        }
        return ranges.toArray(new TextRange[0]);
    }
}
