/*
 * Gives the topic search screen typed access to its views, all resolved once when the binding is
 * built. inflate creates activity_topic_name without a parent and casts its root to LinearLayout.
 * The constructor then finds every view by id in one pass over that tree. The fields are final, so
 * a binding always refers to the views of the tree it was made from; a new tree needs a new
 * inflate.
 */
package com.bramerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;

/** Binding of layout activity_topic_name: search box, tip, results and recommended topics. */
public final class ActivityTopicNameBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageView imageBack;
    @NonNull public final ViewGroup searchBoxLy;
    @NonNull public final EditText searchTextInputEdt;
    @NonNull public final TextView topicSearchCancelTv;
    @NonNull public final ImageView searchTextClearIv;
    @NonNull public final TextView searchTipTextTv;
    @NonNull public final View searchTipLy;
    @NonNull public final RecyclerView topicSearchResultRv;
    @NonNull public final RecyclerView topicRecommendTagFlow;
    @NonNull public final View topicRecommendLy;
    @NonNull public final View relativeLayout;
    @NonNull public final View searchResultSplitLine;

    /**
     * Each findViewById searches the whole subtree under root, so the ids may sit at any depth of
     * the layout.
     */
    private ActivityTopicNameBinding(@NonNull LinearLayout root) {
        rootView = root;
        imageBack = root.findViewById(R.id.imageBack);
        searchBoxLy = root.findViewById(R.id.search_box_ly);
        searchTextInputEdt = root.findViewById(R.id.search_text_input_edt);
        topicSearchCancelTv = root.findViewById(R.id.topic_search_cancel_tv);
        searchTextClearIv = root.findViewById(R.id.search_text_clear_iv);
        searchTipTextTv = root.findViewById(R.id.search_tip_text_tv);
        searchTipLy = root.findViewById(R.id.search_tip_ly);
        topicSearchResultRv = root.findViewById(R.id.topic_search_result_rv);
        topicRecommendTagFlow = root.findViewById(R.id.topic_recommend_tag_flow);
        topicRecommendLy = root.findViewById(R.id.topic_recommend_ly);
        relativeLayout = root.findViewById(R.id.relativeLayout);
        searchResultSplitLine = root.findViewById(R.id.search_result_split_line);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTopicNameBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast holds only while the layout's top element is a LinearLayout. With a null parent
        // the root's own XML layout parameters are dropped, so the view that hosts it supplies
        // them.
        return new ActivityTopicNameBinding((LinearLayout) inflater.inflate(R.layout.activity_topic_name, null, false));
    }
}
