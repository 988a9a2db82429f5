/*
 * Loads DataCategory rows whose dataCategoryType column equals "2" through RecordIndex's
 * single-column query. It keys them by dataCategoryId and labels them with dataCategoryName.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.model.DataCategory;

/**
 * dataCategoryType为2的数据分类
 */

public class CategoryTwoIndex extends RecordIndex {
    private static LabelProvider defaultLabeler = new CategoryTwoLabeler();

    public CategoryTwoIndex(Class itemClass, LabelProvider labeler) {
        // The type goes in as the text "2" since the column query compares strings; null and false
        // request no sort column.
        super(itemClass, labeler, "dataCategoryType", String.valueOf(2),
                null, false);
    }

    /**
     * 返回一个CategoryTwoIndex对象
     */
    public static CategoryTwoIndex rebuildIndex() {
        return new CategoryTwoIndex(DataCategory.class, defaultLabeler);
    }
}
