/*
 * Turns an IdLabel into its index key, the code converted with String.valueOf, and its label, the
 * text field.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.model.IdLabel;

class NamedItemLabeler implements LabelProvider {
	@Override
	public String keyOf(Object itm) {
		return getId((IdLabel) itm);
	}

	@Override
	public String labelOf(Object itm) {
		return getDisplayName((IdLabel) itm);
	}

	public String getDisplayName(IdLabel data) {
		return getName(data);
	}

	public String getName(IdLabel data) {
		return data.text;
	}

	public String getId(IdLabel data) {
		// A code of 3 becomes the key "3", so lookups must pass the code as text.
		return String.valueOf(data.code);
	}

}
