package androidx.databinding

/**
 * The databinding compiler normally generates this; the layouts use no binding adapters, so it is
 * empty.
 */
interface DataBindingComponent
