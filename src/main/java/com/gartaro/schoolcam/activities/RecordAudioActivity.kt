/*
 * Records one AAC voice note from the microphone for the photo whose path is passed in, showing
 * that photo and a running mm:ss timer. The recorder field doubles as the recording state: the
 * record button, the timer loop and stopRecording all test it. Starting a recording deletes the
 * previous audio file and creates a new one; stopping finalises it, or deletes it if nothing was
 * captured. Save, Delete and onDestroy all call stopRecording first, so the recorder is always
 * released before the file is returned or removed.
 */
package com.gartaro.schoolcam.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.databinding.ActivityRecordAudioBinding
import com.gartaro.schoolcam.utils.Utils
import java.io.File
import java.util.Locale

/**
 * Records a voice note for a photo. Save returns the recording's path as EXTRA_AUDIO_PATH, or no
 * path once the recording was deleted.
 */
class RecordAudioActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRecordAudioBinding
    /**
     * The recording to hand back. It starts as the path passed in by the caller, so Save without
     * recording returns that path unchanged; null means there is no recording.
     */
    private var audioFile: File? = null
    /**
     * Non-null exactly while recording.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Start time on the elapsedRealtime clock, which is not affected by wall-clock changes.
     */
    private var startedAt = 0L
    private val timer = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecordAudioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setTitle(R.string.title_voice_note)
        intent.getStringExtra(EXTRA_MEDIA_PATH)?.let { binding.ivPhoto.setImageBitmap(BitmapFactory.decodeFile(it)) }
        audioFile = intent.getStringExtra(CameraMediaInformationActivity.EXTRA_AUDIO_PATH)?.let { File(it) }
        showTime(0)

        binding.btnRecord.setOnClickListener { if (recorder == null) startRecording() else stopRecording() }
        binding.btnDeleteAudio.setOnClickListener {
            // Stopping first lets the recorder release the file before it is deleted.
            stopRecording()
            audioFile?.delete()
            audioFile = null
            showTime(0)
        }
        binding.btnSaveAudio.setOnClickListener {
            // After stopRecording, audioFile may already be null when the recording captured
            // nothing, and the result then carries no path.
            stopRecording()
            setResult(Activity.RESULT_OK, Intent().putExtra(CameraMediaInformationActivity.EXTRA_AUDIO_PATH, audioFile?.absolutePath))
            finish()
        }
    }

    private fun startRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Recording resumes from onRequestPermissionsResult once the user grants the
            // permission.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_PERMISSION)
            return
        }
        // A new recording replaces the earlier one, including a file passed in by the caller.
        audioFile?.delete()
        val file = Utils.getNewAudioFile("voice_" + Utils.getMediaTimestamp())
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // Leaving recorder null keeps the button in its start state and stops the timer from
            // running.
            recorder = null
            Toast.makeText(this, R.string.title_error_recording, Toast.LENGTH_SHORT).show()
            return
        }
        // Assigned only after start succeeded, so a failed attempt does not replace the previous
        // value.
        audioFile = file
        startedAt = SystemClock.elapsedRealtime()
        binding.btnRecord.setImageResource(R.drawable.ic_stop_white)
        binding.btnRecord.contentDescription = getString(R.string.action_audio_stop)
        // The first tick runs at once and then every 1000 ms. When recorder becomes null the next
        // tick returns without reposting, which ends the loop.
        timer.post(object : Runnable {
            override fun run() {
                if (recorder == null) return
                showTime(SystemClock.elapsedRealtime() - startedAt)
                timer.postDelayed(this, 1000)
            }
        })
    }

    private fun stopRecording() {
        // A no-op when not recording, so Delete, Save and onDestroy can call it unconditionally.
        val running = recorder ?: return
        // Cleared before stop so the timer's next tick ends the loop even if stop throws.
        recorder = null
        try {
            running.stop()
        } catch (e: RuntimeException) {
            // Stopped before any audio was captured: there is nothing to keep
            audioFile?.delete()
            audioFile = null
        }
        // Released whether stop succeeded or not.
        running.release()
        binding.btnRecord.setImageResource(R.drawable.ic_mic)
        binding.btnRecord.contentDescription = getString(R.string.action_audio_start)
    }

    private fun showTime(millis: Long) {
        // For 75 500 ms, minutes are 75500/60000 = 1 and seconds are 75 % 60 = 15, giving "01:15".
        // Minutes do not wrap at an hour: 3 700 000 ms shows "61:40".
        binding.tvTimer.text = String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial, or an empty result from a cancelled request, leaves the activity idle.
        if (requestCode == REQUEST_RECORD_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startRecording()
        }
    }

    override fun onDestroy() {
        // Releases the microphone if the activity is destroyed mid-recording; the partial file is
        // kept.
        stopRecording()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_MEDIA_PATH = "extra_media_path"
        private const val REQUEST_RECORD_PERMISSION = 1

        @JvmStatic
        fun getIntent(context: Context, mediaPath: String?, audioPath: String?): Intent =
            Intent(context, RecordAudioActivity::class.java)
                .putExtra(EXTRA_MEDIA_PATH, mediaPath)
                .putExtra(CameraMediaInformationActivity.EXTRA_AUDIO_PATH, audioPath)
    }
}
