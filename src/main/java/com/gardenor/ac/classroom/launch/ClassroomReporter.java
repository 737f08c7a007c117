/*
 * Sends a one-off background report of a student's audio link state. report takes its values from
 * AppState and passes them to executeReport, which fills a new ReportTask and executes it. The
 * task's background step passes every field and its context to UserDao.loginRoom.
 */
package com.gardenor.ac.classroom.launch;

import android.app.Activity;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;

public class ClassroomReporter {

    /**
     * An AsyncTask can be executed only once, so executeReport creates a new instance for each
     * report.
     */
    private static class ReportTask extends BaseAsyncTask {
        public String category;
        public String action;
        public String role;
        public String timestamp;
        public String privacy;
        public String firstId;
        public String secondId;

        @Override
        protected Object doInBackground(Object[] params) {
            // Casts the generic params to Void[]; report does not use them.
            return report((Void[]) params);
        }

        public ReportTask(Activity activity) {
            super(activity);
        }

        protected Void report(Void... unused) {
            UserDao.loginRoom(category, //
                    action, //
                    role,//
                    privacy, //
                    firstId, //
                    secondId, //
                    getContext(), //
                    timestamp);
            return null;
        }
    }

    public static final String TYPE_AUDIO_IN = "ain";
    public static final String TYPE_AUDIO_OUT = "aout";

    /**
     *
     * @param activity
     *            上下文
     * @param type
     *            连麦状态
     * @param lesType
     *            课程类型，0为private，其他为open
     */
    public void report(Activity activity, String type, int lesType) {
        // The same session value fills both id slots.
        String session = String.valueOf(AppState.buildSessionKeyHigh());

        // By argument position, type goes in as category, the literal "stu" as action and the user
        // id as role. lesType 0 maps to "private" and any other value to "open".
        executeReport(activity, //
                type, //
                "stu", //
                AppState.userId, //
                lesType == 0 ? "private" : "open", //
                session, //
                session);
    }


    private void executeReport(Activity activity, String category, String action, String role, String privacy, String firstId,
                               String secondId) {
        ReportTask report = new ReportTask(activity);
        report.category = category;
        report.action = action;
        report.role = role;
        // The time in milliseconds, as a decimal string, is taken on the calling thread when the
        // report is queued, not when the task runs.
        report.timestamp = System.currentTimeMillis() + "";
        report.privacy = privacy;
        report.firstId = firstId;
        report.secondId = secondId;
        report.execute(new Void[0]);
    }
}
