/*
 * Binding for the sport record screen. inflate builds activity_sport_record without a parent, and
 * the constructor looks up the back icon and the list once. Callers then reach them as fields.
 */
package cm.largeboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cm.largeboard.R;

public final class ActivitySportRecordBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RecyclerView rl;

    private ActivitySportRecordBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The lookups search the whole inflated tree, so iv_back and rl must be ids in that
        // layout.
        this.ivBack = rootView.findViewById(R.id.iv_back);
        this.rl = rootView.findViewById(R.id.rl);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySportRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // With attach false, the caller decides where the root goes.
        return new ActivitySportRecordBinding(inflater.inflate(R.layout.activity_sport_record, null, false));
    }
}
