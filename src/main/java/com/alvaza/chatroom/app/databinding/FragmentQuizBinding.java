/*
 * Binds the quiz tab's four buttons by id. QuizFragment creates the binding through
 * initViewBinding and sets every click handler on these fields.
 */
package com.alvaza.chatroom.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.alvaza.chatroom.app.R;

/** Binding for layout fragment_quiz (hand-written). */
public final class FragmentQuizBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final View btnDayQuiz;
    @NonNull public final View btnBrainQuiz;
    @NonNull public final View btnSetting;
    @NonNull public final View btnFontSize;

    private FragmentQuizBinding(@NonNull View root) {
        // The root of fragment_quiz must be a LinearLayout, or the cast throws.
        rootView = (LinearLayout) root;
        // A missing id leaves its field null despite @NonNull, and the click setup in QuizFragment
        // would then throw.
        btnDayQuiz = root.findViewById(R.id.btn_day_quiz);
        btnBrainQuiz = root.findViewById(R.id.btn_brain_quiz);
        btnSetting = root.findViewById(R.id.btn_setting);
        btnFontSize = root.findViewById(R.id.btn_font_size);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQuizBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a container. The fragment base class is left to return the
        // root as its view.
        return new FragmentQuizBinding(inflater.inflate(R.layout.fragment_quiz, null, false));
    }
}
