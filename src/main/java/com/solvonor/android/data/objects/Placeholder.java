/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.solvonor.android.data.objects;

public final class Placeholder {
}
