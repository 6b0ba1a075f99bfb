/*
 * Callback contract with one method taking a single CourseBean.CourseList value.
 */
package com.cn.telnoza.szdt_v2.util;

import com.cn.telnoza.szdt_v2.bean.CourseBean;

/**
 * 展示时间弹框接口
 */
public interface ShowTimeInterf {
    void showTime(CourseBean.CourseList vo);
}
