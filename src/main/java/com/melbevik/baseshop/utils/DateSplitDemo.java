/*
 * Splits a hyphen-separated date and prints its third field, here "06".
 */
package com.melbevik.baseshop.utils;

public class DateSplitDemo {
    public static void main(String[] args) {
        String date = "2018-08-06";
        String[] split = date.split("-");
        System.out.println(""+split[2]);
    }
}
