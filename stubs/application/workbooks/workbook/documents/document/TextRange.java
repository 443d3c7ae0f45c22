package application.workbooks.workbook.documents.document;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.style.border.ShadingAttribute;
import application.workbooks.workbook.tables.Cell;
import application.workbooks.workbook.tables.Tables;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** Stand-in for the office suite's text range: two positions in a document that follow its edits. */
public class TextRange {
    private final Document document;
    private Position start;
    private Position end;

    public TextRange(Document document, long start, long end) {
        this.document = document;
        moveTo(start, end);
    }

    public void moveTo(long startOffset, long endOffset) {
        try {
            start = document.getStyledDocument().createPosition((int) startOffset);
            end = document.getStyledDocument().createPosition((int) endOffset);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException("range " + startOffset + "-" + endOffset, e);
        }
    }

    public Document getDocument() {
        return document;
    }

    public long getStartOffset() {
        return start.getOffset();
    }

    public long getEndOffset() {
        return Math.max(start.getOffset(), end.getOffset());
    }

    public String getText() {
        try {
            return document.getStyledDocument().getText((int) getStartOffset(), (int) (getEndOffset() - getStartOffset()));
        } catch (BadLocationException e) {
            return "";
        }
    }

    public Cell getCell() {
        return null;
    }

    public Tables getTables() {
        return new Tables();
    }

    public FindReplace getFindReplace() {
        return new FindReplace(this);
    }

    public BaseText getAbstractText() {
        return document.getBaseText();
    }

    public ShadingAttribute getShadingAttribute() {
        javax.swing.text.AttributeSet attributes = document.getStyledDocument().getCharacterElement((int) getStartOffset()).getAttributes();
        ShadingAttribute shading = new ShadingAttribute();
        shading.setBackground((Color) attributes.getAttribute(StyleConstants.Background));
        shading.setForeground((Color) attributes.getAttribute(StyleConstants.Foreground));
        return shading;
    }

    public void setShadingAttribute(ShadingAttribute shading) {
        StyledDocument styled = document.getStyledDocument();
        int position = (int) getStartOffset();
        int endOffset = (int) getEndOffset();
        while (position < endOffset) {
            Element element = styled.getCharacterElement(position);
            int to = Math.min(endOffset, element.getEndOffset());
            MutableAttributeSet attributes = new SimpleAttributeSet(element.getAttributes());
            attributes.removeAttribute(StyleConstants.Background);
            attributes.removeAttribute(StyleConstants.Foreground);
            if (shading.getBackground() != null) {
                StyleConstants.setBackground(attributes, shading.getBackground());
            }
            if (shading.getForeground() != null) {
                StyleConstants.setForeground(attributes, shading.getForeground());
            }
            styled.setCharacterAttributes(position, to - position, attributes, true);
            position = to;
        }
    }

    public void select(boolean scroll) {
        document.select(getStartOffset(), getEndOffset());
    }

    public void select() {
        select(true);
    }

    @Override
    public String toString() {
        return "TextRange[" + getStartOffset() + "," + getEndOffset() + "]" + getText();
    }
}
