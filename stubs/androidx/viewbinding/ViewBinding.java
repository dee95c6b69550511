/*
 * Stand-in for androidx.viewbinding:viewbinding, which the registry does not serve: the one
 * interface that the generated-style *Binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
