package com.taltatro.client.framework.systemConfig.object;

/**
 * 属性取值范围对象
 */
public class AttrRangeObject {
}
