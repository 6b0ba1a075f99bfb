/*
 * Holds a score reply by subject. Each ScoreItem has scoreList, with one entry per exam giving the
 * score, rank and total count, and scoreNum, with score and date pairs. Every value is a string.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

public class ScoreBean {
	public class ScoreItem{
		public String subject;
		public String subjectId;
		public List<ScoreL> scoreList;
		public class ScoreL{
			public String id;       //第1,2,3次
			public String scoreId;
			public String subjectName;
			public String score;
			public String scoreDate;    //考试日期    如：2015-09-25
			public String scoreTnum;    //总人数
			public String scoreNum;     //成绩排名
			public String testTimeS;    //考试编码	如：201510
		}
		public List<ScoreN> scoreNum;
		public class ScoreN{
			public String score;
			public String date;
		}
	}
	public List<ScoreItem>data;
}
