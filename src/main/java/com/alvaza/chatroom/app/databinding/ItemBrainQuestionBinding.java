/*
 * Binds one option cell of the brain-quiz grid, meaning its option text and error hint, and is
 * built once per cell by the grid's adapter.
 */
package com.alvaza.chatroom.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.alvaza.chatroom.app.R;

/** Binding for layout item_brain_question (hand-written). */
public final class ItemBrainQuestionBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final TextView tvOption;
    @NonNull public final View ivErrHint;

    private ItemBrainQuestionBinding(@NonNull View root) {
        // The root of item_brain_question must be a FrameLayout, or this cast throws.
        rootView = (FrameLayout) root;
        tvOption = root.findViewById(R.id.tv_option);
        ivErrHint = root.findViewById(R.id.iv_err_hint);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBrainQuestionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the RecyclerView as parent with attachToParent false gives the cell layout
        // params from the parent and leaves attaching to the RecyclerView.
        return new ItemBrainQuestionBinding(inflater.inflate(R.layout.item_brain_question, parent, attachToParent));
    }
}
