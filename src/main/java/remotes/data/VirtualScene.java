/*
 * A remote that also carries app actions, keeping all of Remote's fields and ordering.
 */
package remotes.data;

import com.solvonor.android.data.objects.NodeAppAction;

import java.util.ArrayList;

public class VirtualScene extends Remote {
    static final long serialVersionUID = 43L;
    public ArrayList<NodeAppAction> actionLists;
}
