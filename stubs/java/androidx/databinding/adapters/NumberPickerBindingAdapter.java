package androidx.databinding.adapters;

import android.widget.NumberPicker;

import androidx.databinding.InverseBindingListener;

/**
 * This project's replacement for the data-binding runtime's adapters (databinding-adapters is not
 * served here): android:value of a NumberPicker, both ways.
 */
public class NumberPickerBindingAdapter {
    public static void setValue(NumberPicker view, int value) {
        if (view.getValue() != value) {
            view.setValue(value);
        }
    }

    /** Reports value changes to listener and, for two-way binding, to attrChange. */
    public static void setListeners(NumberPicker view, final OnValueChange listener,
            final InverseBindingListener attrChange) {
        if (listener == null && attrChange == null) {
            view.setOnValueChangedListener(null);
            return;
        }
        view.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.onValueChange(picker, oldVal, newVal);
            }
            if (attrChange != null) {
                attrChange.onChange();
            }
        });
    }

    public interface OnValueChange {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }
}
