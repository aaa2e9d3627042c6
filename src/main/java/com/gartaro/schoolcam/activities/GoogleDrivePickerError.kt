/*
 * Error cases a document picker can report; the single case marks a missing document id.
 */
package com.gartaro.schoolcam.activities

enum class GoogleDrivePickerError {
    DocIdNotPresent
}
