/*
 * Builds a JSON token payload from the user's cookies and wires up application-level and
 * workbook-level listeners. Their callbacks forward to overridable hooks that do nothing by
 * default. Creating a MyDocumentListener registers it with the Application and replaces any
 * listener this outer instance held before. MyWorkBookListener is attached to one workbook at a
 * time through setListener.
 */
package com.evbetro.common.setting;

import application.Application;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.util.UserInfo;
import application.workbooks.Workbook;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

public class AbstractSetting extends AbstractOfficeSetting {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    public MyDocumentListener myDocumentListener;

    /**
     * Treats the first two cookie entries as the access and refresh tokens, so the array must be
     * non-null and hold at least two entries. For example, {"a","r"} yields an object mapping
     * access_token to "a" and refresh_token to "r".
     */
    public String userTokenForJson() {
        String[] userinfo = UserInfo.getCookies();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ACCESS_TOKEN, userinfo[0]);
        jsonObject.put(REFRESH_TOKEN, userinfo[1]);
        return jsonObject.toJSONString();
    }

    /**
     * Called for every application event the registered listener receives. Subclasses override it
     * to react.
     */
    protected void documentStatusChanged(ApplicationEvent applicationEvent) {
    }


    public class MyDocumentListener implements ApplicationListener {
        public final MyWorkBookListener myWorkBookListener;

        /**
         * Unregisters the previously stored listener before storing and registering this one, so
         * each outer instance keeps at most one registered with the Application. The nested
         * workbook listener is created here but listens to nothing until setListener is called.
         */
        public MyDocumentListener() {
            this.myWorkBookListener = new MyWorkBookListener();
            if (myDocumentListener != null) {
                Application.removeApplicationListener(myDocumentListener);
            }
            myDocumentListener = this;
            Application.addApplicationListener(myDocumentListener);
        }

        public void statusChanged(final ApplicationEvent applicationEvent) {
            documentStatusChanged(applicationEvent);
        }
    }

    /**
     * Called for every event from the workbook currently attached. It does nothing unless
     * overridden.
     */
    protected void workBookChanged(WorkbookEvent workbookEvent) {

    }

    public class MyWorkBookListener implements WorkbookListener {
        private Workbook workbook = null;

        /**
         * Detaches from the previous workbook before attaching to the new one, so events stop
         * coming from the old one. The argument must be non-null.
         */
        public void setListener(Workbook workbookTemp) {
            if (Objects.nonNull(workbook)) {
                workbook.removeWorkbookListener(this);
            }
            workbook = workbookTemp;
            workbook.addWorkbookListener(this);
        }

        public void bookChanged(final WorkbookEvent workbookEvent) {
            workBookChanged(workbookEvent);
        }
    }
}
