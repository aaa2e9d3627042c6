/*
 * Adds nothing to androidx FileProvider, so all file URI sharing behaviour is inherited unchanged.
 */
package com.gartaro.schoolcam.providers;

import androidx.core.content.FileProvider;

public class SchoolCamFileProvider extends FileProvider {
}
