/*
 * Lists the three ways a schedule time is chosen. Each constant gives its own display label and
 * drawable resource id by overriding both abstract methods.
 */
package com.solvonor.android.data.objects;

import com.norletra.android.R;

public enum SchedulingType {
    SUNRISE {
        @Override public String userReadableName() {
            return "Sun Rise";
        }

        @Override public int getIcon() {
            return R.drawable.ic_sunrise;
        }
    },
    SUNSET {
        @Override public String userReadableName() {
            return "Sun Set";
        }

        @Override public int getIcon() {
            return R.drawable.ic_sunset;
        }
    },
    EXACT {
        @Override public String userReadableName() {
            return "Custom Time";
        }
        @Override public int getIcon() {
            return R.drawable.ic_clock;
        }
    };

    /**
     * Label shown to users, such as "Sun Set" for SUNSET.
     */
    public abstract String userReadableName();

    public abstract int getIcon();
}
