/*
 * Gives the type-0 category index its key and label per DataCategory: dataCategoryId as the key
 * and dataCategoryName as the label, through getDisplayCode and getCode.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.model.DataCategory;

class CategoryZeroLabeler implements LabelProvider {
    @Override
    public String keyOf(Object itm) {
        // A non-DataCategory item makes this cast throw ClassCastException.
        return getId((DataCategory)itm);
    }

    @Override
    public String labelOf(Object itm) {
        return getDisplayCode((DataCategory)itm);
    }

    public String getDisplayCode(DataCategory data) {
        return getCode(data);
    }

    public String getCode(DataCategory data) {
        return data.dataCategoryName;
    }

    public String getId(DataCategory data) {
        return data.dataCategoryId;
    }

}
