package application.workbooks.workbook.documents;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.Revisions;
import application.workbooks.workbook.documents.document.Sentences;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.section.BaseText;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * Stand-in for the office suite's document: real in-memory text on a Swing StyledDocument, with
 * sentences, bookmarks, shading, caret and selection. The host window shows it in a text pane.
 */
public class Document {
    private final StyledDocument content = new DefaultStyledDocument();
    private final Workbook workbook;
    private final BookMarks bookMarks = new BookMarks();
    private final Revisions revisions = new Revisions();
    private boolean trackRevision;
    private boolean protect;
    private long selectionStart;
    private long selectionEnd;
    private JTextComponent view;

    public Document(Workbook workbook, String text) {
        this.workbook = workbook;
        try {
            content.insertString(0, text, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        content.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                edited();
            }

            public void removeUpdate(DocumentEvent e) {
                edited();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void edited() {
        if (trackRevision) {
            revisions.add();
        }
        workbook.fireChanged();
    }

    public StyledDocument getStyledDocument() {
        return content;
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    public long getLength() {
        return content.getLength();
    }

    public TextRange getRange(long start, long end) {
        return new TextRange(this, start, end);
    }

    public TextRange getContent() {
        return getRange(0, getLength());
    }

    public BaseText getBaseText() {
        return new BaseText(this);
    }

    public Sentences getSentences() {
        return new Sentences(this);
    }

    public BookMarks getBookmarks() {
        return bookMarks;
    }

    public BookMarks getBookMarks() {
        return bookMarks;
    }

    public Revisions getRevisions() {
        return revisions;
    }

    public boolean isTrackRevision() {
        return trackRevision;
    }

    public void setTrackRevision(boolean trackRevision) {
        this.trackRevision = trackRevision;
    }

    public boolean isProtected() {
        return protect;
    }

    public void setProtected(boolean protect) {
        this.protect = protect;
    }

    /** Replaces the text between two offsets. */
    public void replace(long start, long end, String text) {
        try {
            content.remove((int) start, (int) (end - start));
            content.insertString((int) start, text, null);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void activate() {
        Application.getWorkbooks().activate(workbook);
    }

    /** The host's text pane that shows this document while it is active, or null. */
    public void setView(JTextComponent view) {
        this.view = view;
    }

    public void select(long start, long end) {
        selectionStart = start;
        selectionEnd = end;
        if (view != null) {
            view.select((int) start, (int) end);
            // shown also while the view does not have the focus
            view.getCaret().setSelectionVisible(true);
        }
    }

    /** Moves the API's insertion point; the stand-in keeps none apart from the selection, which stays as it is. */
    public void setOffset(long offset) {
    }

    public void setOffsetImpl(long offset) {
        setOffset(offset);
    }

    public TextRange getSelectionRange() {
        if (view != null) {
            return getRange(view.getSelectionStart(), view.getSelectionEnd());
        }
        return getRange(Math.min(selectionStart, getLength()), Math.min(selectionEnd, getLength()));
    }
}
