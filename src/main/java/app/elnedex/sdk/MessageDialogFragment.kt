/*
 * Shows a dialog where the user enters an email and a message, with a thumbnail of the last screen
 * recording. newInstance packs the keys, email and video flag into the fragment arguments, and
 * onCreate unpacks them into fields. onViewCreated then wires the views. Pressing send posts the
 * message through MessageRepository on a worker thread and closes the dialog on success.
 */
package app.elnedex.sdk

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import app.elnedex.sdk.api.MessageRepository

import com.google.android.material.textfield.TextInputEditText

import java.io.IOException

import kotlin.jvm.JvmStatic

/**
 * These are the argument keys shared by newInstance and onCreate; they must stay identical in
 * both.
 */
private const val ARG_VIDEO_FILE = "videoFile"
private const val ARG_USER_EMAIL = "userEmail"
private const val ARG_API_KEY = "apiKey"
private const val ARG_API_TOKEN = "apiToken"

class MessageDialogFragment : DialogFragment() {

    private var videoFile: String? = null
    private var userEmail: String? = null
    private var apiKey: String? = null
    private var apiToken: String? = null
    private var videoPreviewImage: ImageView? = null
    private var videoPreviewWrap: CardView? = null
    private var editTextUserEmail: TextInputEditText? = null
    private var editTextMessage: TextInputEditText? = null
    private var btnSend: Button? = null
    private var btnClose: Button? = null

    override fun onStart() {
        super.onStart()
        // For example, a screen 1080 px wide gives a dialog 972 px wide. The transparent
        // background lets the layout's own card shape show instead of the default dialog frame.
        val incomingWidth = resources.displayMetrics.widthPixels
        val newDialogWidth = (incomingWidth * 0.9).toInt()
        dialog?.window?.setLayout(newDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the fragment was created without newInstance, arguments is null and every field
        // stays null.
        arguments?.let {
            videoFile = it.getString(ARG_VIDEO_FILE)
            userEmail = it.getString(ARG_USER_EMAIL)
            apiKey = it.getString(ARG_API_KEY)
            apiToken = it.getString(ARG_API_TOKEN)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoPreviewImage = this.view?.findViewById(R.id.videoPreviewImage)
        videoPreviewWrap = this.view?.findViewById(R.id.videoPreviewWrap)
        editTextUserEmail = this.view?.findViewById(R.id.editTextUserEmail)
        editTextMessage = this.view?.findViewById(R.id.editTextMessage)
        btnSend = this.view?.findViewById(R.id.btnSend)
        btnClose = this.view?.findViewById(R.id.btnClose)
        btnClose?.setOnClickListener {
            dismiss()
        }
        // Here !== with null behaves the same as !=.
        if(userEmail!==null){
            // The email is shown as a hint, and sent as it is when the field is left empty.
            editTextUserEmail?.hint = userEmail;
        }
        // Only the presence of videoFile matters; its value is never read. The thumbnail and
        // player always use the fixed recording path.
        if(videoFile!==null){
            videoPreviewWrap?.visibility = VISIBLE
            // createVideoThumbnail returns null when the file is missing or cannot be decoded;
            // setImageBitmap(null) then leaves the image empty.
            val bmThumbnail = ThumbnailUtils.createVideoThumbnail("${context?.applicationContext?.dataDir?.absolutePath}/.elnedex/ScreenRecord.mp4", MediaStore.Images.Thumbnails.MINI_KIND)
            videoPreviewImage?.setImageBitmap(bmThumbnail);

            val params = bundleOf(
                "videoUrl" to "${context?.applicationContext?.dataDir?.absolutePath}/.elnedex/ScreenRecord.mp4"
            )
            videoPreviewImage?.setOnClickListener {
                context?.let { it1 -> openVideoPlayerActivity(it1, params) }
            }
            // The request runs on its own thread, so a slow network never holds the UI. The dialog
            // closes only after a successful response; a failed one is printed and leaves it open.
            btnSend?.setOnClickListener {

                val client = MessageRepository()
                val message = editTextMessage?.text.toString()
                val email = editTextUserEmail?.text.toString().ifEmpty { userEmail.orEmpty() }
                Thread {
                    try {
                        // apiKey and apiToken come from newInstance and must not be null. A
                        // NullPointerException here is not caught by the IOException handler
                        // below.
                        client.saveMessage(apiKey!!, apiToken!!, message, email, "null").use { response ->
                            if (!response.isSuccessful) throw IOException("Unexpected code $response")

                            for ((name, value) in response.headers) {
                                println("$name: $value")
                            }

                            println(response.body!!.string())
                            // Back on the main thread; the state may be saved by then.
                            view.post { dismissAllowingStateLoss() }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }.start()
            }


        }else{
            // INVISIBLE keeps the preview's space in the layout. In this branch the send button
            // gets no click listener, so pressing it does nothing.
            videoPreviewWrap?.visibility = INVISIBLE
        }

    }

    private fun openVideoPlayerActivity(context: Context, bundle: Bundle) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        // NEW_TASK lets the activity start even when the given context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(bundle) // Add any extra data to the intent
        context.startActivity(intent)
    }

    companion object {

        /**
         * apiSecret is stored under ARG_API_TOKEN and read back as apiToken. Fragment arguments
         * are saved and restored with the fragment, so the values survive recreation.
         */
        @JvmStatic
        fun newInstance(apiKey: String, apiSecret: String,userEmail: String?, videoFile: String?) =
            MessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VIDEO_FILE, videoFile)
                    putString(ARG_USER_EMAIL, userEmail)
                    putString(ARG_API_KEY, apiKey)
                    putString(ARG_API_TOKEN, apiSecret)
                }
            }
    }

}
