/*
 * Stand-in for the data-binding runtime (not served here): inflates a data-bound layout and binds
 * it through the merged DataBinderMapperImpl.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) root = parent.getChildAt(parent.getChildCount() - 1);
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }
}
