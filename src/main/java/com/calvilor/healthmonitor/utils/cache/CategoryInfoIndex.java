/*
 * Loads the IndexInfo rows of one data category whose indexInfoOptional is "0", using
 * RecordIndex's selection query, and indexes them by indexInfoId with a shared IndexInfoLabeler.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.model.IndexInfo;

/**
 * 某个数据分类下的指标信息
 */

public class CategoryInfoIndex extends RecordIndex{
    private static LabelProvider defaultLabeler = new IndexInfoLabeler();
    public CategoryInfoIndex(Class itemClass, LabelProvider labeler,
                             String categoryId) {
        // The category id binds to the first placeholder and "0" to the second; a null order
        // column with false requests no sorting.
        super(itemClass, labeler, "dataCategoryId=? AND indexInfoOptional=?",
                new String[]{categoryId, "0"}, null, false);
    }

    /**
     * 返回一个CategoryInfoIndex对象
     * 使用占位符参数进行查询，防止注入
     */
    public static CategoryInfoIndex createForCategory(String categoryId) {
        return new CategoryInfoIndex(IndexInfo.class, defaultLabeler, categoryId);
    }
}
