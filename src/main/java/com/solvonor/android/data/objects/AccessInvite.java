/*
 * Holds one invitation that grants a person an access type on a hub, naming the invitee by
 * customer id, email or mobile number, and recording who requested it, when, and whether it was
 * accepted.
 */
package com.solvonor.android.data.objects;

import com.solvonor.android.data.enums.AccessType;
import com.solvonor.android.utils.MemCache;

import java.math.BigInteger;
import java.util.Date;

public class AccessInvite {

    private BigInteger inviteeId;
    private String hubId;
    private String email;
    private String mobile;
    private Date requestedAt;
    private BigInteger requestedBy;
    private boolean isAccepted;
    private AccessType type;

    /**
     * Picks the label by priority. A set inviteeId wins, and the name comes from the in-memory
     * customer cache keyed by the id's decimal string. If that customer is not cached the result
     * is null, with no fallback to email or mobile. Without an id, email is used, then mobile,
     * which may itself be null.
     */
    public String displayName() {
        if (inviteeId != null) {
            Customer customer = MemCache.INSTANCE.getCustInfo(inviteeId.toString());
            return customer != null ? customer.getFullName() : null;
        } else if (email != null) {
            return email;
        } else {
            return mobile;
        }
    }

    public String getEmail() {
        return email;
    }

    public String getHubId() {
        return hubId;
    }

    public BigInteger getInviteeId() {
        return inviteeId;
    }

    public String getMobile() {
        return mobile;
    }

    public Date getRequestedAt() {
        return requestedAt;
    }

    public BigInteger getRequestedBy() {
        return requestedBy;
    }

    public AccessType getType() {
        return type;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setInviteeId(BigInteger inviteeId) {
        this.inviteeId = inviteeId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRequestedAt(Date requestedAt) {
        this.requestedAt = requestedAt;
    }

    public void setRequestedBy(BigInteger requestedBy) {
        this.requestedBy = requestedBy;
    }

    public void setType(AccessType type) {
        this.type = type;
    }



}
