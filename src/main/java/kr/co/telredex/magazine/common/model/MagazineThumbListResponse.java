package kr.co.telredex.magazine.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the thumbnail list the server sends under the "count" and "list" keys, decoded by Jackson
 * and passed between Android components as a Parcelable. count is stored as received and is never
 * recomputed from list.size(), so the two values can differ.
 */
public class MagazineThumbListResponse implements Parcelable {
    @JsonProperty("count") int count = 0;
    /**
     * Initialised to an empty list so that getList, toString and the Parcel constructor have a
     * non-null list when no value is set.
     */
    @JsonProperty("list") List<MagazineThumbnail> list = new ArrayList<>();

    public MagazineThumbListResponse() {
    }

    protected MagazineThumbListResponse(Parcel in) {
        count = in.readInt();
        // Fills the pre-created list field with MagazineThumbnail items, reading them after count
        // in the same order writeToParcel writes them.
        in.readTypedList(list, MagazineThumbnail.CREATOR);
    }

    public static final Creator<MagazineThumbListResponse> CREATOR = new Creator<MagazineThumbListResponse>() {
        @Override
        public MagazineThumbListResponse createFromParcel(Parcel in) {
            return new MagazineThumbListResponse(in);
        }

        @Override
        public MagazineThumbListResponse[] newArray(int size) {
            return new MagazineThumbListResponse[size];
        }
    };

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MagazineThumbnail> getList() {
        return list;
    }

    public void setList(List<MagazineThumbnail> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeTypedList(list);
    }

    @Override
    public String toString() {
        // Calls list.toString() directly, so this requires list to be non-null, for example after
        // setList(null).
        return "MagazineThumbListResponse{" +
                "count=" + count +
                ", list=" + list.toString() +
                '}';
    }
}
