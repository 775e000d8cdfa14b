package com.solvonor.android.data.objects;

import java.util.Date;

/**
 * The short-lived token that the security PIN buys; lock calls send it as the "stoken" header.
 */
public class SToken {

    private String token;
    private Date expiresAt;

    public String getToken() {
        return token;
    }

    /**
     * True while the expiry that the server set is still ahead of this phone's clock.
     */
    public boolean isValid() {
        return token != null && expiresAt != null && expiresAt.after(new Date());
    }
}
