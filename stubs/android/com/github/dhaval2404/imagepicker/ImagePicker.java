package com.github.dhaval2404.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the ImagePicker library, which is not served here; written from its callers, not
 * the library's code. The real picker is a device screen, so start() only asks the system to pick
 * an image for the fragment's onActivityResult; the compress, crop and size options are ignored.
 */
public class ImagePicker {

    public static final int RESULT_ERROR = 64;

    private static final int REQUEST_CODE = 2404;
    private static final String EXTRA_ERROR = "error";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    /**
     * The error message put in the result intent, or a plain default text.
     */
    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown error";
    }

    public static class Builder {

        private final Fragment fragment;

        private Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder compress(int maxSize) {
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        /**
         * Only the system picker's OK or cancel results come back, never the RESULT_ERROR the
         * library can send.
         */
        public void start() {
            fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
        }
    }
}
