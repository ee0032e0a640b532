/*
 * Turns a room JSON object into a Room, parsing the owner, broadcasters and viewers through
 * UserParser. The signed-in user from UserData decides how the viewers are split. That user's own
 * viewer entry is left out of the viewer list and becomes the room's logged-in user. Viewers
 * sharing that user's group id are then moved into a separate group list.
 */
package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomParser {

    public static Room parseRoom(UserData userData, JSONObject jsonObject) throws JSONException {

        User owner;
        ArrayList<User> broadcastersList;
        ArrayList<User> viewerList;
        ArrayList<User> groupUsersList;

        User loggedInUser;

        // Owner
        owner = UserParser.parseUser(JSONUtils.getObject(jsonObject, "owner"));

        // Broadcasters
        JSONArray broadcasterArray = JSONUtils.getArray(jsonObject, "broadcasters");
        broadcastersList = new ArrayList<>();
        for (int index = 0; index < broadcasterArray.length(); index++) {
            User broadcaster = UserParser.parseUser(broadcasterArray.getJSONObject(index));
            broadcastersList.add(broadcaster);
        }

        // Viewers
        JSONArray viewersArray = JSONUtils.getArray(jsonObject, "viewers");
        viewerList = new ArrayList<>();

        // Starting from the session user means a room where the signed-in user is not among the
        // viewers still gets a logged-in user.
        loggedInUser = userData.getUser();
        for (int index = 0; index < viewersArray.length(); index++) {
            User viewer = UserParser.parseUser(viewersArray.getJSONObject(index));
            // Ids compare case-insensitively, and a matching entry never enters viewerList.
            if (!viewer.getId().equalsIgnoreCase(loggedInUser.getId())) {
                viewerList.add(viewer);
            }else{
                // Make it the same reference
                loggedInUser = viewer;
            }

        }
        // Must run after the viewer loop, because it reads the group id of whichever logged-in
        // user object the loop settled on and removes matches from viewerList.
        groupUsersList = findUsersInMyGroup(loggedInUser, viewerList);

        Room room = new Room();
        room.setId(JSONUtils.getString(jsonObject, "id"));
        room.setOwner(owner);
        room.setLoggedInUser(loggedInUser);
        room.setBroadcasters(broadcastersList);
        room.setViewers(viewerList);
        room.setGroupUsers(groupUsersList);

        return room;
    }

    /**
     * Example: with logged-in group "g1" and viewers A(g1), B(g2), C(G1), it returns [A, C] and
     * leaves viewers as [B], since group ids compare case-insensitively.
     */
    private static ArrayList<User> findUsersInMyGroup(User loggedInUser, ArrayList<User> viewers ){
        ArrayList<User> groupList = new ArrayList<>();
        if(loggedInUser != null){
            for(int i =0; i < viewers.size(); i++){
                User viewer = viewers.get(i);
                if(loggedInUser.getGroupId().equalsIgnoreCase(viewer.getGroupId())){
                    groupList.add(viewer);
                }
            }

            // Removal is a second pass, so the first loop never indexes a list that is shrinking.
            // Each remove(Object) drops the first element equal to the collected user.
            for(int i =0; i <groupList.size(); i++){
                viewers.remove(groupList.get(i));
            }
        }

        return groupList;
    }
}
