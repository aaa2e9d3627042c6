/*
 * Download callbacks: progress updates, then data (null for file output) or an error.
 */
package com.gartaro.datasourceframework.datasource;

public interface IDownloadProgressListener {
    void onProgress(double progress);
    void onComplete(byte[] data, Exception e);
}
