/*
 * Parcelable record of one holiday, held as nine public string fields, so it can be passed between
 * Android components. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order. Any field added or moved must
 * change both methods together.
 */
package com.selnotor.simple.calendar.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HolidayModel implements Parcelable {

    public String id;
    public String name;
    public String countryCode;
    public String startDate;
    public String endDate;
    public String source;
    public String note;
    public String url;
    public String type;

    /**
     * Leaves every field null; CREATOR fills the fields after construction.
     */
    public HolidayModel() {

    }

    public static final Creator<HolidayModel> CREATOR = new Creator<HolidayModel>() {
        @Override
        public HolidayModel createFromParcel(Parcel parcel) {
            HolidayModel model = new HolidayModel();
            model.id = parcel.readString();
            model.name = parcel.readString();
            model.countryCode = parcel.readString();
            model.startDate = parcel.readString();
            model.endDate = parcel.readString();
            // Follows the write order, where note and type come before source, not the order the
            // fields are declared in.
            model.note = parcel.readString();
            model.type = parcel.readString();
            model.source = parcel.readString();
            model.url = parcel.readString();
            return model;
        }

        @Override
        public HolidayModel[] newArray(int i) {
            return new HolidayModel[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(countryCode);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(note);
        parcel.writeString(type);
        parcel.writeString(source);
        parcel.writeString(url);
    }

    @Override
    public String toString() {
        // Includes only the id and the two dates.
        return "HolidayModel{" +
                "Id='" + id + '\'' +
                ", startDates='" + startDate + '\'' +
                ", endDates='" + endDate + '\'' +
                '}';
    }
}
