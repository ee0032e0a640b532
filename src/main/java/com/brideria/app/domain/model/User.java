/*
 * Holds one user's profile with non-null defaults: id "0" and empty strings. The class offers
 * three ways to move data: copy builds a separate instance, update overwrites this one in place,
 * and clear goes back to the defaults. Equality and hash code depend only on the id. Room relies
 * on this when it checks its broadcaster list with contains, and UserData relies on isValid to
 * decide whether anyone is logged in.
 */
package com.brideria.app.domain.model;

import android.text.TextUtils;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * "0" is the id that isValid treats as no user, and clear restores it, so a fresh or cleared
     * User is never valid.
     */
    private String mId = "0";
    private String mMediaId = "";
    private String mGroupId = "";
    private String mUserName = "";
    private String mCreatedAt = "";
    private String mPhoneNumber = "";
    private String mStatus = "";
    private int mRole;
    private int mState;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setRole(int role) {
        mRole = role;
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Builds a new User field by field, so later setter calls on either object leave the other
     * unchanged; UserData uses this when it has no User yet.
     */
    public User copy() {
        User user = new User();
        user.setId(mId);
        user.setUserName(mUserName);
        user.setCreatedAt(mCreatedAt);
        user.setMediaId(mMediaId);
        user.setGroupId(mGroupId);
        user.setPhoneNumber(mPhoneNumber);
        user.setStatus(mStatus);
        user.setRole(mRole);
        user.setState(mState);

        return user;
    }

    /**
     * Updates this object with another one.
     *
     * @param otherUser The User that we want to use to update this one
     */
    public void update(User otherUser) {
        // Overwrites every field on this same object rather than swapping references, so anyone
        // holding this User sees the new values; Room.update refreshes its owner and logged-in
        // user this way.
        mId = otherUser.mId;
        mUserName = otherUser.mUserName;
        mCreatedAt = otherUser.mCreatedAt;
        mMediaId = otherUser.mMediaId;
        mGroupId = otherUser.mGroupId;
        mPhoneNumber = otherUser.mPhoneNumber;
        mStatus = otherUser.mStatus;
        mRole = otherUser.mRole;
        mState = otherUser.mState;
    }

    /**
     * Clears all the data in this object.
     */
    public void clear() {
        // These are the same values as the field initializers, so after clear the object is
        // indistinguishable from a new User and isValid returns false.
        mId = "0";
        mUserName = "";
        mCreatedAt = "";
        mMediaId = "";
        mGroupId = "";
        mPhoneNumber = "";
        mStatus = "";
        mRole = 0;
        mState = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof User)) {
            return false;
        }

        User user = (User) o;

        // Only the id is compared, case-sensitively, so two Users with id "7" but different names
        // are equal; this is what lets list contains match a user by id alone.
        return mId.equals(user.mId);
    }

    @Override
    public int hashCode() {
        // From the id alone, as equals.
        return mId != null ? mId.hashCode() : 0;
    }

    /**
     * Used to know if the user is valid.
     *
     * @return true if the user has a non-empty id other than "0", otherwise false.
     */
    public boolean isValid() {
        // Example: an id of "" or "0" gives false, while "12" gives true.
        return !(TextUtils.isEmpty(mId) || mId.equalsIgnoreCase("0"));
    }
}
