/*
 * Holds a subject list reply. Each SubjectList carries an id, the school id, a name and the sNo
 * category, with an errorCode beside the list.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

public class QuerySubjectBean implements Serializable{
	private static final long serialVersionUID = -1783910743876184312L;

	public class SubjectList implements Serializable{
		private static final long serialVersionUID = -3714246084276378070L;
		// 0 主科
		// 1 副课                    //2 班主任
		public int sNo; 
		public int id; // subjectId
		public int schoolId;
		public String name;  //  课目名称  
	}
	public List<SubjectList> data;
	public String errorCode;
}
