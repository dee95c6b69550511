/*
 * Binds a scrollable screen whose root is a NestedScrollView containing an empty-state
 * LinearLayout and a RecyclerView of favorites. Both inflate overloads lead into bind, which finds
 * the two children by id, in that order. It constructs the binding or throws, naming the missing
 * child. The binding keeps no state beyond these three view references.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class FragmentHomeAssistantBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final RecyclerView rvFavorites;

    private FragmentHomeAssistantBinding(@NonNull NestedScrollView rootView,
            @NonNull LinearLayout emptyLayout, @NonNull RecyclerView rvFavorites) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.rvFavorites = rvFavorites;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeAssistantBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeAssistantBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the NestedScrollView itself. With true, the
        // inflater would return the parent, and bind's cast would receive the wrong view.
        View root = inflater.inflate(R.layout.fragment_home_assistant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeAssistantBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.empty_layout;
            LinearLayout emptyLayout = rootView.findViewById(id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.rv_favorites;
            RecyclerView rvFavorites = rootView.findViewById(id);
            if (rvFavorites == null) {
                break missingId;
            }

            // A root that is not a NestedScrollView throws ClassCastException here, even though
            // both child lookups passed.
            return new FragmentHomeAssistantBinding((NestedScrollView) rootView, emptyLayout,
                    rvFavorites);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
