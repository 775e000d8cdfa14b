/*
 * Three security grades, each constant overriding four abstract accessors: text() gives the
 * display label, color() an ARGB int parsed from a six-digit hex string, getIcon() a drawable
 * resource, and drawableLeftIcon() 0 for all three.
 */
package com.solvonor.android.data.enums;

import android.graphics.Color;

import com.norletra.android.R;

public enum SecurityLevel {

    NONE {
        @Override
        public String text() {
            return "InSecure";
        }

        @Override
        public int color() {
            // For #rrggbb input, Color.parseColor sets alpha to 0xFF, so the returned colour is
            // fully opaque; the string is parsed again on every call.
            return Color.parseColor("#78909c");
        }

        @Override
        public int getIcon() {
            return R.drawable.ic_security_gray;
        }

        @Override
        public int drawableLeftIcon() {
            return 0;
        }
    },
    AVERAGE {
        @Override
        public String text() {
            return "Partially Secured";
        }

        @Override
        public int color() {
            return Color.parseColor("#ffa000");
        }

        @Override
        public int getIcon() {
            return R.drawable.ic_security_orange;
        }

        @Override
        public int drawableLeftIcon() {
            return 0;
        }
    },
    TIGHT {
        @Override
        public String text() {
            return "eGlu Secured";
        }

        @Override
        public int color() {
            return Color.parseColor("#00c853");
        }

        @Override
        public int getIcon() {
            return R.drawable.ic_security_green;
        }

        @Override
        public int drawableLeftIcon() {
            return 0;
        }
    };

    /**
     * Because these four methods are abstract, every constant must supply its own body, and a new
     * grade that leaves one out does not compile.
     */
    public abstract String text();

    public abstract int color();

    public abstract int getIcon();

    public abstract int drawableLeftIcon();


}
