package com.cn.telnoza.szdt_v2.util;

/**
 *
 * 全选点击事件
 *
 */
public interface ShoppingCarClickInf {
    /*
    isSelectAll  是否是全选
     */
    void clickCallBack(boolean isSelectAll);
}
