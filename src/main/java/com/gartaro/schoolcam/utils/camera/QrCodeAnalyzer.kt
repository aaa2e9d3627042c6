/*
 * Runs each camera analysis frame through an ML Kit scanner restricted to QR codes and passes
 * every decoded raw value to the constructor callback. The frame is released only when the scan
 * task completes, whether it succeeded or failed.
 */
package com.gartaro.schoolcam.utils.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class QrCodeAnalyzer(
    private val onQrCodesDetected: (String) -> Unit
) : ImageAnalysis.Analyzer {

    private var options: BarcodeScannerOptions = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()
    private var barcodeScanner: BarcodeScanner = BarcodeScanning.getClient(options)

    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image ?: return
        val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

        barcodeScanner.process(inputImage)
            .addOnSuccessListener { barcodes ->
                when {
                    barcodes.isNotEmpty() -> {
                        for (barcode in barcodes) {
                            // Codes with a null raw value are skipped, so one frame can invoke the
                            // callback several times or not at all.
                            barcode.rawValue?.let { qrCodeValue ->
                                onQrCodesDetected(qrCodeValue)
                            }
                        }
                    }
                }
            }
            .addOnFailureListener { }
            .addOnCompleteListener {
                // Closing in the completion listener keeps the image open while the asynchronous
                // scan is still reading it.
                imageProxy.close()
            }
    }
}
