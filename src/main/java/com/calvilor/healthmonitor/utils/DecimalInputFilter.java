/*
 * Input filter that drops typed text once the text before the cursor already holds two digits
 * after its decimal point; returning null lets an edit through unchanged.
 */
package com.calvilor.healthmonitor.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数格式过滤器
 */
class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence result = null;
        if (!"".equals(source.toString())) {
            String dValue = dest.subSequence(0, dstart).toString();
            String[] parts = dValue.split("\\.");
            if (parts.length > 1) {
                String subPart = parts[1];
                // E.g. prefix "12.34" gives subLen 1, so typing "5" returns source.subSequence(0,
                // 0), an empty string that drops it; "12.3" gives 0 and passes, and "12." splits
                // into one part and passes.
                int subLen = subPart.length() + 1 - 2;// 小数点后最多两位
                if (subLen > 0) {
                    result = source.subSequence(start, end - subLen);
                }
            }
        }
        return result;
    }

}
