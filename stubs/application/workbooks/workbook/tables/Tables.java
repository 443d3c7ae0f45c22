package application.workbooks.workbook.tables;

/** Stand-in for the office suite's tables of a range; the stand-in host has no tables. */
public class Tables {
    public Cell getActiveTable() {
        throw new IllegalStateException("no table here");
    }
}
