/*
 * Holds a schedule reply as a list of entries, each naming a subject, teacher, date and time as
 * strings. Only the items are Serializable.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleBean {
	public class ScheduleItem implements Serializable{
		private static final long serialVersionUID = 1L;
		public String subjectName;
		public String teaName;
		public String date;
		public String time;
	}
	public List<ScheduleItem> data;
}
