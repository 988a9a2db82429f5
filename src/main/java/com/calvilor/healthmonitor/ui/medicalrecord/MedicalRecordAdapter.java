/*
 * Feeds medical records into the fragment's list. Each row is inflated from
 * medical_record_list_item or reused, then filled through the fragment's bindField and styling
 * helpers with the name, gender label, age text, a fixed caption and the comment. The row's tag is
 * set to its record, which MedicalRecordItemClickListener later reads to open the editor. The
 * fragment builds a new adapter over a fresh query result on each reload.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

class MedicalRecordAdapter extends BaseAdapter {

    final MedicalRecordFragment fragment;

    private Context context;
    /**
     * Raw list of MedicalRecord objects; it may be null, in which case the adapter reports zero
     * rows and null items.
     */
    private ArrayList records;

    public MedicalRecordAdapter(final MedicalRecordFragment fragment, Context context, ArrayList records) {
        super();

        this.fragment = fragment;
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records != null ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay attached to a record across
        // reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;

        if (result == null) {
            // A row is inflated, without a parent, only when the list has no recycled view to hand
            // back.
            result = LayoutInflater.from(context).inflate(R.layout.medical_record_list_item, null);
        }

        MedicalRecord record = null;
        if (records != null) {
            record = (MedicalRecord) records.get(position);
        }

        if (record != null) {
            String userName = record.recordName;
            fragment.bindField(result, R.id.mrlUser, null, userName, false, true, false, false, null);
            fragment.setFieldTextColor(result, R.id.mrlUser, context.getResources().getColor(R.color.orange_text_color));

            String gender = record.recordGender;
            fragment.bindField(result, R.id.mrlGender, null,
                    fragment.getGenderHelper().getLabel(gender), false, true, false, false, null);

            String birthDate = Logger.getAgeFromBirthday(context, record.birthDate);
            fragment.bindField(result, R.id.mrlBirthDate, null, birthDate, false, true, false, false, null);
            fragment.bindField(result, R.id.mrlCommentLabel, context.getString(R.string.label_basic_situation),
                    null, true, true, false, false, null);

            String comment = record.recordComment;
            fragment.bindField(result, R.id.mrlCommentValue, null, comment, true, true, false, false, null);

            int numberLines = fragment.getResources().getInteger(R.integer.multi_line_mid_number);
            fragment.setFieldMaxLines(result, R.id.mrlCommentValue, numberLines);
        }

        // Tagging even a null record keeps a recycled row from carrying a stale record into the
        // item click handler.
        result.setTag(record);
        return result;
    }
}
