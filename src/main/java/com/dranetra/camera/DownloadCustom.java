/*
 * Runs up to 16 HTTP GET downloads at once into files under external storage, each on its own
 * thread and named by a slot index. startDownload claims the first free slot in
 * mDownloadDownloading and gives a DownloadThread the URL and target path. The thread calls
 * downloadFile, which streams the response body into the file and reports progress to the
 * listener; run then reports completion and frees the slot. cacelDownload only raises the slot's
 * flag in mDownloadCacel, which the copy loops check between reads. The two flag arrays and
 * mListener are shared by the calling thread and every worker thread.
 */
package com.dranetra.camera;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownloadCustom {
    /**
     * Tag passed to the package's Log wrapper for every message from this class.
     */
    private final String TAG = "DownloadCustom";


    /**
     * When null, downloads still run but no progress or finish callbacks are made; worker threads
     * read it at each callback, so setListener also affects downloads already running.
     */
    private DownloadListener mListener = null ;


    /**
     * Number of slots, and so the limit on simultaneous downloads; valid download ids are 0 to 15.
     */
    public final int MAX_DOWNLOAD_COUNT = 16;

    /**
     * True while a slot's worker thread is running; set by startDownload and cleared at the end of
     * DownloadThread.run.
     */
    private boolean[] mDownloadDownloading = new boolean[MAX_DOWNLOAD_COUNT];
    /**
     * Per-slot cancel request, checked by the copy loops in downloadFile and reset when a download
     * begins and when its thread ends.
     */
    private boolean[] mDownloadCacel  = new boolean[MAX_DOWNLOAD_COUNT];


    public DownloadCustom(){
    }

    /**
     * Creates a cache directory under external storage if missing and resets every slot flag; ctx
     * is not used.
     */
    public void init(Context ctx){
        File cacheDirFile = new File(Environment.getExternalStorageDirectory() + "/360Music/cache");
        if(!cacheDirFile.exists())
            cacheDirFile.mkdirs();

        for(int i=0;i<MAX_DOWNLOAD_COUNT;++i){
            mDownloadDownloading[i] = false;
            mDownloadCacel[i] = false ;
        }
    }

    public void setListener(DownloadListener l){
        this.mListener = l ;
    }


    /**
     * @param url
     * @param locaDirType 该文件硬盘根目录下的一个目录名
     * @param localName
     * @return  成功则返回下载ID 失败返回-1
     */
    public int startDownload(String url,String locaDirType,String localName){
        // Scans for the lowest free slot: with slots 0 and 1 busy the loop stops at 2, which
        // becomes the returned id; with all 16 busy it ends at 16 and the call returns -1.
        int downloadId = 0 ;
        for(;downloadId<MAX_DOWNLOAD_COUNT;++downloadId){
            if(!mDownloadDownloading[downloadId])
                break;
        }
        if(MAX_DOWNLOAD_COUNT == downloadId ){
            return -1 ;
        }

        // Marks the slot busy before the thread starts, so a second call made right afterwards
        // cannot pick the same id.
        mDownloadDownloading[downloadId] = true ;
        // Path is the external storage root, then locaDirType, then localName, for example "pics"
        // and "a.jpg" give root/pics/a.jpg; parent directories are created later in downloadFile.
        String localFileStr = Environment.getExternalStorageDirectory() + "/" +locaDirType + "/" + localName;
        final DownloadThread downloadThread = new DownloadThread(downloadId,localFileStr, url);
        final Thread downLoadThread = new Thread(downloadThread);
        // Returns as soon as the thread is started; the outcome arrives only through the listener.
        downLoadThread.start();

        return downloadId ;

    }


    /**
     * These lifecycle hooks are empty, so pausing or destroying does not stop running downloads.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Only checks the id range and raises the flag, returning 0 even for an idle slot; a running
     * copy stops at its next loop check, not during a blocking read.
     */
    public int cacelDownload(int downloadId){
        if(downloadId<0 || downloadId >= MAX_DOWNLOAD_COUNT)
            return -1 ;
        mDownloadCacel[downloadId] = true;
        return 0 ;
    }


    /**
     * Returns 0 when copying ends at end of stream, and -1 on cancel or otherwise. The last
     * progress call says OK only if ret is 0 and received equals the content length, or the
     * length is unknown (-1), so a cancelled copy reports FAILED progress.
     */
    private int downloadFile(String dataUrl, String filepath,int downloadId) {
        int ret = -1;
        // Clears any earlier cancel request for this slot, so only a cancel made after this point
        // stops the copy.
        mDownloadCacel[downloadId] = false;

        Log.v(TAG,String.format("downloadFile: Id: %d" ,downloadId)) ;
        int received = 0;
        int cl = 0;
        byte[] zeroContent = new byte[1024];
        byte[] tempBuffer = new byte[1024 * 16];
        try {
            URL url = new URL(dataUrl);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // A connect taking over 10 s or any single read over 20 s throws, which ends the
            // download with ret -1.
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(20000);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);

            urlConn.setRequestMethod("GET");
            // Asks for an uncompressed body so the bytes written can be compared with the content
            // length in the final check.
            urlConn.addRequestProperty("Accept-Encoding","identity");
            int responseCode;
            File localFile = new File(filepath);
            // Deletes any previous file so no old bytes remain past the new data, then creates the
            // parent directories.
            if (localFile.exists())
                localFile.delete();
            if (!localFile.exists()) {
                localFile.getParentFile().mkdirs();
            }
            responseCode = urlConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                // getContentLength gives -1 when the server sends no length; cl then stays -1 and
                // the file is not pre-sized.
                cl =  urlConn.getContentLength();

                Arrays.fill(zeroContent, (byte) 0);
                int remainder = 0; // bytes returned by the last read

                Log.v(TAG,"Fill File Begin") ;
                try {
                    // Sizes the file to cl bytes, when the length is known, before any data
                    // arrives. If this fails, the method returns -1 without calling the listener.
                    RandomAccessFile raf = new RandomAccessFile(filepath, "rw");

                    // pre-allocate the file to the content length
                    if (cl >= 0)
                        raf.setLength(cl);
                    raf.close();
                    ret = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret != 0)
                    return ret;

                Log.v(TAG,"Fill File Finised") ;

                // Reset to failure so that an exception during the copy below leaves -1.
                ret = -1; // download failed
                // The file is reopened at offset 0, so data overwrites the pre-sized space in
                // place.
                InputStream is = urlConn.getInputStream();
                RandomAccessFile raf = new RandomAccessFile(filepath, "rw");
                try {
                    // Copies in 16 KB reads; received grows by each read's count and a RUNNING
                    // progress call follows each write.
                    while (!mDownloadCacel[downloadId]) {
                        remainder = is.read(tempBuffer);
                        if (remainder == -1)
                            break;
                        raf.write(tempBuffer, 0, remainder);
                        received += remainder;
                        if(null != mListener){
                            mListener.onDownloadProgress(downloadId,received,cl, DownloadListener.DOWNLOAD_STATUS_RUNNING);
                        }
                    }
                    while (!mDownloadCacel[downloadId]) {
                        remainder = is.read(zeroContent);
                        if (remainder == -1)
                            break;
                        raf.write(zeroContent, 0, remainder);
                        received += remainder;
                        if(null != mListener){
                            mListener.onDownloadProgress(downloadId,received,cl, DownloadListener.DOWNLOAD_STATUS_RUNNING);
                        }
                    }
                    while (!mDownloadCacel[downloadId]) {
                        remainder = is.read();
                        if (remainder == -1)
                            break;
                        raf.write((byte) remainder);
                        received++;
                        if(null != mListener){
                            mListener.onDownloadProgress(downloadId,received,cl,DownloadListener.DOWNLOAD_STATUS_RUNNING);
                        }
                    }
                    // A cancel raised after the last read still gives -1, even though the stream
                    // had ended.
                    ret = mDownloadCacel[downloadId] ? -1 : 0;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes both streams whether the copy ended, was cancelled or failed with an
                    // IOException.
                    is.close();
                    raf.close();
                }
            } else {
                // Any status other than 200, such as 206 or 404, skips the body; ret stays -1 and
                // the listener gets FAILED with received 0.
                Log.w(TAG, String.format("Download Failed: Return Code is: %d", responseCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mListener) {
            // With cl 5000: 5000 bytes received and ret 0 gives OK, while a stream ending at 3000
            // gives FAILED; with cl -1, ret 0 alone gives OK.
            if (ret == 0 && (cl == received || cl == -1)) {
                mListener.onDownloadProgress(downloadId, received, cl, DownloadListener.DOWNLOAD_STATUS_OK);
            } else {
                mListener.onDownloadProgress(downloadId, received, cl, DownloadListener.DOWNLOAD_STATUS_FAILED);
            }
        }
        return ret;
    }

    /**
     * Runnable bound to one slot, run on the thread created by startDownload.
     */
    public class DownloadThread implements Runnable{
        private int mDownloadId = -1 ;
        private String mLocal = null ;
        private String mUrl = null ;
        public DownloadThread(int down,String local,String url){
            this.mDownloadId = down ;
            this.mLocal = local ;
            this.mUrl = url ;
        }

        @Override
        public void run() {
            // downloadFile has already sent the final OK or FAILED progress call;
            // onDownloadFinished follows with a status chosen from ret alone.
            int ret = downloadFile(mUrl, mLocal,mDownloadId);
            if(null != mListener)
                mListener.onDownloadFinished(mDownloadId, (0 == ret) ? DownloadListener.DOWNLOAD_STATUS_OK : DownloadListener.DOWNLOAD_STATUS_FAILED);
            // Flags are cleared only after the finish callback, so a download started inside that
            // callback gets a different id.
            mDownloadCacel[mDownloadId] = false ;
            mDownloadDownloading[mDownloadId] = false ;
            Log.v(TAG,"downloadFile End") ;
        }
    }

}
