/*
 * Adapts IndexInfo records for CategoryInfoIndex: the key is indexInfoId, and the label joins name
 * and comment.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.model.IndexInfo;

class IndexInfoLabeler implements LabelProvider {
    @Override
    public String keyOf(Object itm) {
        return getId((IndexInfo)itm);
    }

    @Override
    public String labelOf(Object itm) {
        return getDisplayLabel((IndexInfo)itm);
    }

    public String getDisplayLabel(IndexInfo data) {
        return getLabel(data);
    }

    public String getLabel(IndexInfo data) {
        // Plain concatenation with one space between the parts; a null part prints as "null", so
        // name "HR" with a null comment gives "HR null".
        return data.indexInfoName+" "+data.indexInfoComment;
    }

    public String getId(IndexInfo data) {
        return data.indexInfoId;
    }

}
