/*
 * Shows a live preview of the watermark drawn on either the photo file named in the launching
 * intent or a bundled sample image, and stores every annotation choice in the app prefs. onCreate
 * first restores all controls from prefs through setAnnotationOptions, then attaches listeners;
 * each listener writes its choice to prefs or to the shared watermarkOptions and calls
 * updateImage, which redraws the preview from the untouched originalBitmap. The location and
 * address switches go through a Play Services and permission check, after which a
 * LocationManagerWrapper reports fixes back through onLocationUpdated into lastLocation and
 * lastAddress. On Up navigation, the last fix and address are handed back to the caller as the
 * activity result.
 */
package com.gartaro.schoolcam.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.databinding.ActivityAnnotationSettingsBinding
import com.gartaro.schoolcam.utils.BitmapUtils
import com.gartaro.schoolcam.utils.Corner
import com.gartaro.schoolcam.utils.LocationManagerWrapper
import com.gartaro.schoolcam.utils.LocationPermissionHelper
import com.gartaro.schoolcam.utils.Watermark
import com.gartaro.schoolcam.utils.WatermarkOptions
import java.io.File
import java.util.Date
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * Acts as the wrapper's LocationUpdateListener, so onLocationUpdated, askForPermission and
 * gpsNotEnabled below are called by the wrapper rather than by this class.
 */
class AnnotationSettingsActivity : AppCompatActivity(), LocationManagerWrapper.LocationUpdateListener {
    private lateinit var binding: ActivityAnnotationSettingsBinding
    /**
     * Last rendered preview. It is recycled before each redraw, so only one watermarked copy is
     * held at a time, while originalBitmap is only read and stays the source for every render.
     */
    private var modifiedBitmap: Bitmap? = null
    private lateinit var originalBitmap: Bitmap

    /**
     * Null when the intent carries no path, which selects the sample drawable in onCreate.
     */
    private val mediaPath by lazy { intent.getStringExtra(EXTRA_URI) }

    /**
     * Name drawn into the watermark; the sample name is used when the extra is missing.
     */
    private val filename by lazy { intent.getStringExtra(EXTRA_FILENAME) ?: "Sample_image.jpg" }
    /**
     * Last-modified time of the photo file, or the moment the screen opened when the sample image
     * is shown.
     */
    private lateinit var dateTaken: Date

    internal val prefs by lazy { SchoolCamApp.getInstance().prefs }

    /**
     * Single options object shared by every listener; setAnnotationOptions copies the saved colour
     * and corner into it before the first render.
     */
    private val watermarkOptions by lazy { WatermarkOptions() }

    /**
     * Links the requestPermissions call to onRequestPermissionsResult and is also passed to the
     * rationale dialog so a repeat request reaches the same handler.
     */
    private val locationPermissionCode = 1000

    /**
     * Stays null until location or address is first enabled; a fresh instance replaces it whenever
     * a switch is turned on with permission already granted.
     */
    private var locationManagerWrapper: LocationManagerWrapper? = null

    /**
     * Most recent fix and address, both null until the first update arrives; they feed the preview
     * and the result returned on Up.
     */
    private var lastLocation: Location? = null
    private var lastAddress: Address? = null

    /**
     * Remembers which switch started the pending permission request, so onRequestPermissionsResult
     * updates only that switch and its pref.
     */
    private var isFromLocation: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAnnotationSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        // Without a path the sample drawable and the current time are used instead of a file.
        if (mediaPath == null) {
            originalBitmap = BitmapFactory.decodeResource(resources, R.drawable.sample_annotation)
            dateTaken = Date()
        } else {
            // The decoded file is passed to BitmapUtils.fixOrientation together with the EXIF data
            // read from the same file.
            val f = File(mediaPath!!)
            val bitmap = BitmapFactory.decodeFile(mediaPath)
            originalBitmap = BitmapUtils.fixOrientation(
                bitmap,
                ExifInterface(f.absoluteFile.toString())
            )
            dateTaken = Date(f.lastModified())
        }

        // Controls are restored before any listener below is attached, so setting switches and
        // text here does not re-save prefs, request permissions or redraw; updateImage then does
        // the first render once.
        setAnnotationOptions()

        updateImage()

