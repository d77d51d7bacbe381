/*
 * Finds the daily-quiz screen's views by id once, including the countdown view and the question
 * list, and exposes them as fields. The activity then reads them from its binding and never looks
 * them up itself.
 */
package com.alvaza.chatroom.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.alvaza.chatroom.app.view.CountDownView;
import com.alvaza.chatroom.app.R;

/** Binding for layout activity_question_day (hand-written). */
public final class ActivityQuestionDayBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final View ivBack;
    @NonNull public final CountDownView countDownView;
    @NonNull public final View countDownBg;
    @NonNull public final RecyclerView rvQuestionAnswer;
    @NonNull public final TextView tvQuestionNum;
    @NonNull public final TextView tvQuestionTitle;
    @NonNull public final TextView currentIndex;
    @NonNull public final TextView correctAnswerNumber;

    private ActivityQuestionDayBinding(@NonNull View root) {
        // The cast requires the root of activity_question_day to be a LinearLayout, or a
        // ClassCastException is thrown.
        rootView = (LinearLayout) root;
        // A missing id leaves its field null despite @NonNull, so the layout must define all eight
        // ids.
        ivBack = root.findViewById(R.id.iv_back);
        // The generic findViewById casts on assignment, so count_down_view must be a
        // CountDownView.
        countDownView = root.findViewById(R.id.count_down_view);
        countDownBg = root.findViewById(R.id.count_down_bg);
        rvQuestionAnswer = root.findViewById(R.id.rv_question_answer);
        tvQuestionNum = root.findViewById(R.id.tv_question_num);
        tvQuestionTitle = root.findViewById(R.id.tv_question_title);
        currentIndex = root.findViewById(R.id.current_index);
        correctAnswerNumber = root.findViewById(R.id.correct_answer_number);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQuestionDayBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent, so the caller attaches the returned root.
        return new ActivityQuestionDayBinding(inflater.inflate(R.layout.activity_question_day, null, false));
    }
}
