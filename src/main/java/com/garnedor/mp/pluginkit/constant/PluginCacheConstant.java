/*
 * Names the cache key under which the group list is stored.
 */
package com.garnedor.mp.pluginkit.constant;

/**
 * @功能描述:  MP框架缓存常量，记录缓存，缓存接口需要使用
 */
public class PluginCacheConstant
{
    public static final String GROUP_LIST = "groupList";
}