        binding.sbTextSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Do nothing
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    Log.d("ANNOTATIONS_SETTINGS_TAG", "Changed font size to value: ${it.progress}")
                    // Only applied when the thumb is released, so dragging does not redraw for
                    // every step. Example: progress 50 gives (50 + 10) / 60 = 1.0 and a ratio of
                    // 0.04; progress 0 gives 10 / 60 × 0.04 ≈ 0.0067, so the offset keeps the size
                    // above zero.
                    val scaledValue = (it.progress + SEEK_BAR_OFFSET) / 60.0F

                    watermarkOptions.textSizeToWidthRatio = scaledValue * 0.04F
                    updateImage()
                }
            }

        })

        // The six swatches behave as one radio group: each click marks only its own view selected,
        // sets textColor and redraws. The blue swatch uses theme_primary.
        val red = binding.ivRed
        val yellow = binding.ivYellow
        val blue = binding.ivBlue
        val white = binding.ivWhite
        val pink = binding.ivPink
        val lightBlue = binding.ivLightBlue

        red.setOnClickListener {
            red.isSelected = true
            yellow.isSelected = false
            blue.isSelected = false
            white.isSelected = false
            pink.isSelected = false
            lightBlue.isSelected = false

            watermarkOptions.textColor = ContextCompat.getColor(this, R.color.theme_red)
            updateImage()
        }

        yellow.setOnClickListener {
            red.isSelected = false
            yellow.isSelected = true
            blue.isSelected = false
            white.isSelected = false
            pink.isSelected = false
            lightBlue.isSelected = false

            watermarkOptions.textColor = ContextCompat.getColor(this, R.color.theme_yellow)
            updateImage()
        }

        blue.setOnClickListener {
            red.isSelected = false
            yellow.isSelected = false
            blue.isSelected = true
            white.isSelected = false
            pink.isSelected = false
            lightBlue.isSelected = false

            watermarkOptions.textColor = ContextCompat.getColor(this, R.color.theme_primary)
            updateImage()
        }

        white.setOnClickListener {
            red.isSelected = false
            yellow.isSelected = false
            blue.isSelected = false
            white.isSelected = true
            pink.isSelected = false
            lightBlue.isSelected = false

            watermarkOptions.textColor = Color.WHITE
            updateImage()
        }

        pink.setOnClickListener {
            red.isSelected = false
            yellow.isSelected = false
            blue.isSelected = false
            white.isSelected = false
            pink.isSelected = true
            lightBlue.isSelected = false

            watermarkOptions.textColor = ContextCompat.getColor(this, R.color.theme_pink)
            updateImage()
        }

        lightBlue.setOnClickListener {
            red.isSelected = false
            yellow.isSelected = false
            blue.isSelected = false
            white.isSelected = false
            pink.isSelected = false
            lightBlue.isSelected = true

            watermarkOptions.textColor = ContextCompat.getColor(this, R.color.theme_light_blue)
            updateImage()
        }

        // Corner buttons follow the same pattern as the swatches, with exactly one selected after
        // any click.
        val bottomRight = binding.ivBottomRight
        val bottomLeft = binding.ivBottomLeft
        val topRight = binding.ivTopRight
        val topLeft = binding.ivTopLeft

        bottomRight.setOnClickListener {
            bottomRight.isSelected = true
            bottomLeft.isSelected = false
            topRight.isSelected = false
            topLeft.isSelected = false

            watermarkOptions.corner = Corner.BOTTOM_RIGHT
            updateImage()
        }

        bottomLeft.setOnClickListener {
            bottomRight.isSelected = false
            bottomLeft.isSelected = true
            topRight.isSelected = false
            topLeft.isSelected = false

            watermarkOptions.corner = Corner.BOTTOM_LEFT
            updateImage()
        }

        topRight.setOnClickListener {
            bottomRight.isSelected = false
            bottomLeft.isSelected = false
            topRight.isSelected = true
            topLeft.isSelected = false

            watermarkOptions.corner = Corner.TOP_RIGHT
            updateImage()
        }

        topLeft.setOnClickListener {
            bottomRight.isSelected = false
            bottomLeft.isSelected = false
            topRight.isSelected = false
            topLeft.isSelected = true

            watermarkOptions.corner = Corner.TOP_LEFT
            updateImage()
        }

        // The pref is written before updateImage so the redraw runs with the new value already
        // stored.
        binding.swTime.setOnCheckedChangeListener { _, isChecked ->
            prefs.annotationsTime = isChecked
            updateImage()
        }

        binding.swDate.setOnCheckedChangeListener { _, isChecked ->
            prefs.annotationsDate = isChecked
            updateImage()
        }

        binding.swFilename.setOnCheckedChangeListener { _, isChecked ->
            prefs.annotationsFilename = isChecked
            updateImage()
        }

        val etCopyright = binding.etCopyright
        val etAuthor = binding.etAuthor

        binding.swCopyright.setOnCheckedChangeListener { _, isChecked ->
            prefs.annotationsWithCopyright = isChecked
            etCopyright.isEnabled = isChecked
            updateImage()
        }

        binding.swAuthor.setOnCheckedChangeListener { _, isChecked ->
            prefs.annotationsAuthor = isChecked
            etAuthor.isEnabled = isChecked
            updateImage()
        }

        // Both location switches share one handler; the flag tells it which switch started any
        // permission request, and the callback stores only that switch's pref.
        binding.swLocation.setOnCheckedChangeListener { _, isChecked ->
            handleLocationSwitchChange(binding.swLocation, isChecked, true) {
                prefs.annotationsLocation = it
            }
        }

        binding.swAddress.setOnCheckedChangeListener { _, isChecked ->
            handleLocationSwitchChange(binding.swAddress, isChecked, false) {
                prefs.annotationsAddress = it
            }
        }

        etAuthor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            // Each keystroke saves the whole text and redraws the full preview.
            override fun afterTextChanged(s: Editable?) {
                prefs.annotationsAuthorText = s.toString()
                updateImage()
            }

        })

        etCopyright.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                prefs.annotationsCopyrightText = s.toString()
                updateImage()
            }

        })
    }

    /**
     * Turns a location or address switch on or off. Without Play Services it shows a toast and
     * unchecks the switch without writing the pref. Turning on without permission starts a request
     * and leaves the final value to onRequestPermissionsResult; turning on with permission
     * restarts location updates on a new wrapper. Turning off does not stop updates.
     */
    private fun handleLocationSwitchChange(
        switch: SwitchCompat,
        isChecked: Boolean,
        isLocation: Boolean,
        updatePrefs: (Boolean) -> Unit
    ) {
        if (!LocationPermissionHelper.isGooglePlayServicesAvailable(this)) {
            Toast.makeText(
                this,
                getString(R.string.play_services_not_available),
                Toast.LENGTH_SHORT
            ).show()
            // Unchecking here fires this handler again with false, which stops at the same check.
            switch.isChecked = false
            return
        }

        if (isChecked) {
            if (!LocationPermissionHelper.isLocationPermissionsGranted(this)) {
                // Recorded before the request because the permission result carries no hint of
                // which switch asked.
                isFromLocation = isLocation
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    locationPermissionCode
                )
            } else {
                // The old wrapper is stopped before it is dropped so two wrappers never deliver
                // updates at the same time.
                locationManagerWrapper?.stopLocationUpdates()
                locationManagerWrapper = LocationManagerWrapper(this)
                locationManagerWrapper?.locationUpdateListener = this
                locationManagerWrapper?.startLocationUpdates(this)
            }
        }
        // Runs even while a permission request is pending, so the pref is briefly true until the
        // result overwrites it.
        updatePrefs(isChecked)
        updateImage()
    }

    /**
     * Rebuilds the preview. It first makes sure a wrapper is running when either location pref is
     * on, recycles the previous preview, saves size, colour and corner to prefs, then draws the
     * watermark on originalBitmap when the in-picture switch is on, or shows the plain original
     * otherwise. Location and address are passed as null until a fix has arrived.
     */
    private fun updateImage() {
        val locationOrAddressChecked = prefs.annotationsLocation || prefs.annotationsAddress
        if (locationOrAddressChecked && locationManagerWrapper == null) {
            locationManagerWrapper = LocationManagerWrapper(this)
            locationManagerWrapper?.locationUpdateListener = this
            locationManagerWrapper?.startLocationUpdates(this)
        }
        modifiedBitmap?.let {
            // The check avoids recycling a bitmap twice when updateImage runs again before a new
            // preview is made.
            if (!it.isRecycled) {
                it.recycle()
            }
        }

        // Size, colour and corner are kept in the prefs, which every new WatermarkOptions starts from
        prefs.annotationsTextSize = watermarkOptions.textSizeToWidthRatio
        prefs.annotationsTextColor = watermarkOptions.textColor
        prefs.annotationsTextPosition = watermarkOptions.corner.ordinal

        if (binding.swInPictureAnnotations.isChecked) {
            modifiedBitmap =
                Watermark.addWatermark(
                    originalBitmap,
                    filename,
                    dateTaken,
                    "",
                    lastLocation?.let { Watermark.formatGpsLocation(it) },
                    lastAddress?.let { Watermark.formatAddress(it) },
                    false,
                    watermarkOptions,
                )
            binding.ivPhoto.setImageBitmap(modifiedBitmap)
        } else {
            binding.ivPhoto.setImageBitmap(originalBitmap)
        }
    }

    /**
     * Loads every control and the shared options from prefs. The seek bar position is computed
     * back from the saved ratio by inverting the formula in onCreate, so 0.04 becomes 0.04 / 0.04
     * × 60 − 10 = 50, and roundToInt absorbs float error.
     */
    private fun setAnnotationOptions() {
        val inPictureAnnotations = binding.swInPictureAnnotations
        inPictureAnnotations.isChecked = prefs.inPictureAnnotations
        // Only the in-picture switch gets its listener here, after its state is set; updateImage
        // reads the switch itself, so saving the pref after the redraw is enough.
        inPictureAnnotations.setOnCheckedChangeListener { _, isChecked ->
            updateImage()
            binding.lyInPictureSettings.visibility = if (isChecked) View.VISIBLE else View.GONE
            prefs.inPictureAnnotations = isChecked
        }
        binding.lyInPictureSettings.visibility =
            if (inPictureAnnotations.isChecked) View.VISIBLE else View.GONE

        binding.swExifAnnotations.isChecked = prefs.metadataAnnotations
        binding.swExifAnnotations.setOnCheckedChangeListener { _, isChecked ->
            prefs.metadataAnnotations = isChecked
        }

        // Set text size
        binding.sbTextSize.progress = (prefs.annotationsTextSize / 0.04 * 60 - SEEK_BAR_OFFSET).roundToInt()

        // Set color
        watermarkOptions.textColor = prefs.annotationsTextColor
        // A swatch is highlighted only when the saved colour exactly matches one of the six; any
        // other value leaves none selected while textColor still uses it.
        val textColor = prefs.annotationsTextColor
        if (textColor == Color.WHITE) {
            binding.ivWhite.isSelected = true
        } else if (textColor == ContextCompat.getColor(this, R.color.theme_red)) {
            binding.ivRed.isSelected = true
        } else if (textColor == ContextCompat.getColor(this, R.color.theme_yellow)) {
            binding.ivYellow.isSelected = true
        } else if (textColor == ContextCompat.getColor(this, R.color.theme_primary)) {
            binding.ivBlue.isSelected = true
        } else if (textColor == ContextCompat.getColor(this, R.color.theme_pink)) {
            binding.ivPink.isSelected = true
        } else if (textColor == ContextCompat.getColor(this, R.color.theme_light_blue)) {
            binding.ivLightBlue.isSelected = true
        }

        // Set position
        watermarkOptions.corner = Corner.values()[prefs.annotationsTextPosition]

        // The highlighted corner button is chosen by comparing the saved ordinal, which must also
        // be a valid index for Corner.values() just above.
        val position = prefs.annotationsTextPosition
        if (position == Corner.TOP_LEFT.ordinal) {
            binding.ivTopLeft.isSelected = true
        } else if (position == Corner.TOP_RIGHT.ordinal) {
            binding.ivTopRight.isSelected = true
        } else if (position == Corner.BOTTOM_LEFT.ordinal) {
            binding.ivBottomLeft.isSelected = true
        } else if (position == Corner.BOTTOM_RIGHT.ordinal) {
            binding.ivBottomRight.isSelected = true
        }

        // These switches are set before their listeners exist in onCreate, so restoring them does
        // not write prefs back or trigger a permission request.
        binding.swTime.isChecked = prefs.annotationsTime
        binding.swDate.isChecked = prefs.annotationsDate
        binding.swFilename.isChecked = prefs.annotationsFilename

        // Set copyright
        binding.swCopyright.isChecked = prefs.annotationsWithCopyright
        binding.swAuthor.isChecked = prefs.annotationsAuthor

        binding.swLocation.isChecked = prefs.annotationsLocation
        binding.swAddress.isChecked = prefs.annotationsAddress

        // Updates start here without a permission check, before the first render runs.
        if (prefs.annotationsLocation || prefs.annotationsAddress) {
            locationManagerWrapper = LocationManagerWrapper(this)
            locationManagerWrapper?.locationUpdateListener = this
            locationManagerWrapper?.startLocationUpdates(this)
        }

        val etCopyright = binding.etCopyright
        etCopyright.isEnabled = binding.swCopyright.isChecked

        val etAuthor = binding.etAuthor
        etAuthor.isEnabled = binding.swAuthor.isChecked

        // setText runs before the TextWatchers are attached, so restoring the text does not
        // re-save it or redraw.
        binding.etCopyright.setText(prefs.annotationsCopyrightText)
        binding.etAuthor.setText(prefs.annotationsAuthorText)
    }

    /**
     * Only the first grant result is checked, which corresponds to ACCESS_FINE_LOCATION. On a
     * grant the switch is already on from the user's tap, so setting it true fires no listener and
     * updateImage creates the wrapper when none exists. On a denial, unchecking the switch runs
     * its handler with false, which saves false and redraws.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == locationPermissionCode) {
            val permissionGranted = grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED

            if (isFromLocation) {
                prefs.annotationsLocation = permissionGranted
                binding.swLocation.isChecked = permissionGranted
            } else {
                prefs.annotationsAddress = permissionGranted
                binding.swAddress.isChecked = permissionGranted
            }

            updateImage()

            if (!permissionGranted) {
                val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )

                // The rationale flag is false when the user has chosen not to be asked again, so
                // the settings dialog is the only way left to grant access.
                if (shouldShowRationale) {
                    LocationPermissionHelper.showRationaleDialog(this, locationPermissionCode)
                } else {
                    LocationPermissionHelper.showSettingsDialog(this)
                }
            }
        }
    }

    /**
     * Only Up navigation returns the fix; without any fix or address no result is set before
     * finishing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                if (lastLocation != null || lastAddress != null) {
                    val resultIntent = Intent()
                    lastLocation?.let {
                        resultIntent.putExtra(CameraMediaInformationActivity.EXTRA_LOCATION, it)
                    }
                    lastAddress?.let {
                        resultIntent.putExtra(CameraMediaInformationActivity.EXTRA_ADDRESS, it)
                    }
                    setResult(RESULT_OK, resultIntent)
                }
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Updates stop while the screen is paused. The wrapper reference is kept, and onResume starts
     * its updates again.
     */
    override fun onPause() {
        super.onPause()
        locationManagerWrapper?.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        // Only once location may be read, so a resume never asks for the permission again.
        if (LocationPermissionHelper.isLocationPermissionsGranted(this)) {
            // Stopping before starting keeps a resumed screen from registering a second set of
            // updates on the same wrapper.
            locationManagerWrapper?.run { stopLocationUpdates(); startLocationUpdates(this@AnnotationSettingsActivity) }
        }
    }

    /**
     * Unchecking both switches runs their handlers with false, which clears both prefs and redraws
     * without location text.
     */
    override fun askForPermission() {
        Toast.makeText(
            this,
            getString(R.string.location_permission_disabled),
            Toast.LENGTH_SHORT
        ).show()
        binding.swLocation.isChecked = false
        binding.swAddress.isChecked = false
    }

    override fun gpsNotEnabled() {
        LocationPermissionHelper.showGPSDisabledDialog(this)
        binding.swLocation.isChecked = false
        binding.swAddress.isChecked = false
    }

    /**
     * The address may be null even when a fix exists; each update triggers a full redraw.
     */
    override fun onLocationUpdated(location: Location, address: Address?) {
        lastLocation = location
        lastAddress = address

        updateImage()
    }

    companion object {
        private const val EXTRA_URI = "extra_uri"
        private const val EXTRA_FILENAME = "extra_filename"
        private const val SEEK_BAR_OFFSET = 10

        @JvmStatic
        fun getIntent(context: Context, uri: String?, filename: String?): Intent {
            val intent = Intent(context, AnnotationSettingsActivity::class.java)
            intent.putExtra(EXTRA_URI, uri)
            intent.putExtra(EXTRA_FILENAME, filename)
            return intent
        }
    }

}
