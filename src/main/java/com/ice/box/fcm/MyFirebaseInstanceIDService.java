package com.ice.box.fcm;

/**
 * Not a service subclass; it only holds a tag and an empty private method.
 */
public class MyFirebaseInstanceIDService {

    private static final String TAG = "MyFirebaseIIDService";

    private void sendRegistrationToServer(String token) {
        // Add custom implementation, as needed.
    }
}
