package com.gardenor.downloader.real.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's name and columns, and its CREATE TABLE statement.
 */
public class TableBuilder {
	public final String tableName;

	private final List<Column> columns = new ArrayList<Column>();

	public TableBuilder(String tableName) {
		this.tableName = tableName;
	}

	public TableBuilder addColumn(Column column) {
		columns.add(column);
		return this;
	}

	public String buildCreateSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			Column c = columns.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(c.name).append(' ').append(c.type);
			if (c.primaryKey) {
				sb.append(" PRIMARY KEY");
			}
			if (c.autoIncrement) {
				sb.append(" AUTOINCREMENT");
			}
			if (c.notNull) {
				sb.append(" NOT NULL");
			}
		}
		return sb.append(')').toString();
	}
}
