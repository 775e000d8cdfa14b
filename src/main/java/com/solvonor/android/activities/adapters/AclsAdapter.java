/*
 * Shows a hub's access invites in a RecyclerView and lets the user revoke one. The adapter hands
 * each AccessInvite to an AclItemHolder, which fills the row from the invite itself or, for
 * invites tied to a customer id, from customer info in MemCache, queuing a fetch when that info is
 * not cached. Tapping the delete icon opens a confirmation dialog, and confirming sends one delete
 * request chosen by which identifier the invite carries. The holder is also the Retrofit callback
 * for that request, so the reply is handled by posting a RefreshData event on success or a Notify
 * event otherwise.
 */
package com.solvonor.android.activities.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.data.objects.AccessInvite;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.RetroCallback;
import com.solvonor.android.utils.RetroCallbackKt;
import com.solvonor.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AclsAdapter extends RecyclerView.Adapter<AclsAdapter.AclItemHolder> {
    private final LayoutInflater inflater;
    /**
     * Held by reference and may be null, in which case getItemCount reports zero. setInvites swaps
     * it without calling any notify method, so rows are not redrawn until the caller notifies the
     * adapter.
     */
    private ArrayList<AccessInvite> invites;

    public AclsAdapter(Context mContext, ArrayList<AccessInvite> invites) {
        this.invites = invites;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return invites == null ? 0 : invites.size();
    }

    public void setInvites(ArrayList<AccessInvite> invites) {
        this.invites = invites;
    }

    @Override
    public void onBindViewHolder(AclItemHolder holder, int position) {
        // Relies on invites being non-null here; RecyclerView only binds positions below
        // getItemCount, and that count is zero while the list is null.
        holder.setInvite(invites.get(position));
    }

    @NonNull
    @Override
    public AclItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AclItemHolder(inflater.inflate(R.layout.adapter_acls, parent, false));
    }

    /**
     * One holder per row doubles as the delete icon's click listener and as the callback of the
     * revoke request, so the result is reported through EventBus rather than by changing this
     * adapter's list.
     */
    public class AclItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RetroCallback<Void> {
        ImageView deleteImageView;
        TextView nameTextview;
        TextView emailOrMobileEditText;
        TextView accessLevelTextView;
        /**
         * Replaced by setInvite on every bind; the dialog text and the revoke call read it when
         * they run, so a recycled holder acts on the invite it was last bound to.
         */
        private AccessInvite invite;

        public AclItemHolder(View itemView) {
            super(itemView);
            deleteImageView = itemView.findViewById(R.id.delete_imageview);
            nameTextview = itemView.findViewById(R.id.nameTextview);
            emailOrMobileEditText = itemView.findViewById(R.id.emailOrMobileEditText);
            accessLevelTextView = itemView.findViewById(R.id.accessLevelTextView);
        }

        private AlertDialog getAlertDialog() {

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Both dialog buttons share this listener; only the positive button revokes,
                    // and cancel simply lets the dialog close.
                    if (i == DialogInterface.BUTTON_POSITIVE)
                        revokeAccess(invite);
                }
            };
            AlertDialog alertDialog = new AlertDialog.Builder(inflater.getContext(), R.style.DayNightDialogStyle).setTitle(R.string.confirm)
                    .setMessage("Are you sure that you want to revoke access of " + invite.displayName())
                    .setPositiveButton("Revoke Access", onClickListener)
                    .setNegativeButton(android.R.string.cancel, onClickListener)
                    .create();
            return alertDialog;
        }

        private void revokeAccess(AccessInvite invite) {


            // Chooses the delete endpoint by the first identifier present, in the order customer
            // id, email, mobile. For example, an invite with no customer id but with an email goes
            // to delAccessByEmailId, and only an invite with neither falls through to the mobile
            // call.
            if (invite.getInviteeId() != null) {
                ApiClient.getInstance().create(HubService.class).delAccessByCustId(invite.getHubId(), invite.getInviteeId().toString())
                        .enqueue(this);
            } else if (invite.getEmail() != null) {
                ApiClient.getInstance().create(HubService.class).delAccessByEmailId(invite.getHubId(), invite.getEmail()).enqueue(this);
            } else {
                ApiClient.getInstance().create(HubService.class).delAccessByMobile(invite.getHubId(), invite.getMobile()).enqueue(this);
            }
        }

        private void setEmailOrMobile(AccessInvite invite) {
            final String value = invite.getEmail() != null ? invite.getEmail() : invite.getMobile();
            emailOrMobileEditText.setText(value);
        }

        public AccessInvite getInvite() {
            return invite;
        }

        @Override
        public void onClick(View view) {
            getAlertDialog().show();
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            // -1 records that the last request failed in the timestamp kept by RetroCallbackKt;
            // onResponse stores the current time instead, even when the HTTP status is not
            // successful.
            RetroCallbackKt.setHttpSuccessTs(-1L);
            t.printStackTrace();
            EventBus.getDefault().post(new Events.Notify("Error. Try again later."));
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            RetroCallbackKt.setHttpSuccessTs(System.currentTimeMillis());
            // A successful revoke only posts RefreshData, leaving it to a subscriber to reload the
            // list; a non-successful status shows the same notice as a network failure.
            if (response.isSuccessful())
                EventBus.getDefault().post(new Events.RefreshData());
            else
                EventBus.getDefault().post(new Events.Notify("Error. Try again later."));
        }

        public void setInvite(AccessInvite invite) {
            this.invite = invite;
            // Invites linked to a customer show that customer's name and email, or mobile when the
            // email is null; invites without a customer id show no name and the invite's own
            // email, or mobile when email is null.
            if (invite.getInviteeId() != null) {
                Customer custInfo = MemCache.INSTANCE.getCustInfo(invite.getInviteeId().toString());
                if (custInfo != null) {
                    nameTextview.setText(custInfo.getFullName());
                    emailOrMobileEditText.setText(custInfo.getEmailId() == null ? custInfo.getMobile() : custInfo.getEmailId());
                } else {
                    // On a cache miss a fetch is queued and both fields are blanked, so a recycled
                    // row does not keep the previous invite's name and contact.
                    Utils.enqueueCustInfoFetch(invite.getInviteeId().toString());
                    nameTextview.setText(null);
                    emailOrMobileEditText.setText(null);
                }
            } else {
                nameTextview.setText(null);
                setEmailOrMobile(invite);
            }
            accessLevelTextView.setText(invite.getType().nameVisible());
            // Set again on every bind; the click handler reads the invite field at click time, so
            // it acts on the current binding.
            deleteImageView.setOnClickListener(this);
        }
    }
}
