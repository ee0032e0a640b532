/*
 * Lists phone contacts as user rows with a visible invite button, whose checked state shows
 * whether the contact was already invited. Pressing the button passes the contact and position to
 * an outside invite listener; the adapter does not mark the contact itself. The caller reports
 * success through onContactInvited, which records the number and rebinds that row. On rebind, bind
 * compares the contact's numbers against the recorded ones and sets the button.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;
import com.brideria.app.R;

import java.util.ArrayList;
import java.util.List;

public class ContactUsersListAdapter extends BaseUserListAdapter<Contact, ContactUsersListAdapter.ContactViewHolder> {
    private onInviteUserClickListener mOnInviteUserClickListener;
    /**
     * Numbers recorded by onContactInvited; as a list it can hold the same number more than once,
     * and each lookup scans it.
     */
    private List<String> mInvitedPhoneNumbers = new ArrayList<>();

    public ContactUsersListAdapter(Context context, String actionBtnText, String actionBtnActivatedText) {
        super(context, actionBtnText, actionBtnActivatedText);
    }

    @Override
    public void onActionBtnClicked(int position, boolean add) {
        if (mOnInviteUserClickListener != null) {
            Contact user = getUser(position);
            // The add flag from the button is ignored; every press is forwarded as an invite
            // request.
            mOnInviteUserClickListener.onInviteContact(user, position);
        }
    }

    public void onContactInvited(String phoneNumber, int position) {
        mInvitedPhoneNumbers.add(phoneNumber);
        // Rebinding the row re-runs the invited check, so the button becomes checked if the number
        // matches.
        notifyItemChanged(position);
    }

    public void setOnInviteUserClickListener(onInviteUserClickListener onInviteUserClickListener) {
        mOnInviteUserClickListener = onInviteUserClickListener;
    }

    public interface onInviteUserClickListener {
        void onInviteContact(Contact contact, int position);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(getUser(position));
    }

    class ContactViewHolder extends UserViewHolder {
        ContactViewHolder(View itemView) {
            super(itemView);
            // Makes the action button visible on every contact row.
            mUserActionBtn.setVisibility(View.VISIBLE);
        }

        void bind(Contact contact) {
            bind(contact.getDisplayName(), contact.getPhotoUri());
            boolean invited = false;
            List<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
            for (int i = 0; i < phoneNumbers.size(); i++) {
                PhoneNumber phoneNumber = phoneNumbers.get(i);
                // A contact counts as invited if any of its numbers matches, tried first in
                // normalized form when that is not empty, then as written.
                if (!TextUtils.isEmpty(phoneNumber.getNormalizedNumber()) && mInvitedPhoneNumbers.contains(phoneNumber.getNormalizedNumber())) {
                    invited = true;
                    break;
                }
                if (mInvitedPhoneNumbers.contains(phoneNumber.getNumber())) {
                    invited = true;
                    break;
                }
            }
            // Sets both the check state and the label; a contact with no numbers stays unchecked.
            updateActionBtn(invited);
        }
    }
}
