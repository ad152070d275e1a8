/*
 * Resolves a layout resource ID to a binding object by testing it against five layout IDs in turn.
 * Each match builds a fresh binding over the caller's view and component, so repeated calls never
 * share an instance.
 */
package androidx.databinding;

import android.view.View;

import com.zenrania.changers.R;
import com.zenrania.changers.binding.DurationPickerBindingImpl;
import com.zenrania.changers.binding.FragmentMoreBindingImpl;
import com.zenrania.changers.binding.HomeActivityBindingImpl;
import com.zenrania.changers.binding.OptionItemBinding;
import com.zenrania.changers.binding.QrCodeToolbarBinding;

/**
 * The app's layout-to-binding map, as the data-binding compiler would generate it: used by this
 * project's replacement data-binding runtime (stubs/java/androidx/databinding). Layouts without a
 * binding implementation give null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only the int resource ID is compared, and the view itself is not inspected, so a view
        // from another layout still gets this binding class.
        if (layoutId == R.layout.duration_picker_dialog) {
            return new DurationPickerBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_more) {
            return new FragmentMoreBindingImpl(component, view);
        } else if (layoutId == R.layout.home_activity) {
            return new HomeActivityBindingImpl(component, view);
        } else if (layoutId == R.layout.layout_settings_option_with_image) {
            return new OptionItemBinding(component, view);
        } else if (layoutId == R.layout.toolbar_home) {
            return new QrCodeToolbarBinding(component, view);
        }
        return null;
    }
}
