/*
 * Models one hub device as the app sees it: identifiers, network details, firmware and protocol
 * data, dates, configuration, ACLs and the attached nodes. Access checks scan the ACL list for a
 * customer id, let the first matching entry decide, and treat a hub without entries as fully
 * accessible. Display name, icon and place come from personalization data that MemCache looks up
 * by hubId with 0 and a zero byte, and reachability is asked of the App singleton. Equality and
 * hashing rest on hubId alone, so hubId must be set before a Hub is compared or put in a hash
 * collection.
 */
package com.solvonor.android.data.objects;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.AccessType;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class Hub {
  private long id;
  private int shortId;
  /**
   * String identifier that equality, hashing, the cache lookups and image loading all key on.
   */
  private String hubId;
  private String ssid;
  private String secondarySsid;
  private String lastKnownIp;
  private int lastKnownPort;
  private String name;
  private String firmwareVersion;
  private Date updatedAt;
  private Date createdAt;

  private ConfigInfo configInfo;
  private Attributes attributes;
  private Acls acls;
  private Nodes nodes;
  private Point geo;
  private Date dateOfManufacture;
  private Date dateOfInstallation;
  /**
   * Device type code; isEdge tests it against 2 and getTypeString tests it against 32.
   */
  private int type;

  private String wifiMac;

    // this is the current running protocol version

  private int protocolVersion;

  private int variant;

  /**
   * Equal when the other hub's hubId matches this one; a null argument falls through to
   * Object.equals and gives false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) return super.equals(o);
    if (o instanceof Hub) {
      return ((Hub) o).getHubId().equals(hubId);
    }
    return super.equals(o);
  }

  /**
   * Linear scan for the first node with this short address; returns null when there are no nodes
   * or no match.
   */
  public Node findNode(int shortAddr) {
    Nodes nodes1 = getNodes();
    if (nodes1 != null && nodes1.getNodes().size() > 0) {
      for (Node node : nodes1.getNodes()) {
        if (node.getShortAddress() == shortAddr) {
          return node;
        }
      }
    }
    return null;
  }

  /**
   * The first ACL whose customer id equals the given id supplies the level. With no ACL object, an
   * empty list or no matching entry, the result is READ_WRITE.
   */
  public AccessType getAccessLevel(BigInteger id) {
    if (acls != null) {
      ArrayList<Acl> acls1 = acls.getAcls();
      if (acls != null && acls1 != null && acls1.size() > 0) {
        for (Acl acl : acls1) {
          if (acl.getCustId().equals(id)) return acl.getType();
        }
      }
      return AccessType.READ_WRITE;
    } else {
            /*
            Without acls the user is treated as the owner.
             */
      return AccessType.READ_WRITE;
    }
  }

  public Acls getAcls() {
    return acls;
  }

  public Attributes getAttributes() {
    return attributes;
  }

  public ConfigInfo getConfigInfo() {
    return configInfo;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public Date getDateOfInstallation() {
    return dateOfInstallation;
  }

  public Date getDateOfManufacture() {
    return dateOfManufacture;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  @Nullable
  public Point getGeo() {
    return geo;
  }

  public String getHubId() {
    return hubId;
  }

  @Nullable
  public String getIcon() {
    // Uses the same cache key as personalizationData. An icon string is returned only when one
    // exists and the data is not binary; otherwise the result is null.
    PersonalizationData personalizationData = MemCache.INSTANCE.getPersonalizationData(hubId, 0, (byte) 0);
    if (personalizationData != null) {
      if (personalizationData.hasIcon() && !personalizationData.isBin()) {
        return personalizationData.getIco();
      }
    }
    return null;
  }

  public long getId() {
    return id;
  }

  public String getLastKnownIp() {
    return lastKnownIp;
  }

  public int getLastKnownPort() {
    return lastKnownPort;
  }

  public String getName() {
    return name;
  }

  public Nodes getNodes() {
    return nodes;
  }

  @Nullable
  public BigInteger getPlaceId() {
    // Null when no personalization data is cached for this hub.
    PersonalizationData personalizationData = personalizationData();
    if (personalizationData == null) return null;
    return personalizationData.getPlaceId();
  }

  public int getProtocolVersion() {
    return protocolVersion;
  }

  public String getSecondarySsid() {
    return secondarySsid;
  }

  public int getShortId() {
    return shortId;
  }

  public String getSsid() {
    return ssid;
  }

  public int getType() {
    return type;
  }

  /**
   * Only type 32 is reported as "Edge"; every other value reports "HUB".
   */
  public String getTypeString() {
    return type == 32 ? "Edge" : "HUB";
  }

  public Date getUpdatedAt() {
    return updatedAt;
  }

  public int getVariant() {
    return variant;
  }

  public String getWifiMac() {
    return wifiMac;
  }

  /**
   * Checks the first ACL matching the id: access is granted when its type is declared after
   * CRITICAL_ALERTS_ONLY in AccessType, so reordering that enum changes the result. A missing,
   * empty or non-matching ACL list grants access.
   */
  public boolean hasAccess(BigInteger id) {
    if (acls != null) {
      ArrayList<Acl> acls1 = acls.getAcls();
      if (acls != null && acls1 != null && acls1.size() > 0) {
        for (Acl acl : acls1) {
          if (acl.getCustId().equals(id))
            if (acl.getType().ordinal() > AccessType.CRITICAL_ALERTS_ONLY.ordinal()) {
              return true;
            } else {
              return false;
            }
        }
      }
      return true;
    } else {
            /*
            Without acls the user is treated as the owner.
             */
      return true;
    }
  }

  /**
   * Checks write access for the user currently held by App.
   */
  public boolean hasWriteAccess() {
    return hasWriteAccess(App.getInstance().getUser_2().getId());
  }

  public int hashCode() {
    return hubId.hashCode();
  }

  public boolean isEdge() {
    return type == 2;
  }

  public boolean isHubReacheable() {
    return App.getInstance().isHubOnline(getHubId());
  }

  public boolean isHubReacheableInLan() {
    return App.getInstance().isHubReachableInLocalLoop(getHubId());
  }

  /**
   * Reads the same flag as isPreConfiguredKit.
   */
  public boolean isIsPreConfiguredKit() {
    return isPreConfiguredKit;
  }

  /**
   * True unless the id appears in a non-empty ACL list. A customer listed there is treated as not
   * the owner, and with no entries everyone counts as the owner.
   */
  public boolean isOwner(BigInteger id) {
    if (acls != null) {
      ArrayList<Acl> acls1 = acls.getAcls();
      if (acls != null && acls1 != null && acls1.size() > 0) {
        for (Acl acl : acls1) {
          if (acl.getCustId().equals(id)) return false;
        }
        return true;
      }
      return true;
    } else {
            /*
            Without acls the user is treated as the owner.
             */
      return true;
    }
  }

  public boolean isPreConfiguredKit() {
    return isPreConfiguredKit;
  }

  private boolean isPreConfiguredKit;

  /**
   * Loads the hub's image into the view through Utils, keyed by hubId, 0 and (byte) 0, passing the
   * launcher icon resource and center-crop scaling.
   */
  public void loadInto(ImageView imageView, Context context) {
    Utils.loadImageInto(hubId,
                        0,
                        (byte) 0,
                        imageView,
                        0,
                        context,
                        R.mipmap.ic_launcher,
                        true,
                        ImageView.ScaleType.CENTER_CROP,
                        false);
  }

  /**
   * Falls back in this order: the personalization name, the stored name, the current user's first
   * word plus "'s HUB", then a fixed default. For example, with no personalization name, an empty
   * stored name and user "Ana Lopez", it returns "Ana's HUB".
   */
  public String name() {
    PersonalizationData personalizationData = personalizationData();
    if (personalizationData != null && personalizationData.getName() != null) {
      return personalizationData.getName();
    }
    if (TextUtils.isEmpty(name)) {
      // This local shadows the field, which is already known to be empty at this point.
      String name = App.getInstance()
                       .getUser_2()
                       .getFullName();
      if (!TextUtils.isEmpty(name)) {
        return name.split(" ")[0] + "'s HUB";
      } else {
        return "eGlu HUB 1";
      }
    }
    return name;
  }

  /**
   * May return null when nothing is cached for this hub; name and getPlaceId handle that case.
   */
  public PersonalizationData personalizationData() {
    return MemCache.INSTANCE.getPersonalizationData(getHubId(), 0, (byte) 0);
  }

  public void setAcls(Acls acls) {
    this.acls = acls;
  }

  public void setAttributes(Attributes attributes) {
    this.attributes = attributes;
  }

  public void setConfigInfo(ConfigInfo configInfo) {
    this.configInfo = configInfo;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public void setDateOfInstallation(Date dateOfInstallation) {
    this.dateOfInstallation = dateOfInstallation;
  }

  public void setDateOfManufacture(Date dateOfManufacture) {
    this.dateOfManufacture = dateOfManufacture;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public void setGeo(Point geo) {
    this.geo = geo;
  }

  public void setHubId(String hubId) {
    this.hubId = hubId;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * Both this method and setPreConfiguredKit write the same field.
   */
  public void setIsPreConfiguredKit(boolean isPreConfiguredKit) {
    this.isPreConfiguredKit = isPreConfiguredKit;
  }

  public void setLastKnownIp(String lastKnownIp) {
    this.lastKnownIp = lastKnownIp;
  }

  public void setLastKnownPort(int lastKnownPort) {
    this.lastKnownPort = lastKnownPort;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNodes(Nodes nodes) {
    this.nodes = nodes;
  }

  public void setPreConfiguredKit(boolean preConfiguredKit) {
    isPreConfiguredKit = preConfiguredKit;
  }

  public void setProtocolVersion(int protocolVersion) {
    this.protocolVersion = protocolVersion;
  }

  public void setSecondarySsid(String secondarySsid) {
    this.secondarySsid = secondarySsid;
  }

  public void setShortId(int shortId) {
    this.shortId = shortId;
  }

  public void setSsid(String ssid) {
    this.ssid = ssid;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }

  public void setVariant(int variant) {
    this.variant = variant;
  }

  public void setWifiMac(String wifiMac) {
    this.wifiMac = wifiMac;
  }

  @Override
  public String toString() {
    // Debug text with hubId, the last known IP and the port.
    return hubId + " IP: " + lastKnownIp + " port: " + lastKnownPort;
  }

  /**
   * Removes a node equal to the given one, as decided by Node.equals, and appends the given one,
   * so an updated node moves to the end of the list. nodes must be set, or this throws.
   */
  public void updateNode(Node node) {
    ArrayList<Node> nodes1 = nodes.getNodes();
    if (nodes1.contains(node)) {
      nodes1.remove(node);
    }
    nodes1.add(node);
  }

  /**
   * Same scan as hasAccess, but the first matching ACL grants write access only when its type is
   * declared after READ_ONLY. No ACLs, an empty list or no match grant write access.
   */
  public boolean hasWriteAccess(BigInteger id) {
    if (acls != null) {
      ArrayList<Acl> acls1 = acls.getAcls();
      if (acls != null && acls1 != null && acls1.size() > 0) {
        for (Acl acl : acls1) {
          if (acl.getCustId().equals(id))
            if (acl.getType().ordinal() > AccessType.READ_ONLY.ordinal()) {
              return true;
            } else {
              return false;
            }
        }
      }
      return true;
    } else {
            /*
            Without acls the user is treated as the owner.
             */
      return true;
    }
  }

  /**
   * For every node whose app collection holds an app equal to nodeApp, swaps the stored instance
   * for the given one by removing and re-adding it. Nodes with null apps are skipped.
   */
  public void updateNode(NodeApp nodeApp) {
    for (Node node : nodes.getNodes()) {
      if (node.getApps() != null && node.getApps()
                                        .contains(nodeApp)) {
        node.getApps()
            .remove(nodeApp);
        node.getApps()
            .add(nodeApp);
      }
    }
  }
}
