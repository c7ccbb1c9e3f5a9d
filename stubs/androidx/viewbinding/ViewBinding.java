// Stand-in for androidx.databinding:viewbinding, which the registry here does not serve:
// the interface that the generated bindings in com.zennetec.jysbzip.databinding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
