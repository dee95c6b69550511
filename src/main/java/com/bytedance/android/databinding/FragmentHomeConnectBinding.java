/*
 * Gives typed access to a NestedScrollView screen with four shortcut text views, an empty-state
 * text view and a RecyclerView for history. Callers inflate it from its layout or bind an existing
 * view. Either way, bind performs six id lookups in a fixed order and stops at the first one that
 * returns null, reporting it by resource name. Otherwise it hands all six views to the private
 * constructor.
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

public final class FragmentHomeConnectBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Here empty_layout is a TextView, while the assistant screen binds the same id as a
     * LinearLayout. The id is shared, but the view class differs from layout to layout.
     */
    @NonNull
    public final TextView emptyLayout;

    @NonNull
    public final TextView goConvoTranslate;

    @NonNull
    public final TextView goLivePicTranslate;

    @NonNull
    public final TextView goPicTranslate;

    @NonNull
    public final TextView goVoiceTranslate;

    @NonNull
    public final RecyclerView rvHistory;

    private FragmentHomeConnectBinding(@NonNull NestedScrollView rootView,
            @NonNull TextView emptyLayout, @NonNull TextView goConvoTranslate,
            @NonNull TextView goLivePicTranslate, @NonNull TextView goPicTranslate,
            @NonNull TextView goVoiceTranslate, @NonNull RecyclerView rvHistory) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.goConvoTranslate = goConvoTranslate;
        this.goLivePicTranslate = goLivePicTranslate;
        this.goPicTranslate = goPicTranslate;
        this.goVoiceTranslate = goVoiceTranslate;
        this.rvHistory = rvHistory;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeConnectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params and attachment is done explicitly
        // afterwards, so the view given to bind is always the inflated NestedScrollView.
        View root = inflater.inflate(R.layout.fragment_home_connect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeConnectBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Order matters only for error reporting: if go_pic_translate and rv_history are both
            // absent, the message names go_pic_translate because it is reached first.
            id = R.id.empty_layout;
            TextView emptyLayout = rootView.findViewById(id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.go_convo_translate;
            TextView goConvoTranslate = rootView.findViewById(id);
            if (goConvoTranslate == null) {
                break missingId;
            }

            id = R.id.go_live_pic_translate;
            TextView goLivePicTranslate = rootView.findViewById(id);
            if (goLivePicTranslate == null) {
                break missingId;
            }

            id = R.id.go_pic_translate;
            TextView goPicTranslate = rootView.findViewById(id);
            if (goPicTranslate == null) {
                break missingId;
            }

            id = R.id.go_voice_translate;
            TextView goVoiceTranslate = rootView.findViewById(id);
            if (goVoiceTranslate == null) {
                break missingId;
            }

            id = R.id.rv_history;
            RecyclerView rvHistory = rootView.findViewById(id);
            if (rvHistory == null) {
                break missingId;
            }

            return new FragmentHomeConnectBinding((NestedScrollView) rootView, emptyLayout,
                    goConvoTranslate, goLivePicTranslate, goPicTranslate, goVoiceTranslate,
                    rvHistory);
        }
        // This is reached only through a break, with id still holding the id of the failed lookup;
        // getResources on the root resolves it to a name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
