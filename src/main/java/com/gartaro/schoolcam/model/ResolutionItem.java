/*
 * Pairs a size with a flag marking whether it is the current choice.
 */
package com.gartaro.schoolcam.model;

import android.util.Size;

public class ResolutionItem {

    public Size size;
    public boolean isCurrent;

    public ResolutionItem(Size _size, boolean _isCurrent) {
        this.size = _size;
        this.isCurrent = _isCurrent;
    }
}
