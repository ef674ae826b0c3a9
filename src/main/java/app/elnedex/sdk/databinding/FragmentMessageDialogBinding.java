/*
 * Wraps the message dialog layout. inflate creates the LinearLayout tree, and bind resolves ten
 * child views into public final fields, so a fragment can reach the close and send buttons, the
 * message and email inputs with their layouts, the titles and the video preview without searching
 * again. Each field is set once in the private constructor and is never null, because bind builds
 * an instance only after every lookup succeeds. Call inflate to create the layout, or bind to wrap
 * a tree already inflated from the same layout.
 */
package app.elnedex.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.elnedex.sdk.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentMessageDialogBinding
		implements ViewBinding {
	/**
	 * Kept private and exposed only through getRoot, whose return type is narrowed to
	 * LinearLayout.
	 */
	private final LinearLayout rootView;

	public final Button btnClose;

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
	 * Only bind calls this, and only after it has checked each argument for null.
	 */
	private FragmentMessageDialogBinding(LinearLayout rootView, Button btnClose,
			Button btnSend, TextInputEditText editTextMessage,
			TextInputLayout editTextMessageLayout,
			TextInputEditText editTextUserEmail,
			TextInputLayout editTextUserEmailLayout, TextView textViewSubTitle,
			TextView textViewTitle, ImageView videoPreviewImage,
			CardView videoPreviewWrap) {
		this.rootView = rootView;
		this.btnClose = btnClose;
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
	public LinearLayout getRoot() {
		return rootView;
	}

	public static FragmentMessageDialogBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static FragmentMessageDialogBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Passing parent while attachToRoot is false lets the inflater build layout params for the
		// root from parent without adding it, so attaching stays under this method's control.
		final View root = inflater.inflate( R.layout.fragment_message_dialog, parent, false);
		// When this is true, parent must not be null, because addView is called on it; the
		// one-argument overload always passes null and false.
		if ( attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static FragmentMessageDialogBinding bind(View rootView) {
		// Looks up every required child view; the first missing one is reported by its resource name.
		int id;
		final String resourceName;
		// Each failed lookup sets id before it breaks, so id is definitely assigned after the
		// block. A run where every lookup succeeds returns from inside the block and never reaches
		// the throw below.
		missingId: {
			// Lookups run in the constructor's argument order, which decides what is reported when
			// several views are missing: if btnSend and textViewTitle are both absent, the search
			// stops at btnSend and only that name appears in the message.
			int btnCloseId = R.id.btnClose;
			final Button btnClose = ViewBindings.findChildViewById(rootView,btnCloseId);
			if (btnClose == null) {
				id = btnCloseId;
				break missingId;
			}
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
			// The cast throws ClassCastException if the root is not a LinearLayout; it runs only
			// after all ten views were found.
			return new FragmentMessageDialogBinding((LinearLayout) rootView,btnClose,btnSend,editTextMessage,editTextMessageLayout,editTextUserEmail,editTextUserEmailLayout,textViewSubTitle,textViewTitle,videoPreviewImage,videoPreviewWrap);
		}
		// getResourceName turns the numeric id saved at the break into its readable resource name
		// for the exception message.
		resourceName = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
