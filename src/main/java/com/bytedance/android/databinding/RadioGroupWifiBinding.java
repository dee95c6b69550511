/*
 * Wraps a FrameLayout that contains a RadioGroup and five RadioButtons, exposing each as a public
 * final field. inflate builds the tree from its layout and calls bind. bind checks the group first
 * and then the five buttons in a fixed order, returning a binding only when all six are found and
 * otherwise throwing with the resource name of the first missing one. The binding holds no checked
 * state; callers read or set that through radioGroup or the buttons.
 */
package com.bytedance.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.R;

public final class RadioGroupWifiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The buttons are bound as separate fields found by findViewById, which searches the whole
     * tree under the root, so bind does not require them to be direct children of the group.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioButton rbAssistant;

    @NonNull
    public final RadioButton rbConnect;

    @NonNull
    public final RadioButton rbMy;

    @NonNull
    public final RadioButton rbNotAudit;

    @NonNull
    public final RadioButton rbTool;

    private RadioGroupWifiBinding(@NonNull FrameLayout rootView, @NonNull RadioGroup radioGroup,
            @NonNull RadioButton rbAssistant, @NonNull RadioButton rbConnect,
            @NonNull RadioButton rbMy, @NonNull RadioButton rbNotAudit,
            @NonNull RadioButton rbTool) {
        this.rootView = rootView;
        this.radioGroup = radioGroup;
        this.rbAssistant = rbAssistant;
        this.rbConnect = rbConnect;
        this.rbMy = rbMy;
        this.rbNotAudit = rbNotAudit;
        this.rbTool = rbTool;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RadioGroupWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RadioGroupWifiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the inflater returns the FrameLayout itself, which bind
        // then casts.
        View root = inflater.inflate(R.layout.radio_group_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RadioGroupWifiBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The group is checked before any button, so a layout without it reports radioGroup
            // even if buttons are missing too.
            id = R.id.radioGroup;
            RadioGroup radioGroup = rootView.findViewById(id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.rb_assistant;
            RadioButton rbAssistant = rootView.findViewById(id);
            if (rbAssistant == null) {
                break missingId;
            }

            id = R.id.rb_connect;
            RadioButton rbConnect = rootView.findViewById(id);
            if (rbConnect == null) {
                break missingId;
            }

            id = R.id.rb_my;
            RadioButton rbMy = rootView.findViewById(id);
            if (rbMy == null) {
                break missingId;
            }

            id = R.id.rb_not_audit;
            RadioButton rbNotAudit = rootView.findViewById(id);
            if (rbNotAudit == null) {
                break missingId;
            }

            id = R.id.rb_tool;
            RadioButton rbTool = rootView.findViewById(id);
            if (rbTool == null) {
                break missingId;
            }

            // The cast to FrameLayout is the last check; a root of any other type throws
            // ClassCastException here.
            return new RadioGroupWifiBinding((FrameLayout) rootView, radioGroup, rbAssistant,
                    rbConnect, rbMy, rbNotAudit, rbTool);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
