/*
 * Holds one address as plain fields with getters and setters. Implementing Serializable lets the
 * whole object ride in an Intent extra, which works because every field is a String or an int.
 */
package com.melbevik.baseshop.bean;

import java.io.Serializable;

/**
 * One delivery address; travels as the "data" extra between the address screens.
 */
public class AddressBean implements Serializable {
    /**
     * The identifier is kept as a String, not a number.
     */
    private String id;
    private String name;
    private String mobile;
    private String addressSelecter;
    /**
     * addressSelecter and the separate province, city and area fields are independent; setting one
     * does not update the others.
     */
    private String addressDetails;
    /**
     * isDefault is an int flag and reads 0 until it is set.
     */
    private int isDefault;
    private String province;
    private String city;
    private String area;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddressSelecter() {
        return addressSelecter;
    }

    public void setAddressSelecter(String addressSelecter) {
        this.addressSelecter = addressSelecter;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
