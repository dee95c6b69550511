/*
 * Gives typed access to a LinearLayout row with two text views, one for each side of a
 * translation. inflate builds the row from its layout and passes it to bind, which finds both text
 * views by id and only then creates the binding. A missing view ends in a NullPointerException
 * that names its resource.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditTextTranslateRecordItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvFrom;

    @NonNull
    public final TextView tvTo;

    private AuditTextTranslateRecordItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvFrom, @NonNull TextView tvTo) {
        this.rootView = rootView;
        this.tvFrom = tvFrom;
        this.tvTo = tvTo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuditTextTranslateRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuditTextTranslateRecordItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the row itself; the manual addView means the root passed to
        // bind is the inflated row, not the parent, which is what the LinearLayout cast in bind
        // expects.
        View root = inflater.inflate(R.layout.audit_text_translate_record_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuditTextTranslateRecordItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.tv_from;
            TextView tvFrom = rootView.findViewById(id);
            if (tvFrom == null) {
                break missingId;
            }

            // tv_to is checked only after tv_from is found, so when both are absent the message
            // names tv_from.
            id = R.id.tv_to;
            TextView tvTo = rootView.findViewById(id);
            if (tvTo == null) {
                break missingId;
            }

            // findViewById also matches the root itself, so a root carrying one of these ids would
            // be returned as that child.
            return new AuditTextTranslateRecordItemBinding((LinearLayout) rootView, tvFrom, tvTo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
