/*
 * Models one button of a remote: its code, learning state, layout id, tags and version. equals and
 * hashCode rest only on remoteId and buttonId. remoteId is transient, so it is not serialized and
 * reads back as 0 until setRemoteId is called again. getStringFromLayoutId turns a layout id into
 * an upper-case, space-separated label, and name() builds on it.
 */
package remotes.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class RemoteButton
        implements Serializable {
    static final long serialVersionUID = 42L;
    private String code;
    private RemoteButton.State currentState;
    private Integer index;
    private boolean isVib;
    private String layoutIdHelper;
    private String name;
    /**
     * Because this is skipped by serialization, a deserialized button compares and hashes as if
     * its remote id were 0.
     */
    private transient int remoteId;
    private String[] tags;
    private int version;
    private int buttonId;

    /**
     * Leaves buttonId at 0.
     */
    public RemoteButton() {
    }

    public RemoteButton(int buttonId) {
        this.buttonId = buttonId;
    }

    /**
     * Every "rem" and "btn" is removed wherever it appears, then each underscore-separated part is
     * upper-cased and followed by a space. For example, "btn_power" becomes "_power", splits into
     * "" and "power", and returns " POWER ". A null layoutId throws.
     */
    @NotNull
    public static String getStringFromLayoutId(String layoutId, IrDeviceType type) {
        layoutId = layoutId.replace("rem", "");
        layoutId = layoutId.replace("btn", "");
        // keypad buttons are prefixed with the device type to tell them apart
        if (layoutId.contains("_keypad_") && type != null) {
            layoutId = type.name() + "_" + layoutId;
        }
        String[] words = layoutId.split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            sb.append(word.toUpperCase());
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Any object that is not a RemoteButton falls back to identity comparison. Code, name and
     * state are ignored, so two buttons with the same remote and button ids are equal.
     */
    public boolean equals(Object object) {
        boolean isButton = object instanceof RemoteButton;
        boolean equal = false;
        if (!isButton) return super.equals(object);
        if (((RemoteButton) object).remoteId != this.remoteId) return equal;
        if (((RemoteButton) object).buttonId != this.buttonId) return equal;
        equal = true;
        return equal;
    }

    @Override
    public int hashCode() {
        // Matches equals by using the same two ids: remoteId 2 and buttonId 5 give 67.
        return 31 * this.remoteId + this.buttonId;
    }

    public int getButtonId() {
        return this.buttonId;
    }

    public String getCode() {
        return this.code;
    }

    public RemoteButton.State getCurrentState() {
        return this.currentState;
    }

    public Integer getIndex() {
        return this.index;
    }

    public String getLayoutIdHelper() {
        return this.layoutIdHelper;
    }

    public String getName() {
        return this.name;
    }

    public int getRemoteId() {
        return this.remoteId;
    }

    public String[] getTag() {
        return this.tags;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isVib() {
        return this.isVib;
    }

    /**
     * Passes no type, so the keypad prefix is never added here. Returns null when no layout id has
     * been set.
     */
    @NotNull
    public String name() {
        if (this.layoutIdHelper != null) {
            return getStringFromLayoutId(this.layoutIdHelper, null);
        }
        return null;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentState(RemoteButton.State state) {
        this.currentState = state;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLayoutIdHelper(String layoutIdHelper) {
        this.layoutIdHelper = layoutIdHelper;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public void setTag(String[] tags) {
        this.tags = tags;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVib(boolean isVib) {
        this.isVib = isVib;
    }

    @NonNull
    public String toString() {
        return "rId: " + this.remoteId + " bId: " + this.buttonId + " layoutId: " + this.layoutIdHelper;
    }

    /**
     * Only the set of values is defined here; nothing in this class enforces an order of moves
     * between them.
     */
    public enum State {
        LEARNING,
        TIMEOUT,
        DELETING,
        DELETED,
        LIBRARY,
        LEARNT,
        SYNCED
    }
}
