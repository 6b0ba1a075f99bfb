/*
 * Discover page question reply. It extends MyQsBean and adds questionData, a list of NewQue items
 * with the MyQsItem fields.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.io.Serializable;
import java.util.List;

/**发现页问答
 */
public class CommNewQues extends MyQsBean implements Serializable {
	private static final long serialVersionUID = -4378119630257424871L;

	/**
	 * The same question fields as MyQsItem.
	 */
	public class NewQue extends MyQsItem {
		private static final long serialVersionUID = 6052931874417703513L;
	}

	public List<NewQue> questionData;
}
