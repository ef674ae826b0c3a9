/*
 * Shows a bottom sheet where the user writes a message and an email address and sends them, with a
 * preview of a screen recording. onCreateView inflates the layout and copies the "video",
 * "userEmail", "apiKey" and "apiToken" arguments into fields. onViewCreated then wires the views
 * from those fields, so the arguments must be set before the sheet is shown. With a video
 * argument, a tap on the thumbnail opens the recording in VideoPlayerActivity, and the send button
 * posts through MessageRepository on a background thread.
 */
package app.elnedex.sdk

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.activity.ComponentActivity
import app.elnedex.sdk.api.MessageRepository
import app.elnedex.sdk.databinding.FragmentMessageModalBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import java.io.IOException

class MessageModalFragment(activity: ComponentActivity? = null) :
    BottomSheetDialogFragment() {

    private var _binding: FragmentMessageModalBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Only whether this is null matters: it decides if the preview and the send button are set up.
     * The path itself is never read.
     */
    private var videoFile: String? = null

    private var userEmail: String? = null
    private var apiKey: String? = null
    private var apiToken: String? = null
    private var videoPreviewImage: ImageView? = null
    private var videoPreviewWrap: CardView? = null
    private var editTextUserEmail: TextInputEditText? = null
    private var editTextMessage: TextInputEditText? = null
    private var btnSend: Button? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // The attachToParent argument is false because the dialog adds the returned root view
        // itself.
        _binding = FragmentMessageModalBinding.inflate(inflater, container, false)

        this.videoFile = arguments?.getString("video")
        this.userEmail = arguments?.getString("userEmail")
        this.apiKey = arguments?.getString("apiKey")
        this.apiToken = arguments?.getString("apiToken")

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Views are looked up by id rather than through the binding, and each lookup yields null
        // if the id is missing from the layout.
        this.videoPreviewImage = this.view?.findViewById(R.id.videoPreviewImage)
        this.videoPreviewWrap = this.view?.findViewById(R.id.videoPreviewWrap)
        this.editTextUserEmail = this.view?.findViewById(R.id.editTextUserEmail)
        this.editTextMessage = this.view?.findViewById(R.id.editTextMessage)
        this.btnSend = this.view?.findViewById(R.id.btnSend)

        // With no userEmail argument, the hint keeps the layout's default.
        this.userEmail?.let { this.editTextUserEmail?.setHint(it) }

        if (this.videoFile != null) {

            this.videoPreviewWrap?.visibility = View.VISIBLE

            // The thumbnail always comes from ScreenRecord.mp4 in the public Movies folder.
            // createVideoThumbnail returns null when it cannot decode that file, and the image is
            // then cleared.
            val thumb: Bitmap? = ThumbnailUtils.createVideoThumbnail(
                "${
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MOVIES
                    ).getAbsolutePath()
                }/ScreenRecord.mp4",MediaStore.Images.Thumbnails.MINI_KIND)
            this.videoPreviewImage?.setImageBitmap(thumb)

            this.videoPreviewImage?.setOnClickListener(View.OnClickListener {
                // The context is null once the fragment is detached, and the tap is then ignored.
                this.context?.let { openVideoPlayerActivity(it) }
            });

            this.btnSend?.setOnClickListener(View.OnClickListener {

                // The !! operators throw NullPointerException if the apiKey or apiToken argument
                // was missing. The email, shown as a hint, is sent when the field is left empty.
                val message = this.editTextMessage?.text.toString()
                val email = this.editTextUserEmail?.text.toString().ifEmpty { this.userEmail.orEmpty() }
                // The request runs on its own thread, so a slow network never holds the UI, and a
                // failed one is printed.
                Thread {
                    try {
                        // Each call creates a new MessageRepository. The use block closes the
                        // response when it ends, even after a throw.
                        MessageRepository()
                            .saveMessage(
                                this.apiKey!!,
                                this.apiToken!!,
                                message,
                                email,
                                "null",
                            )
                            .use { response ->
                                if (!response.isSuccessful) throw IOException("Unexpected code $response")

                                // Headers and body go to standard output. string() reads the whole
                                // body into memory.
                                for ((name, value) in response.headers) {
                                    println("$name: $value")
                                }

                                println(response.body!!.string())
                            }
                    } catch (e: IOException) {
                        // Only IOException is caught here, so other exceptions leave the thread.
                        e.printStackTrace()
                    }
                }.start()

            });

        } else {
            // INVISIBLE keeps the preview's space in the layout. In this branch the send button
            // gets no listener.
            this.videoPreviewWrap?.visibility = View.INVISIBLE
        }

    }

    private fun openVideoPlayerActivity(context: Context) {

        val myIntent = Intent(context, VideoPlayerActivity::class.java)
        // NEW_TASK lets the start succeed even when the given context is not an activity.
        myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // VideoPlayerActivity reads this "videoUrl" extra and parses it as a URI.
        myIntent.putExtra("videoUrl", "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath}/ScreenRecord.mp4")
        context.startActivity(myIntent)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the destroyed view hierarchy. The binding getter throws if it
        // is used after this point.
        _binding = null
    }
}
