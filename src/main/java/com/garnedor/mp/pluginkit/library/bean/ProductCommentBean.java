package com.garnedor.mp.pluginkit.library.bean;

/**
 * 产品的一条评论：sender 回复 receiver（receiver 为空时是直接评论）；字段同资料评论
 */
public class ProductCommentBean extends LibraryCommentBean {
}
