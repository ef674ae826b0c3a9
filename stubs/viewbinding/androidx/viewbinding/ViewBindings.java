// Stand-in for AndroidX's viewbinding library (androidx.databinding:viewbinding), which no registry
// here serves: the lookup that the committed bindings call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
	private ViewBindings() {}

	/** Searches the root's descendants, never the root itself; null when the root has no children. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findChildViewById(View rootView, int id) {
		if (!(rootView instanceof ViewGroup)) {
			return null;
		}
		ViewGroup group = (ViewGroup) rootView;
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i).findViewById(id);
			if (view != null) {
				return (T) view;
			}
		}
		return null;
	}
}
