/*
 * Holds the remotes and virtual scenes attached to one device, which is identified by a string eid
 * and a BigInteger id. The class is Serializable, so the device's remotes, their buttons and its
 * scenes are written out together. findRemote and findScene each scan one list in order and return
 * the first entry whose remote id matches, or null when nothing matches.
 */
package remotes.data;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;

public class EGluDeviceRemoteInfo implements Serializable {
    static final long serialVersionUID = 42L;
    public String eid;
    private BigInteger id;
    private ArrayList<Remote> remotes = new ArrayList<>();
    public ArrayList<VirtualScene> scenes = new ArrayList<>();

    /**
     * Compares the argument's eid against this one, which is the reverse of natural string order,
     * so sorting with it puts eids in descending order; a null eid on the argument throws.
     */
    public int compareTo(EGluDeviceRemoteInfo node) {
        return node.eid.compareTo(eid);
    }

    public Remote findRemote(int remoteId) {
        for (Remote remote : remotes) {
            if (remote.getRemoteId() != remoteId) {
                continue;
            }
            return remote;
        }
        return null;
    }

    /**
     * Searches only the scenes list, never the remotes list, even though VirtualScene is a kind of
     * Remote.
     */
    public VirtualScene findScene(int remoteId) {
        for (VirtualScene virtualScene : scenes) {
            if (virtualScene.getRemoteId() != remoteId) {
                continue;
            }
            return virtualScene;
        }
        return null;
    }

    public String getEid() {
        return this.eid;
    }

    public BigInteger getId() {
        return this.id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes are seen by findRemote.
     */
    @NonNull
    public ArrayList<Remote> getRemotes() {
        return this.remotes;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    /**
     * Stores the given list as is, replacing the default empty one.
     */
    public void setRemotes(ArrayList<Remote> remotes) {
        this.remotes = remotes;
    }
}
