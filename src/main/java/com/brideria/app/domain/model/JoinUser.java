/*
 * Holds a media server, an original server and a room for joining, with the room created empty so
 * update and isValid have one to work on.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class JoinUser implements Serializable {

    private String mMediaServer;
    private String mOriginalServer;
    private Room mRoom;

    public JoinUser() {
        mRoom = new Room();
    }

    public String getMediaServer() {
        return mMediaServer;
    }

    public void setMediaServer(String mediaServer) {
        mMediaServer = mediaServer;
    }

    public void setOriginalServer(String originalServer) {
        mOriginalServer = originalServer;
    }

    public Room getRoom() {
        return mRoom;
    }

    public void setRoom(Room room) {
        mRoom = room;
    }

    public void update(JoinUser joinUser) {
        mMediaServer = joinUser.mMediaServer;
        mOriginalServer = joinUser.mOriginalServer;
        // Merges into the room already held instead of replacing it; this throws if setRoom stored
        // null.
        mRoom.update(joinUser.mRoom);
    }

    public boolean isValid() {
        // Requires a non-null room whose owner reports itself valid.
        return (mRoom != null && mRoom.getOwner().isValid());
    }
}
