package application.event;

import java.util.EventObject;

/** Stand-in for the office suite's application event: a source (the workbook, or the application) and a type. */
public class ApplicationEvent extends EventObject {
    /** a file was opened */
    public static final int FILE_OPENED = 1;
    public static final int WORKBOOK_ACTIVATED = 2;
    public static final int BEFORE_WORKBOOK_CLOSE = 3;
    public static final int BEFORE_WORKBOOK_OPEN = 4;
    /** the user signed out */
    public static final int LOGOUT = 3878;

    private final int type;

    public ApplicationEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
