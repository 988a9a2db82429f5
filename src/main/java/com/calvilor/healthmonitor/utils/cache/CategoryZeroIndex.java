/*
 * Loads DataCategory rows whose dataCategoryType column equals "0" through RecordIndex's
 * single-column query. It keys them by dataCategoryId and labels them with dataCategoryName.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.model.DataCategory;

/**
 * dataCategoryType为0的数据分类
 */

public class CategoryZeroIndex extends RecordIndex {
    private static LabelProvider defaultLabeler = new CategoryZeroLabeler();

    public CategoryZeroIndex(Class itemClass, LabelProvider labeler) {
        // The type is given as the text "0" because the query value is a string; null and false
        // leave out any ordering.
        super(itemClass, labeler, "dataCategoryType", String.valueOf(0),
                null, false);
    }

    /**
     * 返回一个CategoryZeroIndex对象
     */
    public static CategoryZeroIndex rebuildIndex() {
        return new CategoryZeroIndex(DataCategory.class, defaultLabeler);
    }
}
