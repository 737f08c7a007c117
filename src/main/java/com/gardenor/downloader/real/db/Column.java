/*
 * Describes one table column for TableBuilder: its name, SQL type and the primary-key,
 * autoincrement and not-null flags. The varargs constructor only keeps a raw values array, leaving
 * name and type null and every flag false.
 */
package com.gardenor.downloader.real.db;

public class Column {

    public String name;

    public String type;

    public boolean primaryKey;

    public boolean autoIncrement;

    public boolean notNull;

    public  String[] values;

    public Column(String ...values) {
        super();
        this.values=values;
    }


    /**
     * A plain column with no key or constraint flags.
     */
    public Column(String name, String type) {
        this(name, type, false, false, false);
    }

    public Column(String name, String type, boolean primaryKey, boolean autoIncrement) {
        this(name, type, primaryKey, autoIncrement, false);
    }

    public Column(String name, String type, boolean primaryKey, boolean autoIncrement, boolean notNull) {
        super();
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
        this.autoIncrement = autoIncrement;
        this.notNull = notNull;
    }

}
