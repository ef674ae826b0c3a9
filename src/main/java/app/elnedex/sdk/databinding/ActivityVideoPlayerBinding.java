/*
 * Inflates or wraps the video player layout and holds typed references to its FrameLayout root and
 * its single VideoView. inflate builds the view tree and passes it to bind, which finds the child
 * and fails fast with a NullPointerException naming the missing id; callers then use
 * fullscreenContent and place getRoot() on screen.
 */
package app.elnedex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.elnedex.sdk.R;

public final class ActivityVideoPlayerBinding
		implements ViewBinding {
	private final FrameLayout rootView;

	public final VideoView fullscreenContent;

	private ActivityVideoPlayerBinding(FrameLayout rootView,
			VideoView fullscreenContent) {
		this.rootView = rootView;
		this.fullscreenContent = fullscreenContent;
	}

	@Override
	public FrameLayout getRoot() {
		return rootView;
	}

	public static ActivityVideoPlayerBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static ActivityVideoPlayerBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Passing parent with attachToRoot false lets the inflater size the root's layout params
		// from parent without adding it; attachment happens below only on request, so parent must
		// be non-null when attachToParent is true.
		final View root = inflater.inflate( R.layout.activity_video_player, parent, false);
		if ( attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ActivityVideoPlayerBinding bind(View rootView) {
		final String resourceName;
		int fullscreenContentId = R.id.fullscreen_content;
		final VideoView fullscreenContent = ViewBindings.findChildViewById(rootView,fullscreenContentId);
		if (fullscreenContent == null) {
			resourceName = rootView.getResources().getResourceName(fullscreenContentId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		// This cast throws ClassCastException unless the layout's root is a FrameLayout.
		return new ActivityVideoPlayerBinding((FrameLayout) rootView,fullscreenContent);
	}
}
