package com.cn.telnoza.szdt_v2.bean;

/**上传返回路径
 */
public class RequesPath {
}
