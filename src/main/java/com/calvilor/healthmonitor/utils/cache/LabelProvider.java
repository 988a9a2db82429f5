package com.calvilor.healthmonitor.utils.cache;

/**
 * Provide basic method to get a item descriptor
 * 提供获取item 索引 标签方法
 */

public interface LabelProvider {

    public String keyOf(Object itm);

    public String labelOf(Object itm);
}
