/*
 * Binds a NestedScrollView screen holding a button-like text view, a RecyclerView of dates and a
 * text view for the current date. inflate creates the view tree and delegates to bind. bind
 * resolves the three children in order and returns a binding only if all three are present.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class FragmentHomeToolBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Its id is btnPunch in camel case, unlike the snake_case ids of the other children. bind
     * looks it up as R.id.btnPunch, so renaming the id in the layout must be matched there.
     */
    @NonNull
    public final TextView btnPunch;

    @NonNull
    public final RecyclerView rvDates;

    @NonNull
    public final TextView tvCurDate;

    private FragmentHomeToolBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnPunch,
            @NonNull RecyclerView rvDates, @NonNull TextView tvCurDate) {
        this.rootView = rootView;
        this.btnPunch = btnPunch;
        this.rvDates = rvDates;
        this.tvCurDate = tvCurDate;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeToolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeToolBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, a null parent causes a NullPointerException at addView;
        // when it is false, parent may be null.
        View root = inflater.inflate(R.layout.fragment_home_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeToolBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btnPunch;
            TextView btnPunch = rootView.findViewById(id);
            if (btnPunch == null) {
                break missingId;
            }

            id = R.id.rv_dates;
            RecyclerView rvDates = rootView.findViewById(id);
            if (rvDates == null) {
                break missingId;
            }

            id = R.id.tv_cur_date;
            TextView tvCurDate = rootView.findViewById(id);
            if (tvCurDate == null) {
                break missingId;
            }

            // Constructed only after btnPunch, rv_dates and tv_cur_date all resolve, so the three
            // public fields are never null.
            return new FragmentHomeToolBinding((NestedScrollView) rootView, btnPunch, rvDates,
                    tvCurDate);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
