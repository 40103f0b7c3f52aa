// Stands in for Fast Android Networking's ANError: a failed call, an HTTP error or a body of the wrong JSON type.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }
}
