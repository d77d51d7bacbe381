// Stand-in for androidx.databinding:databinding-runtime's ViewDataBinding (its AAR is not served):
// holds the root, runs a binding's executeBindings now or on the next main-loop turn, and makes
// bindings through DataBindingUtil.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;
    private boolean mPendingRebind;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }

    /** Copies the variables into the views. */
    protected abstract void executeBindings();

    public void executePendingBindings() {
        mPendingRebind = false;
        executeBindings();
    }

    /** Binds again on the next turn of the main loop. */
    protected void requestRebind() {
        if (!mPendingRebind) {
            mPendingRebind = true;
            // Posted to the root view's queue, whereas the library waits for the next frame
            // through Choreographer and skips rebinding while its lifecycle owner is not started.
            mRoot.post(() -> {
                if (mPendingRebind) executePendingBindings();
            });
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(view, layoutId, bindingComponent);
    }
}
