/*
 * Carries the state of one magazine download: its source URL, local target path, display name,
 * group code, progress percentage and magazine index. It implements Parcelable so it can be passed
 * between Android components. writeToParcel and readFromParcel must list the fields in the same
 * order, and the copy constructor produces an independent snapshot.
 */
package kr.co.telredex.magazine.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MagazineDownloadData implements Parcelable {

    String downloadUrl;

    String localPath;

    String name;

    String groupCd;

    int percentage;

    String magazineIdx;

    /**
     * Starts every string as "" instead of null, so a fresh instance can be printed or compared
     * without null checks.
     */
    public MagazineDownloadData() {

        downloadUrl = "";
        localPath = "";
        name = "";
        groupCd = "";
        percentage = 0;
        magazineIdx = "";
    }

    /**
     * Copies field by field. Because Strings are immutable and percentage is a primitive, later
     * setter calls on either object never affect the other.
     */
    public MagazineDownloadData(final MagazineDownloadData src) {
        this.downloadUrl = src.downloadUrl;
        this.localPath = src.localPath;
        this.name = src.name;
        this.groupCd = src.groupCd;
        this.percentage = src.percentage;
        this.magazineIdx = src.magazineIdx;
    }

    /**
     * Android locates this through the static field name CREATOR when it rebuilds the object from
     * a Parcel, so the field must keep that name and stay public static.
     */
    public static final Parcelable.Creator<MagazineDownloadData> CREATOR = new Parcelable.Creator<MagazineDownloadData>() {
        @Override
        public MagazineDownloadData createFromParcel(final Parcel src) {
            return new MagazineDownloadData(src);
        }

        @Override
        public MagazineDownloadData[] newArray(int size) {
            return new MagazineDownloadData[size];
        }
    };

    public MagazineDownloadData(Parcel src) {
        readFromParcel(src);
    }

    /**
     * The write order here (four strings, an int, then a string) is the exact order readFromParcel
     * consumes; adding a field means adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(localPath);
        dest.writeString(name);
        dest.writeString(groupCd);
        dest.writeInt(percentage);
        dest.writeString(magazineIdx);
    }

    public void readFromParcel(Parcel src) {

        downloadUrl = src.readString();
        localPath = src.readString();
        name = src.readString();
        groupCd = src.readString();
        // No range is enforced, so any int written by setPercentage, including values below 0 or
        // above 100, comes back unchanged.
        percentage = src.readInt();
        magazineIdx = src.readString();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupCd() {
        return groupCd;
    }

    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getMagazineIdx() {
        return magazineIdx;
    }

    public void setMagazineIdx(String magazineIdx) {
        this.magazineIdx = magazineIdx;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MagazineDownloadData{" +
            "downloadUrl='" + downloadUrl + '\'' +
            ", localPath='" + localPath + '\'' +
            ", name='" + name + '\'' +
            ", groupCd='" + groupCd + '\'' +
            ", percentage=" + percentage +
            ", magazineIdx=" + magazineIdx +
            '}';
    }
}
