/*
 * Binds the round-finished dialog's result text and its next and exit buttons by id, so the dialog
 * can fill in the result and wire up both choices.
 */
package com.alvaza.chatroom.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.alvaza.chatroom.app.R;

/** Binding for layout dialog_question_finish (hand-written). */
public final class DialogQuestionFinishBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView answerResult;
    @NonNull public final View nextButton;
    @NonNull public final View exitButton;

    private DialogQuestionFinishBinding(@NonNull View root) {
        // The root of dialog_question_finish must be a LinearLayout, or this cast throws.
        rootView = (LinearLayout) root;
        answerResult = root.findViewById(R.id.answer_result);
        nextButton = root.findViewById(R.id.next_button);
        exitButton = root.findViewById(R.id.exit_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogQuestionFinishBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated with no parent. Its root becomes the dialog's content.
        return new DialogQuestionFinishBinding(inflater.inflate(R.layout.dialog_question_finish, null, false));
    }
}
