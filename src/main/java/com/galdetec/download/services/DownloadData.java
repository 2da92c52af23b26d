/*
 * Carries one download's address, target file name, folder and size between Android components by
 * flattening them into a Parcel.
 */
package com.galdetec.download.services;

import android.os.Parcel;
import android.os.Parcelable;

/** A file to download: its address, the name and folder to save it under, and its size once known. */
public class DownloadData implements Parcelable {
    public String FileURL;
    public String fileName;
    public String savePath;
    public long fileSize;

    public DownloadData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, three strings then the long, so any change
     * to one side must be made to the other or every later field is misread.
     */
    public DownloadData(Parcel in) {
        FileURL = in.readString();
        fileName = in.readString();
        savePath = in.readString();
        fileSize = in.readLong();
    }

    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        public DownloadData createFromParcel(Parcel in) {
            return new DownloadData(in);
        }

        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FileURL);
        dest.writeString(fileName);
        dest.writeString(savePath);
        dest.writeLong(fileSize);
    }
}
