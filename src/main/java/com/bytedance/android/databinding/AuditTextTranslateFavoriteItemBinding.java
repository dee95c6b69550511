/*
 * Wraps a list row laid out in a LinearLayout with two image buttons and four text views, exposing
 * each as a public final field. inflate builds the row and delegates to bind, which resolves the
 * six children by id in a fixed order. bind either constructs the binding or throws, naming the
 * first child it could not find. Every field is set once in the private constructor, and only bind
 * calls that constructor, so a binding never holds a null view.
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

public final class AuditTextTranslateFavoriteItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnCopy;

    @NonNull
    public final ImageView btnFavorite;

    @NonNull
    public final TextView tvFrom;

    @NonNull
    public final TextView tvFromLang;

    @NonNull
    public final TextView tvTo;

    @NonNull
    public final TextView tvToLang;

    private AuditTextTranslateFavoriteItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnCopy, @NonNull ImageView btnFavorite, @NonNull TextView tvFrom,
            @NonNull TextView tvFromLang, @NonNull TextView tvTo, @NonNull TextView tvToLang) {
        this.rootView = rootView;
        this.btnCopy = btnCopy;
        this.btnFavorite = btnFavorite;
        this.tvFrom = tvFrom;
        this.tvFromLang = tvFromLang;
        this.tvTo = tvTo;
        this.tvToLang = tvToLang;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuditTextTranslateFavoriteItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuditTextTranslateFavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the root take layout params from it, while attachToRoot stays
        // false so the row is not added twice. When attachToParent is true, the parent must be
        // non-null or addView fails.
        View root = inflater.inflate(R.layout.audit_text_translate_favorite_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuditTextTranslateFavoriteItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in this order, so if both btn_copy and tv_to are missing, the exception
            // reports btn_copy because it is checked first.
            id = R.id.btn_copy;
            ImageView btnCopy = rootView.findViewById(id);
            if (btnCopy == null) {
                break missingId;
            }

            id = R.id.btn_favorite;
            ImageView btnFavorite = rootView.findViewById(id);
            if (btnFavorite == null) {
                break missingId;
            }

            id = R.id.tv_from;
            TextView tvFrom = rootView.findViewById(id);
            if (tvFrom == null) {
                break missingId;
            }

            id = R.id.tv_from_lang;
            TextView tvFromLang = rootView.findViewById(id);
            if (tvFromLang == null) {
                break missingId;
            }

            id = R.id.tv_to;
            TextView tvTo = rootView.findViewById(id);
            if (tvTo == null) {
                break missingId;
            }

            id = R.id.tv_to_lang;
            TextView tvToLang = rootView.findViewById(id);
            if (tvToLang == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; binding a view of another type fails here with
            // ClassCastException, after all six lookups have succeeded.
            return new AuditTextTranslateFavoriteItemBinding((LinearLayout) rootView, btnCopy,
                    btnFavorite, tvFrom, tvFromLang, tvTo, tvToLang);
        }
        // getResourceName turns the numeric id into its full resource name, of the form
        // package:id/entry, so the message names the layout entry instead of giving an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
