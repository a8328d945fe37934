/*
 * Holds one point of interest: name, address, coordinates, phone, description, website and a
 * visited flag. The two public constructors fill different subsets of these fields. It is
 * Parcelable, and writeToParcel and the Parcel constructor keep one fixed field order, with
 * visited sent as an int.
 */
package com.lorrorio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.android.gms.maps.model.LatLng;

public class Place implements Parcelable {
    String name;
    String address;
    LatLng location;
    String phone;
    String description;
    String website;
    boolean visited;

    /**
     * Takes coordinates that are already a LatLng; description stays null and visited stays false.
     */
    public Place(String name, String address, String website, LatLng location, String phone) {
        this.name = name;
        this.address = address;
        this.website = website;
        this.location = location;
        this.phone = phone;
    }

    /**
     * Builds the LatLng from text, so Double.parseDouble throws NumberFormatException for input
     * like "12,5" and NullPointerException for null. The description goes through Html.fromHtml,
     * so "<b>Open</b> daily" is stored as "Open daily". The website stays null.
     */
    public Place(String name, String address, String latitude, String longitude, String phone, String description) {
        this.name = name;
        this.address = address;
        this.location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        this.phone = phone;
        this.description = Html.fromHtml(description).toString();
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public double getLatitude() {
        return location.a;
    }

    public double getLongitude() {
        return location.b;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; visited comes back true
     * only for the int 1.
     */
    protected Place(Parcel in) {
        name = in.readString();
        address = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
        phone = in.readString();
        description = in.readString();
        website = in.readString();
        visited = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeString(phone);
        dest.writeString(description);
        dest.writeString(website);
        // Encodes visited as 1 or 0 to match the readInt check in the Parcel constructor.
        dest.writeInt(visited ? 1 : 0);
    }
}
