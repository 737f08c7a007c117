/*
 * Stand-in for the database helper's checked error (the helper is not served by any registry).
 */
package com.rtmap.dbutil.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
