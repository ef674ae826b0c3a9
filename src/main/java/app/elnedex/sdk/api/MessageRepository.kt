/*
 * Sends authenticated calls to a messaging HTTP API: a reachability check, a JSON message post,
 * and a multipart video upload. Each method builds its own OkHttpClient and a Basic authorization
 * header from the key and token, then runs the call synchronously and returns the raw Response.
 * The only shared state is the base URL, which is read once when the object is constructed.
 */
package app.elnedex.sdk.api

import android.util.Base64
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class MessageRepository() {
    /**
     * Uses the default address only when the system property is unset.
     */
    private var apiUrl = System.getProperty("elnedex.apiUrl", "https://api.messaging.example")

    fun checkServer(apiKey: String, apiToken: String): Response {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(apiUrl)
            .get()
            .addHeader("Content-Type", "application/json")
            .addHeader("Authorization", "Basic " + Base64.encodeToString("$apiKey:$apiToken".toByteArray(), Base64.NO_WRAP))
            .build()
        // execute() blocks, so this must run off Android's main thread; the caller owns the
        // Response and must close it.
        return client.newCall(request).execute()
    }

    fun saveMessage(apiKey: String, apiToken: String, message: String, userEmail: String, attachment: String): Response {
        // The map becomes a JSON object whose keys are in snake_case; the attachment goes in as a
        // plain string.
        val jsonObject = mapOf("message" to message, "user_email" to userEmail, "attachment" to attachment)
        val mediaType = "application/json".toMediaType()
        val body: RequestBody = JSONObject(jsonObject).toString().toRequestBody(mediaType)
        val client = OkHttpClient()
        val request = Request.Builder()
            .url("$apiUrl/v1/message")
            .post(body)
            .addHeader("Content-Type", "application/json")
            .addHeader("Authorization", "Basic " + Base64.encodeToString("$apiKey:$apiToken".toByteArray(), Base64.NO_WRAP))
            .build()
        return client.newCall(request).execute()
    }

    fun uploadVideo(apiKey: String, apiToken: String, filename: String, video: String): Response {
        val client = OkHttpClient()
        // OkHttp reads the file only when the body is written, so a missing path fails inside
        // execute(). No Content-Type header is set; OkHttp takes it from this multipart body,
        // boundary included.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "file",
                filename,
                File(video).asRequestBody("application/octet-stream".toMediaType())
            )
            .build()
        val request = Request.Builder()
            .url("$apiUrl/v1/video")
            .post(body)
            .addHeader("Authorization", "Basic " + Base64.encodeToString("$apiKey:$apiToken".toByteArray(), Base64.NO_WRAP))
            .build()
        return client.newCall(request).execute()
    }
}
