/*
 * Writes one class log entry through UserDao.setClassLog using the public fields, which must be
 * set before run. Exceptions from the call are caught and dropped.
 */
package com.gardenor.ac.classroom.launch;

import android.content.Context;

import com.gardenor.dasheng.dao.UserDao;

public class ReportRunnable implements Runnable {

    public String reportAction;
    public String reportType;
    public String reportValue;
    public Context context;
    public String reportRole;

    @Override
    public void run() {
        try {
            UserDao.setClassLog(this.context, this.reportType, this.reportAction, this.reportRole, this.reportValue);
        } catch (Exception e) {
        }
    }
}
