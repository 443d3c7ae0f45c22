package application.workbooks.workbook.documents.document;

/** Stand-in for the office suite's tracked revisions: counts the edits made while tracking is on. */
public class Revisions {
    private int count;

    public int getCount() {
        return count;
    }

    public void add() {
        count++;
    }
}
