/*
 * Abstract base for an operation identified by an integer id, with a name, a description and an
 * optional asset icon path. Equality and hashing use only id, so two actions with the same id
 * match in sets and maps whatever their names. Icons come from the asset path when it is set,
 * otherwise from an off image for id 0 and an on image for any other id.
 */
package com.solvonor.android.data.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public abstract class Action implements Serializable {

	protected int id;
	protected String name;
	protected String description;

    protected String assetsIco;

    /**
     * Sets a drawable resource rather than a bitmap, resolving the asset name through Utils
     * against the app instance.
     */
    public void drawIcon(ImageView iconView) {
        if (getAssetsIco() != null) {
            iconView.setImageResource(Utils.getImageResource(App.getInstance(), getAssetsIco()));
        } else {
            if (id == 0) {// off
                iconView.setImageResource(R.drawable.node_state_off_small);
            } else {
                iconView.setImageResource(R.drawable.node_state_on_small);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Action && this.id == ((Action) o).id;
    }

    public String getAssetsIco() {
        return assetsIco;
    }

    /**
     * Bitmaps are cached in MemCache, keyed by the asset path's hashCode or by the drawable
     * resource id, so each image is decoded once. The stream is closed in finally even if decoding
     * throws. On an IOException the trace is printed and null is returned.
     */
    public Bitmap getIcon(Context context) {
        Bitmap bmp = null;
        if (getAssetsIco() != null) {
            try {
                if (MemCache.INSTANCE.hasBitmap(getAssetsIco().hashCode())) {
                    bmp = MemCache.INSTANCE.getBitmap(getAssetsIco().hashCode());
                } else {
                    InputStream is = context.getAssets().open(getAssetsIco());
                    try {
                        bmp = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    MemCache.INSTANCE.putBitmap(getAssetsIco().hashCode(), bmp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            int resId;
            if (id == 0) {// off
                resId = R.drawable.node_state_off_small;
            } else {
                resId = R.drawable.node_state_on_small;
            }
            if (MemCache.INSTANCE.hasBitmap(resId)) {
                bmp = MemCache.INSTANCE.getBitmap(resId);
            } else {
                bmp = Utils.drawableToBitmap(context.getResources().getDrawable(resId));
                MemCache.INSTANCE.putBitmap(resId, bmp);
            }
        }

        return bmp;
    }

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

    @Override
	public int hashCode() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
