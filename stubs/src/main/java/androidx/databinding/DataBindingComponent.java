// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served): the
// interface the generated component implements; the app generates none, so bindings get null.
package androidx.databinding;

public interface DataBindingComponent {
}
