package androidx.databinding;

import android.view.View;

/**
 * This project's replacement for the data-binding runtime (databinding-runtime is not served
 * here): makes the binding class of a layout for its inflated root view. The app's own map is
 * androidx.databinding.DataBinderMapperImpl, written where the data-binding compiler would put it.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);
}
