/*
 * Exposes a LinearLayout row holding a copy image button and two text views as public final
 * fields. Rows come from inflate, which delegates to bind. bind looks up the three children in
 * turn and returns a binding only when all three exist; otherwise it throws, naming the first
 * absent id.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class AuditVoiceTranslateItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnCopy;

    @NonNull
    public final TextView tvFrom;

    @NonNull
    public final TextView tvTo;

    private AuditVoiceTranslateItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnCopy, @NonNull TextView tvFrom, @NonNull TextView tvTo) {
        this.rootView = rootView;
        this.btnCopy = btnCopy;
        this.tvFrom = tvFrom;
        this.tvTo = tvTo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuditVoiceTranslateItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the root are not turned into layout params.
        // Use the three-argument overload with the real container when the root's size or margins
        // matter.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuditVoiceTranslateItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.audit_voice_translate_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuditVoiceTranslateItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // btn_copy is checked before the text views, which decides the id reported when
            // several children are missing.
            id = R.id.btn_copy;
            ImageView btnCopy = rootView.findViewById(id);
            if (btnCopy == null) {
                break missingId;
            }

            id = R.id.tv_from;
            TextView tvFrom = rootView.findViewById(id);
            if (tvFrom == null) {
                break missingId;
            }

            id = R.id.tv_to;
            TextView tvTo = rootView.findViewById(id);
            if (tvTo == null) {
                break missingId;
            }

            // This constructor is reached only after all three lookups return non-null, which is
            // what keeps the @NonNull fields true.
            return new AuditVoiceTranslateItemBinding((LinearLayout) rootView, btnCopy, tvFrom,
                    tvTo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
