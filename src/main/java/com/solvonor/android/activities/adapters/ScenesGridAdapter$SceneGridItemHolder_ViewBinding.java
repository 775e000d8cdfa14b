/*
 * Binds the view fields of a scene grid item holder to the child views of a given root view, and
 * clears them again on unbind. The constructor looks up each child by id and stores it on the
 * target holder; required lookups throw when the view is missing or has the wrong type, while the
 * two optional ones leave the field null. unbind nulls every field and works only once, because it
 * clears its own target reference first.
 */
package com.solvonor.android.activities.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class ScenesGridAdapter$SceneGridItemHolder_ViewBinding implements Unbinder {
    private ScenesGridAdapter.SceneGridItemHolder target;

    @UiThread
    public ScenesGridAdapter$SceneGridItemHolder_ViewBinding(ScenesGridAdapter.SceneGridItemHolder target, View source) {
        this.target = target;

        // The numeric ids are used as they stand; each required lookup fails at bind time rather
        // than leaving a null field to crash later.
        target.menuImageView = Utils.findRequiredViewAsType(source, 2131362762, "field 'menuImageView'", LinearLayout.class);
        target.bgImageView = Utils.findRequiredViewAsType(source, 2131362013, "field 'bgImageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, 2131362660, "field 'nameTextView'", TextView.class);
        target.gradientView = Utils.findRequiredViewAsType(source, 2131362372, "field 'gradientView'", ImageView.class);
        target.selectedIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.selection_indicator_imageview, "field 'selectedIndicatorImageView'", ImageView.class);
        // proSyncImageView may be absent from a layout, so it is looked up optionally and can be
        // null; the holder checks it before every use.
        target.proSyncImageView = Utils.findOptionalViewAsType(source, R.id.proSyncImageView, "field 'proSyncImageView'", ImageView.class);
        target.rootViewForBg = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'rootViewForBg'", ViewGroup.class);
        target.vBgLike = Utils.findRequiredView(source, R.id.vBgLike, "field 'vBgLike'");
        // Plain findViewById, so deletedIconImageView is null whenever the layout has no such id,
        // which matches its @Nullable field.
        target.deletedIconImageView=source.findViewById(R.id.deletedIconImageView);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read and cleared before the fields, so a second unbind finds null and
        // throws instead of silently running again.
        ScenesGridAdapter.SceneGridItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuImageView = null;
        target.bgImageView = null;
        target.nameTextView = null;
        target.gradientView = null;
        target.selectedIndicatorImageView = null;
        target.proSyncImageView = null;
        target.rootViewForBg = null;
        target.vBgLike = null;
        target.deletedIconImageView=null;

    }
}
