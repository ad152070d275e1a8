package androidx.databinding;

/**
 * This project's replacement for the data-binding runtime (databinding-runtime is not served
 * here): the component handed to bindings. The app declares no instance binding adapters, so it
 * has no members.
 */
public interface DataBindingComponent {
}
