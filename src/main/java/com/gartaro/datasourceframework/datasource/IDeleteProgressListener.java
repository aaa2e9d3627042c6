/*
 * Receives deleteFile's outcome: a success flag, plus the exception on failure.
 */
package com.gartaro.datasourceframework.datasource;

public interface IDeleteProgressListener {
    void onComplete(boolean success, Exception e);
}
