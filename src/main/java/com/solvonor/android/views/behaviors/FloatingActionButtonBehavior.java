/*
 * Supplies the no-argument constructor and the (Context, AttributeSet) constructor that
 * CoordinatorLayout uses to create a behavior named in layout XML, adding no behavior of its own.
 */
package com.solvonor.android.views.behaviors;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingActionButtonBehavior extends FloatingActionButton.Behavior {

    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FloatingActionButtonBehavior(){

    }
}
