/*
 * Binding for one video list page. inflate builds fragment_video_list without a parent, and the
 * constructor looks up the guide text and the video list once. The fragment then reaches them as
 * fields.
 */
package cm.largeboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cm.largeboard.R;

public final class FragmentVideoListBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvGuide;
    @NonNull
    public final RecyclerView rvVideos;

    private FragmentVideoListBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Both ids must exist in fragment_video_list for the lookups to find them.
        this.tvGuide = rootView.findViewById(R.id.tv_guide);
        this.rvVideos = rootView.findViewById(R.id.rv_videos);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoListBinding inflate(@NonNull LayoutInflater inflater) {
        return new FragmentVideoListBinding(inflater.inflate(R.layout.fragment_video_list, null, false));
    }
}
