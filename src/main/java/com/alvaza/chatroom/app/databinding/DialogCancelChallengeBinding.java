/*
 * Binds the cancel-challenge dialog's title and its two buttons by id, so the dialog's code can
 * set the text and click handlers without any lookups.
 */
package com.alvaza.chatroom.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.alvaza.chatroom.app.R;

/** Binding for layout dialog_cancel_challenge (hand-written). */
public final class DialogCancelChallengeBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView tvTitle;
    @NonNull public final View btnConfirm;
    @NonNull public final View btnCancel;

    private DialogCancelChallengeBinding(@NonNull View root) {
        // The root of dialog_cancel_challenge must be a LinearLayout, or this cast throws.
        rootView = (LinearLayout) root;
        tvTitle = root.findViewById(R.id.tv_title);
        btnConfirm = root.findViewById(R.id.btn_confirm);
        btnCancel = root.findViewById(R.id.btn_cancel);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCancelChallengeBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent. The dialog that uses it sets the root as its
        // content.
        return new DialogCancelChallengeBinding(inflater.inflate(R.layout.dialog_cancel_challenge, null, false));
    }
}
