/*
 * Looks up the brain-quiz screen's views once by id and keeps them as final fields, so
 * BrainQuestionActivity reaches them through its binding and never calls findViewById itself.
 */
package com.alvaza.chatroom.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.alvaza.chatroom.app.R;

/** Binding for layout activity_brain_question (hand-written). */
public final class ActivityBrainQuestionBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final View ivBack;
    @NonNull public final TextView tvStep;
    @NonNull public final TextView tvAnswer;
    @NonNull public final RecyclerView rvBrain;
    @NonNull public final View readyCover;
    @NonNull public final TextView tvReadyHint;
    @NonNull public final View btnStart;

    private ActivityBrainQuestionBinding(@NonNull View root) {
        // The cast requires the layout's root to be a FrameLayout. Any other root throws
        // ClassCastException here.
        rootView = (FrameLayout) root;
        // findViewById returns null for an id the layout lacks, despite the @NonNull marks, so
        // every id below must exist in activity_brain_question.
        ivBack = root.findViewById(R.id.iv_back);
        tvStep = root.findViewById(R.id.tv_step);
        tvAnswer = root.findViewById(R.id.tv_answer);
        rvBrain = root.findViewById(R.id.rv_brain);
        readyCover = root.findViewById(R.id.ready_cover);
        tvReadyHint = root.findViewById(R.id.tv_ready_hint);
        btnStart = root.findViewById(R.id.btn_start);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBrainQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated with no parent, so the caller has to attach the root itself, for
        // example through setContentView.
        return new ActivityBrainQuestionBinding(inflater.inflate(R.layout.activity_brain_question, null, false));
    }
}
