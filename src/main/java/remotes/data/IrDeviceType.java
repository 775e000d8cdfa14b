package remotes.data;

import androidx.annotation.LayoutRes;

import com.norletra.android.R;

/**
 * The kind of device an IR remote drives, with the layout of its buttons. The order matches
 * R.array.irDeviceTypes, whose spinner position picks the value.
 */
public enum IrDeviceType {
    TV(R.layout.remote_tv),
    SETTOP_BOX(R.layout.remote_settop_box),
    AC(R.layout.remote_ac),
    PROJECTOR(R.layout.remote_projector),
    SCENE(R.layout.remote_scene);

    @LayoutRes
    private final int layout;

    IrDeviceType(@LayoutRes int layout) {
        this.layout = layout;
    }

    /**
     * The button ids of the layout name the buttons, e.g. rem_tv_btn_power.
     */
    @LayoutRes
    public int getLayout() {
        return layout;
    }
}
