package com.taltatro.client.uif.actions.client.folder.event;

/**
 * 文件夹导入事件
 * 
 */
public class FolderImportPreEvent {

}
