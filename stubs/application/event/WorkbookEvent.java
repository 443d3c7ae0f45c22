package application.event;

import java.util.EventObject;

/** Stand-in for the office suite's workbook event: sent when the workbook's text changes. */
public class WorkbookEvent extends EventObject {
    public WorkbookEvent(Object workbook) {
        super(workbook);
    }
}
