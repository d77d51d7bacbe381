/*
 * Binds one row of the daily-quiz answer list: the row's container, a hint image and the option
 * text. The question screen's adapter builds one per row.
 */
package com.alvaza.chatroom.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.alvaza.chatroom.app.R;

/** Binding for layout item_requestion (hand-written). */
public final class ItemRequestionBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final ConstraintLayout itemRoot;
    @NonNull public final AppCompatImageView ivHint;
    @NonNull public final TextView tvQuestionTitle;

    private ItemRequestionBinding(@NonNull View root) {
        // The root of item_requestion must be a ConstraintLayout, or the cast throws.
        rootView = (ConstraintLayout) root;
        // findViewById checks the view itself first, so if the root carries id item_root this
        // field is the root. Otherwise it is a child.
        itemRoot = root.findViewById(R.id.item_root);
        ivHint = root.findViewById(R.id.iv_hint);
        tvQuestionTitle = root.findViewById(R.id.tv_question_title);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRequestionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Rows should pass their RecyclerView with attachToParent false, so the parent sizes them
        // and the RecyclerView attaches them itself.
        return new ItemRequestionBinding(inflater.inflate(R.layout.item_requestion, parent, attachToParent));
    }
}
