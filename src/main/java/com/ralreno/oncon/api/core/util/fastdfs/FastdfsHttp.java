package com.ralreno.oncon.api.core.util.fastdfs;

/** The file store. A file is sent as the raw body, its name after UPLOAD_URL. */
public class FastdfsHttp {
    public static String UPLOAD_URL = "http://127.0.0.1:8080/fastdfs/upload?filename=";
}
