/*
 * Registration data as a mutable Parcelable bean, either built empty and filled through setters or
 * built whole. writeToParcel and the Parcel constructor keep the same field order, with gender
 * written as an int between strings.
 */
package com.lorrorio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's registration profile. Gender is 1 for male, 0 otherwise, and -1 while unset.
 */
public class UserProfile implements Parcelable {
    private String id;
    /**
     * Age is stored as a string, not a number, so no range is checked here.
     */
    private String age;
    /**
     * Starts at -1 so the no-argument constructor leaves gender unset; the seven-argument
     * constructor overwrites it with whatever value it is given.
     */
    private int gender = -1;
    private String city;
    private String name;
    private String phone;
    private String email;

    /**
     * Empty profile; fields are filled later through the setters.
     */
    public UserProfile() {

    }

    public UserProfile(String id, String age, int gender, String city, String name, String phone, String email) {
        this.id = id;
        this.age = age;
        this.gender = gender;
        this.city = city;
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    /**
     * Reads id, age, gender, city, name, phone, email. gender must be read with readInt at the
     * third position, or every string after it is read from the wrong place.
     */
    protected UserProfile(Parcel in) {
        id = in.readString();
        age = in.readString();
        gender = in.readInt();
        city = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Accepts any int; nothing here limits it to -1, 0 or 1.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(age);
        // The int goes between age and city, matching the readInt in the Parcel constructor.
        dest.writeInt(gender);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
    }
}
