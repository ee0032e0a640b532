package com.brideria.app.domain.model;

import java.io.Serializable;

public class UserData implements Serializable {
    /**
     * Starts with an empty User (id "0"), so isValid is false until user data arrives.
     */
    private User mUser = new User();
    private String mIdHash = "";

    private boolean mShouldImportContacts;

    private int mLoginState;

    private boolean mIsFollowing;
    private boolean mHasFollowers;

    public User getUser() {
        return mUser;
    }

    public String getIdHash() {
        return mIdHash;
    }

    public boolean isShouldImportContacts() {
        return mShouldImportContacts;
    }

    public void setIdHash(String idHash) {
        mIdHash = idHash;
    }

    public int getLoginState() {
        return mLoginState;
    }

    public void setLoginState(int loginState) {
        mLoginState = loginState;
    }

    public void setShouldImportContacts(boolean shouldImportContacts) {
        mShouldImportContacts = shouldImportContacts;
    }

    public boolean isFollowing() {
        return mIsFollowing;
    }

    public void setIsFollowing(boolean following) {
        mIsFollowing = following;
    }

    public boolean isHasFollowers() {
        return mHasFollowers;
    }

    public void setHasFollowers(boolean hasFollowers) {
        mHasFollowers = hasFollowers;
    }

    /**
     * Called to update the user data from another source.
     *
     * @param otherUserData The other UserData which should contain the updated data.
     */
    public void update(UserData otherUserData) {
        // User fields are copied into the existing instance before the flat fields are assigned.
        updateUser(otherUserData.mUser);

        mIdHash = otherUserData.mIdHash;
        mShouldImportContacts = otherUserData.mShouldImportContacts;
        mLoginState = otherUserData.mLoginState;
        mIsFollowing = otherUserData.mIsFollowing;
        mHasFollowers = otherUserData.mHasFollowers;
    }

    /**
     * Updates the user.
     *
     * @param user The user to be used when updating.
     */
    public void updateUser(User user) {
        // Keeps the same User instance when present, so earlier getUser() results stay current.
        // The copy branch covers a null user.
        if (mUser != null) {
            mUser.update(user);
        } else {
            mUser = user.copy();
        }
    }

    /**
     * Clears this Object
     */
    public void clearUser() {
        mIdHash = "";
        mShouldImportContacts = false;

        mHasFollowers = false;
        mIsFollowing = false;
        mLoginState = 0;

        // Clears in place rather than replacing, so holders of getUser() also see id "0" and
        // isValid turns false.
        mUser.clear();
    }

    /**
     * Checks the user is logged in by checking his/her id.
     *
     * @return true if user is logged in, otherwise false.
     */
    public boolean isValid() {
        return mUser.isValid();
    }
}
