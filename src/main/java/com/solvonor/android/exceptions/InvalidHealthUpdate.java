package com.solvonor.android.exceptions;

/**
 * A hub database packet that carries no valid health data.
 */
public class InvalidHealthUpdate extends Exception {
}
