// Stand-in for the consent platform's request parameters (com.google.android.ump is not served).
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * Has no setters, unlike the real Builder.
         */
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
