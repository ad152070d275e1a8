package androidx.databinding;

/**
 * This project's replacement for the data-binding runtime (databinding-runtime is not served
 * here): a boolean that notifies its callbacks when set changes it.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
