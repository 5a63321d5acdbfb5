package com.taltatro.client.logon.client;

/**
 * 客户端应用程序的基类
 */
public class BaseStyle
{
}
