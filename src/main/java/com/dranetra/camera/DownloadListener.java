/*
 * Callback contract for DownloadCustom: progress calls carry received and total byte counts, and
 * status is one of these codes.
 */
package com.dranetra.camera;

public interface DownloadListener {
   public final int DOWNLOAD_STATUS_OK  = 8;
   public final  int DOWNLOAD_STATUS_CANCEL = 1;
   public final int DOWNLOAD_STATUS_FAILED = 16 ;
   public final  int DOWNLOAD_STATUS_RUNNING = 2;
    void onDownloadFinished(long id, int status);
    void onDownloadProgress(long id,int received,int length,int status);
}
