package com.garnedor.mp.pluginkit.library.bean;

/**
 * 产品的附件（图片或文件），来自 ProductBean.fileList；字段与 FileType 同资料附件
 */
public class ProductFileBean extends LibraryFileBean {
}
