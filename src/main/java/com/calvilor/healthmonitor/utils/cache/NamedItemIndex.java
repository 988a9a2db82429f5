/*
 * Builds an in-memory index over the IdLabel array from DbUtils.getGenderOptions using
 * RecordIndex's array constructor, so no table query runs. Keys are the codes as text and labels
 * are the text field.
 */
package com.calvilor.healthmonitor.utils.cache;

import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.IdLabel;

/**
 * ID -> Name pairs
 */
public class NamedItemIndex extends RecordIndex{

	private static LabelProvider defaultLabeler = new NamedItemLabeler();
	/**
	 * 构造一个NamedItemIndex对象
	 * @param itemArray  表项数组
	 * @param labeler
	 *            自定义描述符获取规则的实现类
	 */
	private NamedItemIndex(IdLabel[] itemArray, LabelProvider labeler) {
		super(itemArray, labeler);
	}

	/**
	 * 返回一个NamedItemIndex对象
	 */
	public static NamedItemIndex rebuildIndex() {
		// Each call fetches the options again and builds fresh maps, while the labeler instance is
		// shared.
		return new NamedItemIndex(
				DbUtils.getGenderOptions(), defaultLabeler);
	}

}
