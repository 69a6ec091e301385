package kr.co.telredex.magazine.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describes one thumbnail file entry of a magazine: its stored and original file names, index,
 * type, the list and magazine sequence keys, and a count. Jackson decodes it from the JSON keys in
 * the annotations, and it implements Parcelable so a MagazineThumbListResponse can carry a typed
 * list of these through a Parcel. Every field is a String that starts as "", so a key missing from
 * the JSON yields "" rather than null. The Parcel constructor and writeToParcel handle the seven
 * strings in one fixed order that both must keep. The getters and setters do no conversion or
 * validation.
 */
public class MagazineThumbnail implements Parcelable {

    @JsonProperty("MAGAZINE_FILE_ORIGINAL") String magazineFileOriginal = "";
    /**
     * This JSON key alone is lower-case and prefixed, unlike the other keys, and it must be
     * matched exactly for the value to be read.
     */
    @JsonProperty("tb_magazine_MAGAZINE_SEQ") String magazineSeq = "";
    @JsonProperty("MAGAZINE_FILE_INDEX") String magazineFileIndex = "";
    /**
     * Kept as a String, not a number, so "3" and "03" stay distinct and any arithmetic needs an
     * explicit parse by the caller.
     */
    @JsonProperty("COUNT") String count = "";
    @JsonProperty("MAGAZINE_FILE") String magazineFile = "";
    @JsonProperty("MAGAZINE_FILELIST_SEQ") String magazineFileListSeq = "";
    @JsonProperty("MAGAZINE_FILE_TYPE") String magazineFileType = "";

    public MagazineThumbnail() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them (original name, sequence,
     * index, count, file, list sequence, type); a mismatch would put values into the wrong fields
     * without any error.
     */
    protected MagazineThumbnail(Parcel in) {
        magazineFileOriginal = in.readString();
        magazineSeq = in.readString();
        magazineFileIndex = in.readString();
        count = in.readString();
        magazineFile = in.readString();
        magazineFileListSeq = in.readString();
        magazineFileType = in.readString();
    }

    /**
     * Used both by Android to rebuild a single instance and by readTypedList in
     * MagazineThumbListResponse to rebuild each list item.
     */
    public static final Creator<MagazineThumbnail> CREATOR = new Creator<MagazineThumbnail>() {
        @Override
        public MagazineThumbnail createFromParcel(Parcel in) {
            return new MagazineThumbnail(in);
        }

        @Override
        public MagazineThumbnail[] newArray(int size) {
            return new MagazineThumbnail[size];
        }
    };

    /**
     * writeString also accepts null, so a field set to null through a setter comes back as null,
     * not "", after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(magazineFileOriginal);
        dest.writeString(magazineSeq);
        dest.writeString(magazineFileIndex);
        dest.writeString(count);
        dest.writeString(magazineFile);
        dest.writeString(magazineFileListSeq);
        dest.writeString(magazineFileType);
    }

    public String getMagazineFileOriginal() {
        return magazineFileOriginal;
    }

    public void setMagazineFileOriginal(String magazineFileOriginal) {
        this.magazineFileOriginal = magazineFileOriginal;
    }

    public String getMagazineSeq() {
        return magazineSeq;
    }

    public void setMagazineSeq(String magazineSeq) {
        this.magazineSeq = magazineSeq;
    }

    public String getMagazineFileIndex() {
        return magazineFileIndex;
    }

    public void setMagazineFileIndex(String magazineFileIndex) {
        this.magazineFileIndex = magazineFileIndex;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMagazineFile() {
        return magazineFile;
    }

    public void setMagazineFile(String magazineFile) {
        this.magazineFile = magazineFile;
    }

    public String getMagazineFileListSeq() {
        return magazineFileListSeq;
    }

    public void setMagazineFileListSeq(String magazineFileListSeq) {
        this.magazineFileListSeq = magazineFileListSeq;
    }

    public String getMagazineFileType() {
        return magazineFileType;
    }

    public void setMagazineFileType(String magazineFileType) {
        this.magazineFileType = magazineFileType;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Prints all seven fields in the same order as the Parcel layout, which helps when comparing
     * logged values against parcelled data.
     */
    @Override
    public String toString() {
        return "MagazineThumbnail{" +
                "magazineFileOriginal='" + magazineFileOriginal + '\'' +
                ", magazineSeq='" + magazineSeq + '\'' +
                ", magazineFileIndex='" + magazineFileIndex + '\'' +
                ", count='" + count + '\'' +
                ", magazineFile='" + magazineFile + '\'' +
                ", magazineFileListSeq='" + magazineFileListSeq + '\'' +
                ", magazineFileType='" + magazineFileType + '\'' +
                '}';
    }
}
