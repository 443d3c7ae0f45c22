package application.workbooks;

import application.Application;
import application.event.ApplicationEvent;
import application.workbooks.workbook.documents.Document;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the office suite's open workbooks: opens .txt files (and new texts) as workbooks,
 * keeps the active one and sends the application events before open, after open, on activation and
 * before close.
 */
public class Workbooks {
    private final List<Workbook> workbooks = new CopyOnWriteArrayList<>();
    private volatile Workbook active;

    public Workbook openWorkbook(String path) {
        File file = new File(path);
        Workbook workbook = newWorkbook(file.getName(), new String(getWorkbookAsByteArray(path), StandardCharsets.UTF_8).replace("\r", ""));
        Application.getRecentFiles().add(file.getAbsolutePath());
        Application.fireEvent(new ApplicationEvent(workbook, ApplicationEvent.FILE_OPENED));
        return workbook;
    }

    public Workbook newWorkbook(String name, String text) {
        Application.fireEvent(new ApplicationEvent(this, ApplicationEvent.BEFORE_WORKBOOK_OPEN));
        Workbook workbook = new Workbook(name, text);
        workbooks.add(workbook);
        activate(workbook);
        return workbook;
    }

    /** Makes the workbook active (null: none) and sends the activation event. */
    public void activate(Workbook workbook) {
        active = workbook;
        Application.fireEvent(new ApplicationEvent(workbook == null ? this : workbook, ApplicationEvent.WORKBOOK_ACTIVATED));
    }

    public void closeWorkbook(Workbook workbook) {
        Application.fireEvent(new ApplicationEvent(workbook, ApplicationEvent.BEFORE_WORKBOOK_CLOSE));
        workbooks.remove(workbook);
        if (active == workbook) {
            activate(workbooks.isEmpty() ? null : workbooks.get(workbooks.size() - 1));
        }
    }

    public Workbook getActiveWorkbook() {
        return active;
    }

    public Document getActiveDocument() {
        Workbook workbook = active;
        return workbook == null ? null : workbook.getDocuments().getActiveDocument();
    }

    public Workbook[] getAllWorkbooks() {
        return workbooks.toArray(new Workbook[0]);
    }

    public byte[] getWorkbookAsByteArray(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
