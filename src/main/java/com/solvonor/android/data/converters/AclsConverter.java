package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.Acls;

/**
 * Stores a hub's access list as JSON text.
 */
public class AclsConverter extends JsonConverter<Acls> {

    public static final AclsConverter GET = new AclsConverter();

    private AclsConverter() {
        super(Acls.class);
    }
}
