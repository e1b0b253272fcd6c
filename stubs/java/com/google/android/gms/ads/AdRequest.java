/*
 * Stand-in for the ads SDK's AdRequest: an empty request, built as the home screen builds it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * The SDK also uses 3 for this code, but there it is public.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
