/*
 * Loads DataCategory rows whose dataCategoryType column equals "1" through RecordIndex's
 * single-column query. It keys them by dataCategoryId and labels them with dataCategoryName.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.model.DataCategory;

/**
 * dataCategoryType为1的数据分类
 */

public class CategoryOneIndex extends RecordIndex {
    private static LabelProvider defaultLabeler = new CategoryOneLabeler();

    public CategoryOneIndex(Class itemClass, LabelProvider labeler) {
        // The type is passed as the text "1" because the column query takes a string value; null
        // and false ask for no ordering.
        super(itemClass, labeler, "dataCategoryType", String.valueOf(1),
                null, false);
    }

    /**
     * 返回一个CategoryOneIndex对象
     */
    public static CategoryOneIndex rebuildIndex() {
        return new CategoryOneIndex(DataCategory.class, defaultLabeler);
    }
}
