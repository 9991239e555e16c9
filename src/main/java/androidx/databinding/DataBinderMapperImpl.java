package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name. It merges the app's own mapper, which in turn
 * collects the base adapters' mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new za.co.callevik.cytetec.DataBinderMapperImpl());
    }
}
