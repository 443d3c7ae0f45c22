package application.workbooks;

import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.Documents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the office suite's workbook: a named file holding one text document. */
public class Workbook {
    private final String name;
    private final Documents documents;
    private final List<WorkbookListener> listeners = new CopyOnWriteArrayList<>();

    public Workbook(String name, String text) {
        this.name = name;
        this.documents = new Documents(new Document(this, text));
    }

    public String getName() {
        return name;
    }

    public Documents getDocuments() {
        return documents;
    }

    public void addWorkbookListener(WorkbookListener listener) {
        listeners.add(listener);
    }

    public void removeWorkbookListener(WorkbookListener listener) {
        listeners.remove(listener);
    }

    public void fireChanged() {
        listeners.forEach(listener -> listener.bookChanged(new WorkbookEvent(this)));
    }

    @Override
    public String toString() {
        return name;
    }
}
