package com.taltatro.client.bof;

/**
 * 客户端元对象服务缓存常量类
 */
public class ClientCacheConstant {
}
