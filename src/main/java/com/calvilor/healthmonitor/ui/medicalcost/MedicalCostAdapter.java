/*
 * Renders the mixed list that the cost list fragment builds: cost rows, record header rows and
 * JsonBuilder items. Every field is filled through the owner's bindField helper, and category
 * labels come from the owner's category cache. The row type is chosen from each item's runtime
 * class, and three view types are declared so the list keeps a separate pool of recycled views for
 * each kind.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.widget.ItemAdapter;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class MedicalCostAdapter extends ItemAdapter {
		MedicalCostListFragment owner;

		public MedicalCostAdapter(MedicalCostListFragment owner,
				Context context, ArrayList items) {
			super(context, items);
			this.owner = owner;
		}

		@Override
		protected View createItemView() {
			View item = LayoutInflater.from(context).inflate(
					R.layout.medical_cost_list_item, null);
			return item;
		}

		@Override
		protected void bindItemView(int position, View view, Object item) {
			if (view != null && item != null) {
				// Cost rows show category, amount, creation date and comment, and only the comment
				// passes true as its first flag.
				if (item instanceof MedicalCost) {
					MedicalCost mc = (MedicalCost) item;
					owner.bindField(view, R.id.mclCategory,
							context.getString(R.string.label_category),
							owner.getCategoryCache().getLabel(mc.dataCategoryId),
							false, true, false, false, null);
					owner.bindField(view, R.id.mclCost,
							context.getString(R.string.label_cost),
							mc.costValue, false, true, false, false, null);
					owner.bindField(view, R.id.mclCreateDate,
							context.getString(R.string.label_create_date),
							Logger.formatDate(mc.createDate), false, true, false, false,
							null);
					owner.bindField(view, R.id.mclComment,
							context.getString(R.string.label_comment),
							mc.costComment, true, true, false, false, null);
				} else if (item instanceof MedicalRecord) {
					MedicalRecord mr = (MedicalRecord) item;
					// This sentinel name marks the synthetic header that the load task adds for
					// costs with no course. It gets an N/A user label and keeps the default text
					// colour.
					if ("none_for_rest".equals(mr.recordName)) {
						owner.bindField(view, R.id.mcrhUser, "N/A", null, false,
								true, false, false, null);
						// lastModify holds the group's formatted cost total, set by the load task,
						// not a modification time.
						owner.bindField(view,
								R.id.mcrhCost,
								context.getString(R.string.header_total_cost),
								mr.lastModify, false, true, false, false, null);
					} else {
						// Real record headers show the record name in the orange text colour, with
						// the same total field as the sentinel header.
						owner.bindField(view, R.id.mcrhUser,
								context.getString(R.string.label_user_name),
								mr.recordName, false, true, false, false, null);
						owner.setFieldTextColor(view, R.id.mcrhUser, context
								.getResources().getColor(R.color.orange_text_color));
						owner.bindField(view,
								R.id.mcrhCost,
								context.getString(R.string.header_total_cost),
								mr.lastModify, false, true, false, false, null);
					}
				}
			}
		}

		@Override
		protected View createFooterView() {
			View footer = LayoutInflater.from(context).inflate(
					R.layout.medical_cost_record_header, null);
			return footer;
		}

		@Override
		public int getItemViewType(int position) {
			Object item = getItem(position);
			if (item != null) {
				if (item instanceof JsonBuilder) {
					return 0;
				}
				if (item instanceof MedicalCost) {
					return 1;
				}
				return 2;
			}
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

	}
