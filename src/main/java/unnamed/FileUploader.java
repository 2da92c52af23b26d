/*
 * Uploads the files of a FileQueueProgress one by one over HTTP POST and reports progress and
 * outcomes through an UploadListener. uploadAll skips files already marked "NO" and finds the last
 * remaining file. uploadFile may shrink an image in place, streams its bytes to a URL built from
 * serverUrl or the FastDFS settings, decrypts a prefixed reply and records the result on the file.
 * The call flagged last then counts successes over the whole list and sets the task status, and
 * the listener gets the shared utask and file objects on every call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FileUploader {
    /**
     * 上传文件
     */
    public void uploadAll(FileQueueProgress utask, UploadListener listener) {
        int fileCount = utask.progressList.size();
        // The last file that is uploaded sets the task-wide status, counting the files marked "NO" too.
        int last = fileCount - 1;
        // The scan stops at index 0 whatever its status: statuses [YES, NO, NO] give last 0, [YES,
        // YES, NO] give 1, and an empty list leaves last at -1 so neither loop runs.
        while (last > 0 && "NO".equalsIgnoreCase(utask.progressList.get(last).isSuccess)) {
            last--;
        }
        for (int i = 0; i < fileCount; i++) {
            FileUploadProgress file = utask.progressList.get(i);
            // Files already marked "NO" are not sent again; each still gets one listener call.
            if ("NO".equalsIgnoreCase(file.isSuccess)) {
                listener.onPostFileUpload(utask, file);
                continue;
            }
            // uploadFile blocks, so files finish in list order and every earlier file has its
            // status when the one at last totals the task.
            uploadFile(utask, file, listener, i == last);
        }
    }

    /**
     * Rewrites file with JPEG encodings of bitmap at quality 90, 80, 70 and so on until it is at
     * most 512000 bytes or quality reaches 20; a file under that size is left alone. A file that
     * never fits is written eight times, the last at 20, where quality > 20 fails.
     */
    public void compressBitmapToFile(Bitmap bitmap, File file) {
        //检查是否需要压缩
        if (file.length() < 500 * 1024) {
            return;
        }
        int quality = 100;
        do {
            // Each pass encodes the original bitmap afresh, so losses from earlier passes do not
            // stack.
            quality -= 10;
            //清空流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 质量压缩方法，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // FileOutputStream truncates the file, so the loop test measures only this pass; a
            // failed write is just printed and the loop goes on.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //循环直到体积不超过500KB或质量降到20
        } while (file.length() > 500 * 1024 && quality > 20);
    }

    /**
     * 上传文件
     */
    public void uploadFile(FileQueueProgress utask, FileUploadProgress file,
                            UploadListener listener,
                            boolean last) {
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        Log.debug("问问问"+new File(file.filePath).length());
        // Compression overwrites the file at file.filePath, so the bytes read below are the compressed
        // ones.
        if (TextUtils.equals("1",file.compressFlag)) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.filePath);
            // A file that is not an image is sent as it is.
            if (bitmap != null) {
                compressBitmapToFile(bitmap, new File(file.filePath));
                bitmap.recycle();
            }
        }
        File tFile = new File(file.filePath);
        Log.debug("问问问" + tFile.length());
        try {
            URL connectUrl;
            // An empty serverUrl sends the file to the FastDFS upload endpoint, through the proxy
            // or with the URL-encoded file name appended.
            if (TextUtils.isEmpty(file.serverUrl)) {
                // 上传附件url
                if (AppConfig.FILE_PROXY_ENABLED) {
                    connectUrl = new URL(
                            ApiConfig.buildApiUrl(FastdfsHttp.UPLOAD_URL,"fileproxy_upload","2.0",tFile.getName()));
                } else {
                    connectUrl = new URL(FastdfsHttp.UPLOAD_URL + URLEncoder.encode(tFile.getName()));
                }
            } else {
                connectUrl = new URL(file.serverUrl);
            }
            conn = (HttpURLConnection) connectUrl.openConnection();
            if (!TextUtils.isEmpty(file.serverUrl)) {
                String contentType = "application/octet-stream";
                // A custom upload URL takes its content type from fileInfo, falling back to
                // octet-stream.
                if (file.fileInfo != null
                        && file.fileInfo.containsKey("contentType")
                        && !TextUtils.isEmpty(file.fileInfo.getString("contentType"))) {
                    contentType = file.fileInfo.getString("contentType");
                }
                conn.setRequestProperty("Content-type", contentType);
            } else {
                if (AppConfig.FILE_PROXY_ENABLED) {
                    conn.setRequestProperty("Content-type", "application/octet-stream");
                } else {
                    conn.setRequestProperty("Content-type", "multipart/form-data;boundary=-----------7d318fd100112");
                }
            }
            conn.setRequestProperty("Accept-Encoding", "gzip,   deflate");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Output must be enabled before getOutputStream below, which opens the connection with
            // the method, headers and timeouts set here.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            // 设置超时
            conn.setConnectTimeout(180000);    //设置连接超时时间
            // Both timeouts are 180000 ms, three minutes; the read timeout also covers the wait
            // for the reply after the body is sent.
            conn.setReadTimeout(180000);

            // The body goes out in reads of at most 51200 bytes with a listener call after each; a
            // 120000-byte file read in full chunks gives 51200, 51200 and 17600.
            byte[] buffer = new byte[51200];
            int readBytes = 0;
            fileInputStream = new FileInputStream(tFile);
            outputStream = conn.getOutputStream();
            // 已上传字节数清零
            file.uploadLength = 0;

            while ((readBytes = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytes);
                // utask.uploadLength is never reset here, so it adds up across all files of the
                // task.
                file.uploadLength += readBytes;
                utask.uploadLength += readBytes;
                listener.onPostFileUpload(utask, file);
            }
            outputStream.flush();

            int responseCode = conn.getResponseCode();
            // Only 200 counts as success; any other code, even another 2xx, marks the file "NO"
            // with an error such as "code:500".
            if (responseCode == 200) {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int readInputBytes = 0;
                inputStream = conn.getInputStream();
                while ((readInputBytes = inputStream.read(data)) != -1) {
                    outStream.write(data, 0, readInputBytes);
                }

                byte[] resultByte = outStream.toByteArray();
                outStream.close();
                String fastdfsResult = new String(resultByte, "UTF-8").trim();
                // 带加密前缀的返回内容需先解密
                if (fastdfsResult.startsWith("encryption1.0:")) {
                    // Both prefixes, "encryption1.0:" and "encryption2.0:", are 14 characters
                    // long, so substring(14) leaves only the payload.
                    fastdfsResult = fastdfsResult.substring(14);
                    fastdfsResult = EncryptV1Util.decrypt(fastdfsResult, ApiConfig.getEncryptV1Key());

                } else if (fastdfsResult.startsWith("encryption2.0:")) {
                    fastdfsResult = fastdfsResult.substring(14);
                    // The version 2 payload is Base64 text, decoded to bytes before decryption;
                    // the plaintext becomes a String in the platform default charset.
                    byte[] fastdfsResultBytes = EncryptV2Util.decrypt(Base64Util.decode(fastdfsResult), ApiConfig.getEncryptV2Key());
                    fastdfsResult = new String(fastdfsResultBytes);
                }

                file.resData = fastdfsResult;
                file.isSuccess = "YES";
            } else {
                file.isSuccess = "NO";
                file.error = "code:" + responseCode;
            }
        } catch (Exception e) {
            // Any exception, from a bad URL to a broken stream, marks the file "NO" with the
            // exception's message, which may be null.
            file.isSuccess = "NO";
            file.error = e.getMessage();
            Log.error(e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            // Files marked "NO" before uploading count as failures, and "yes" matches "YES"
            // ignoring case; with three files of which two succeed, error becomes "2 upload
            // success, 1 upload fail".
            if (last) {
                int count = utask.progressList.size();
                int success = 0;
                for (FileUploadProgress ufile : utask.progressList) {
                    if ("yes".equalsIgnoreCase(ufile.isSuccess)) {
                        success++;
                    }
                }
                if (success == count) {
                    utask.isSuccess = "YES";
                } else {
                    utask.isSuccess = "NO";
                    utask.error = success + " upload success, " + (count - success) + " upload fail";
                }
            }
            // Every upload ends with this call, on success or failure; for the last file the task
            // status is already set when the listener sees it.
            listener.onPostFileUpload(utask, file);
        }
    }

    /**
     * Called once for each skipped file, after each chunk sent, and once when each upload ends.
     */
    public interface UploadListener {
        /**
         * 上传的数据
         */
        void onPostFileUpload(FileQueueProgress utask, FileUploadProgress file);
    }
}
