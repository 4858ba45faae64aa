/*
 * Stand-in for the data-binding runtime (not served here): the base of the checked-in binding
 * classes. It finds the tagged views of a layout (root "layout/<name>_0", views "binding_<n>") and
 * runs the pending bindings on the main thread, once per batch of changes.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    /** Layouts included in a binding's layout; the app's layouts include none. */
    protected static class IncludedLayouts {
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /**
     * The views of a layout by their binding index: the root's tag "layout/<name>_<n>" and each
     * view's tag "binding_<n>" give its place in the array.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, boolean isRoot) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String name = (String) tag;
            int index = -1;
            if (isRoot && name.startsWith("layout")) {
                index = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
            } else if (name.startsWith("binding_")) {
                index = Integer.parseInt(name.substring("binding_".length()));
            }
            if (index >= 0 && bindings[index] == null) bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) mapBindings(group.getChildAt(i), bindings, false);
        }
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Schedules one pass of executeBindings on the main thread for all changes made until then. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        MAIN.post(mRebindRunnable);
    }

    /** Binds what changed now, on the calling (main) thread. */
    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    /** Observers of the bound properties: nothing in the app registers one, so there is no one to tell. */
    public void notifyPropertyChanged(int fieldId) {
    }
}
