// Stand-in for the consent platform's form error (com.google.android.ump is not served).
package com.google.android.ump;

public class FormError {
    private final String message;

    /**
     * Takes no error code, unlike the real FormError.
     */
    public FormError(String message) { this.message = message; }

    public String getMessage() { return message; }
}
