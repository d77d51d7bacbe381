/*
 * Binds the picture detail layout. inflate builds it without a parent and casts the root to
 * FrameLayout, so the layout's root element must be a FrameLayout or inflate fails with a
 * ClassCastException. The constructor then finds each view once and keeps it in a final field.
 */
package com.bramerel.app.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bramerel.app.R;

/** Binding of layout activity_pic_detail. */
public final class ActivityPicDetailBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final ImageView imageBack;
    @NonNull public final TextView textTitle;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final LottieAnimationView lottieView;

    private ActivityPicDetailBinding(@NonNull FrameLayout root) {
        rootView = root;
        imageBack = root.findViewById(R.id.imageBack);
        textTitle = root.findViewById(R.id.textTitle);
        recyclerView = root.findViewById(R.id.recyclerView);
        lottieView = root.findViewById(R.id.lottieView);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPicDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityPicDetailBinding((FrameLayout) inflater.inflate(R.layout.activity_pic_detail, null, false));
    }
}
