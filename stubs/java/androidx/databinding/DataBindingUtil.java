// Stand-in for androidx.databinding:databinding-runtime's DataBindingUtil (its AAR is not served):
// inflates a layout and hands the root to the app's DataBinderMapperImpl, which knows the layout's
// binding class.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class DataBindingUtil {
    private static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

    @Nullable
    public static Object getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, @Nullable ViewGroup parent,
            boolean attachToParent, @Nullable Object bindingComponent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        // Only the parent's last child is bound; the library binds every child the inflation
        // added.
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root, layoutId, bindingComponent);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId, @Nullable Object bindingComponent) {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
