package com.taltatro.client.portal.Formdesign;

/**
 * 表单设计中控件拖放的管理类。表单设计用到的图片等资源与本类同包存放，按本类的位置查找。
 */
public class ControlDragManager {
}
