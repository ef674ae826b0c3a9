/*
 * Wraps the bottom-sheet message layout, whose root is a CoordinatorLayout. inflate creates the
 * tree, and bind resolves the drag handle, send button, message and email inputs with their
 * layouts, titles and video preview into public final fields. Unlike the dialog binding, it has no
 * close button, and bottomSheetLayout is not looked up by id but is the root itself, so
 * bottomSheetLayout and getRoot() return the same object. bind throws NullPointerException naming
 * the first missing view, so a returned binding always has every field set.
 */
package app.elnedex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.elnedex.sdk.R;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentMessageModalBinding
		implements ViewBinding {
	private final CoordinatorLayout rootView;

	public final BottomSheetDragHandleView bottomSheetDragHandler;

	/**
	 * The same object as rootView; bind takes it from a cast of the root and never from an id
	 * lookup.
	 */
	public final CoordinatorLayout bottomSheetLayout;

	public final Button btnSend;

	public final TextInputEditText editTextMessage;

	public final TextInputLayout editTextMessageLayout;

	public final TextInputEditText editTextUserEmail;

	public final TextInputLayout editTextUserEmailLayout;

	public final TextView textViewSubTitle;

	public final TextView textViewTitle;

	public final ImageView videoPreviewImage;

	public final CardView videoPreviewWrap;

	/**
	 * Called only from bind, with rootView and bottomSheetLayout both receiving the same
	 * reference.
	 */
	private FragmentMessageModalBinding(CoordinatorLayout rootView,
			BottomSheetDragHandleView bottomSheetDragHandler,
			CoordinatorLayout bottomSheetLayout, Button btnSend,
			TextInputEditText editTextMessage, TextInputLayout editTextMessageLayout,
			TextInputEditText editTextUserEmail,
			TextInputLayout editTextUserEmailLayout, TextView textViewSubTitle,
			TextView textViewTitle, ImageView videoPreviewImage,
			CardView videoPreviewWrap) {
		this.rootView = rootView;
		this.bottomSheetDragHandler = bottomSheetDragHandler;
		this.bottomSheetLayout = bottomSheetLayout;
		this.btnSend = btnSend;
		this.editTextMessage = editTextMessage;
		this.editTextMessageLayout = editTextMessageLayout;
		this.editTextUserEmail = editTextUserEmail;
		this.editTextUserEmailLayout = editTextUserEmailLayout;
		this.textViewSubTitle = textViewSubTitle;
		this.textViewTitle = textViewTitle;
		this.videoPreviewImage = videoPreviewImage;
		this.videoPreviewWrap = videoPreviewWrap;
	}

	@Override
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	public static FragmentMessageModalBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static FragmentMessageModalBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Passing parent while attachToRoot is false lets the inflater derive the root's layout
		// params from parent without adding it; adding is left to the check below.
		final View root = inflater.inflate( R.layout.fragment_message_modal, parent, false);
		// When this is true, parent must not be null, since addView is called on it; the
		// one-argument overload passes null and false.
		if ( attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static FragmentMessageModalBinding bind(View rootView) {
		// Looks up every required child view; the first missing one is reported by its resource name.
		int id;
		final String resourceName;
		// Every failed lookup sets id and then breaks, which leaves id definitely assigned after
		// the block. Full success returns from inside the block, so control reaches the throw only
		// after a break.
		missingId: {
			// The drag handle is checked before the root cast that follows. If the root is of the
			// wrong type and has no drag handle, the result is a NullPointerException naming the
			// handle; if the handle is present, the cast throws ClassCastException instead.
			int bottomSheetDragHandlerId = R.id.bottomSheetDragHandler;
			final BottomSheetDragHandleView bottomSheetDragHandler = ViewBindings.findChildViewById(rootView,bottomSheetDragHandlerId);
			if (bottomSheetDragHandler == null) {
				id = bottomSheetDragHandlerId;
				break missingId;
			}
			// The bottom sheet layout is the root view itself.
			final CoordinatorLayout bottomSheetLayout = (CoordinatorLayout)rootView;
			// From here the lookups run in constructor order. When several views are missing, only
			// the first one in this order is reported; for example, a layout lacking both btnSend
			// and videoPreviewImage reports btnSend.
			int btnSendId = R.id.btnSend;
			final Button btnSend = ViewBindings.findChildViewById(rootView,btnSendId);
			if (btnSend == null) {
				id = btnSendId;
				break missingId;
			}
			int editTextMessageId = R.id.editTextMessage;
			final TextInputEditText editTextMessage = ViewBindings.findChildViewById(rootView,editTextMessageId);
			if (editTextMessage == null) {
				id = editTextMessageId;
				break missingId;
			}
			int editTextMessageLayoutId = R.id.editTextMessageLayout;
			final TextInputLayout editTextMessageLayout = ViewBindings.findChildViewById(rootView,editTextMessageLayoutId);
			if (editTextMessageLayout == null) {
				id = editTextMessageLayoutId;
				break missingId;
			}
			int editTextUserEmailId = R.id.editTextUserEmail;
			final TextInputEditText editTextUserEmail = ViewBindings.findChildViewById(rootView,editTextUserEmailId);
			if (editTextUserEmail == null) {
				id = editTextUserEmailId;
				break missingId;
			}
			int editTextUserEmailLayoutId = R.id.editTextUserEmailLayout;
			final TextInputLayout editTextUserEmailLayout = ViewBindings.findChildViewById(rootView,editTextUserEmailLayoutId);
			if (editTextUserEmailLayout == null) {
				id = editTextUserEmailLayoutId;
				break missingId;
			}
			int textViewSubTitleId = R.id.textViewSubTitle;
			final TextView textViewSubTitle = ViewBindings.findChildViewById(rootView,textViewSubTitleId);
			if (textViewSubTitle == null) {
				id = textViewSubTitleId;
				break missingId;
			}
			int textViewTitleId = R.id.textViewTitle;
			final TextView textViewTitle = ViewBindings.findChildViewById(rootView,textViewTitleId);
			if (textViewTitle == null) {
				id = textViewTitleId;
				break missingId;
			}
			int videoPreviewImageId = R.id.videoPreviewImage;
			final ImageView videoPreviewImage = ViewBindings.findChildViewById(rootView,videoPreviewImageId);
			if (videoPreviewImage == null) {
				id = videoPreviewImageId;
				break missingId;
			}
			int videoPreviewWrapId = R.id.videoPreviewWrap;
			final CardView videoPreviewWrap = ViewBindings.findChildViewById(rootView,videoPreviewWrapId);
			if (videoPreviewWrap == null) {
				id = videoPreviewWrapId;
				break missingId;
			}
			// The root is cast a second time here, but the earlier cast has already proved its
			// type, so this cast cannot fail.
			return new FragmentMessageModalBinding((CoordinatorLayout) rootView,bottomSheetDragHandler,bottomSheetLayout,btnSend,editTextMessage,editTextMessageLayout,editTextUserEmail,editTextUserEmailLayout,textViewSubTitle,textViewTitle,videoPreviewImage,videoPreviewWrap);
		}
		// id holds the view reached at the break, for example videoPreviewWrap when every earlier
		// lookup succeeded. Its resource name goes into the message.
		resourceName = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
