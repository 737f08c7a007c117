/*
 * Holds one group announcement as both a database row and a Serializable object: a string key plus
 * the notice id, group id, title, content and add time. Each value is mapped to a column of the
 * same name, and the add time is kept as text.
 */
package com.gardenor.dasheng.social.Data;

import com.rtmap.dbutil.db.annotation.Column;
import com.rtmap.dbutil.db.annotation.Id;
import com.rtmap.dbutil.db.annotation.NoAutoIncrement;
import com.rtmap.dbutil.db.annotation.Table;

import java.io.Serializable;

//群公告bean
@Table(name = "AnnounceBean")
public class AnnounceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@NoAutoIncrement
	public String id;
	@Column(column = "noticeId")
	public long noticeId;
	@Column(column = "groupId")
	public long groupId;
	@Column(column = "noticeTitle")
	public String noticeTitle;
	@Column(column = "noticeContent")
	public String noticeContent;
	@Column(column = "addTime")
	public String addTime;
	

}
