/*
 * Contract for a toolbar's data source: it supplies action entries and reacts when one is
 * selected.
 */
package com.calvilor.healthmonitor.ui.frame;

import com.calvilor.healthmonitor.utils.JsonBuilder;

/**
 * 工具栏的信息提供者接口，例如Activities，Fragments
 * 
 */
public interface ActionProvider
{
	public JsonBuilder getActions();

	/**
	 * 对信息列表做出action动作(如点击)
	 * 
	 * @param actionId
	 */
	public void selectAction(int actionId);
}
