/*
 * Prints each index of a five-element list taken modulo 4, so the output runs i:0, i:1, i:2, i:3,
 * then i:0 again.
 */
package com.melbevik.baseshop.utils;

import java.util.ArrayList;
import java.util.List;

public class TestGh {
    public static void main(String[] args) {

        List<String> list = new ArrayList<>();
        list.add("aaaa1");
        list.add("aaaa2");
        list.add("aaaa3");
        list.add("aaaa4");
        list.add("aaaa5");
        for (int i = 0; i < list.size(); i++) {
            System.out.printf("i:" + (i%4) + "    ");
        }
    }
}
