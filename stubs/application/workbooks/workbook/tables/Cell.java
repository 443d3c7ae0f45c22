package application.workbooks.workbook.tables;

import application.workbooks.workbook.documents.document.TextRange;

/** Stand-in for the office suite's table cell; the stand-in host has no tables, so none is ever made. */
public interface Cell {
    TextRange getRange();
}
