/*
 * Holds seven strings for a business, set once through the constructor. Only name, address, phone
 * and website have getters, so id, category and email can only be read from inside the
 * com.lorrorio.model package.
 */
package com.lorrorio.model;

public class BusinessInfo {
    String name;
    String id;
    String category;
    String address;
    String phone;
    String email;
    String website;

    public BusinessInfo(String name, String id, String category, String address, String phone, String email, String website) {
        this.name = name;
        this.id = id;
        this.category = category;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.website = website;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }
}
