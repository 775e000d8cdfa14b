/*
 * Describes one infrared remote: its make, model, display name, device type, image URLs and its
 * buttons. Remotes order by their numeric remoteId. getName falls back to the make when no name
 * has been set.
 */
package remotes.data;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class Remote
        implements Serializable,
        Comparable<Remote> {
    static final long serialVersionUID = 42L;
    private String make;
    private String model;
    private String name;
    private int numberOfButtons;
    private int remoteId;
    private IrDeviceType type;
    /**
     * Starts as an empty array so callers can loop over it before any URLs are set.
     */
    private String[] imageUrls = new String[0];
    /**
     * Public and also reachable through getButtons and setButtons, so both routes share the same
     * list.
     */
    public ArrayList<RemoteButton> buttons = new ArrayList<>();

    public ArrayList<RemoteButton> getButtons() {
        return this.buttons;
    }

    public String[] getImageUrls() {
        return this.imageUrls;
    }

    public String getMake() {
        return this.make;
    }

    public String getModel() {
        return this.model;
    }

    /**
     * For example, with name unset and make "X", this returns "X"; once setName is called, the
     * name wins.
     */
    public String getName() {
        if (this.name == null) {
            return this.make;
        } else {
            return this.name;
        }
    }

    /**
     * Stored on its own and not computed from buttons.size(), so the two can differ.
     */
    public int getNumberOfButtons() {
        return this.numberOfButtons;
    }

    public int getRemoteId() {
        return this.remoteId;
    }

    public IrDeviceType getType() {
        return this.type;
    }

    public void setButtons(ArrayList<RemoteButton> buttons) {
        this.buttons = buttons;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(@NonNull Remote remote) {
        // Ascending by remoteId: ids 3 and 7 give -4, so 3 sorts first.
        return this.remoteId - remote.remoteId;
    }

    public void setNumberOfButtons(int numberOfButtons) {
        this.numberOfButtons = numberOfButtons;
    }

    public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public void setType(IrDeviceType type) {
        this.type = type;
    }
}
