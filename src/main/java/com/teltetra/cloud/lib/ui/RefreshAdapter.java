/*
 * Contract for adapters whose data can be reset before a list is reloaded.
 */
package com.teltetra.cloud.lib.ui;

/**
 * 定义名刷新列表数据接口
 */
public interface RefreshAdapter {
     void refreshAdapter();// 刷新列表数据
}
