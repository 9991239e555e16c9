package androidx.databinding;

/**
 * The component the data binding compiler generates for an app. This app declares no instance
 * binding adapters, so it has no methods; bindings receive it in their constructors only to pass it
 * on.
 */
public interface DataBindingComponent {
}
