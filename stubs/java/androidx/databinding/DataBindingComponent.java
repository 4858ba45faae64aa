/*
 * Stand-in for the data-binding runtime (not served here): the component handed to the binding
 * classes. The app declares no instance binding adapters, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
