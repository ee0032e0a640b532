/*
 * Feeds RoomParser hand-built room JSON and checks how it splits users into broadcasters, the
 * signed-in user's group and the other viewers. It also checks which User object stands for the
 * signed-in user. A second test checks that hashing of User agrees with equality when only the
 * username differs.
 */
package com.brideria.app.domain.parser;

import static com.brideria.app.RoomScene.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room answer split into stage, my group and the audience. */
@RunWith(RobolectricTestRunner.class)
public class RoomParserTest {

    /**
     * Builds the JSON of a user whose media id and username come from the id, so id "3" gives "m3"
     * and "u3", with the given group id.
     */
    private static JSONObject user(String id, String group) throws Exception {
        return new JSONObject().put("id", id).put("media_id", "m" + id).put("group_id", group).put("username", "u" + id);
    }

    @Test
    public void myGroupIsTakenOutOfTheViewersAndIAmInNeither() throws Exception {
        UserData userData = new UserData();
        // My local copy has id "3" and group "old", while the room lists id "3" among the viewers
        // with group "G3".
        userData.getUser().update(UserParser.parseUser(user("3", "old")));
        JSONObject json = new JSONObject().put("id", "7").put("owner", user("1", "g1"))
                .put("broadcasters", new JSONArray().put(user("1", "g1")).put(user("2", "G3")))
                .put("viewers", new JSONArray().put(user("4", "g4")).put(user("3", "G3"))
                        .put(user("5", "g3")).put(user("6", "g6")));

        Room room = RoomParser.parseRoom(userData, json);

        assertEquals("7", room.getId());
        // Broadcasters keep their array order. User 2 shares my group id "G3" but stays on stage.
        assertEquals(java.util.Arrays.asList("1", "2"), ids(room.getBroadcasters()));
        // Group ids match ignoring case, against the server's copy of me (group "G3"), not "old";
        // broadcasters are never in the group.
        assertEquals(java.util.Arrays.asList("5"), ids(room.getGroupUsers()));
        // Viewers 4 and 6 are what is left after taking out me (3) and group member 5, whose "g3"
        // matches "G3".
        assertEquals(java.util.Arrays.asList("4", "6"), ids(room.getViewers()));
        assertEquals("G3", room.getLoggedInUser().getGroupId());

        // Not among the viewers: my own copy stays, and everyone with my group id is grouped.
        userData.getUser().update(UserParser.parseUser(user("9", "g4")));
        room = RoomParser.parseRoom(userData, json);
        assertSame(userData.getUser(), room.getLoggedInUser());
        assertEquals(java.util.Arrays.asList("4"), ids(room.getGroupUsers()));
        assertEquals(java.util.Arrays.asList("3", "5", "6"), ids(room.getViewers()));
    }

    /** A user is one key in hashed sets whatever its other fields, as it is one in equals. */
    @Test
    public void aUserIsOneKeyWhateverItsName() throws Exception {
        java.util.Set<com.brideria.app.domain.model.User> users = new java.util.HashSet<>();
        // Both entries have id "3" and differ only in username, so the set keeps one, and hashCode
        // must not depend on the name.
        users.add(UserParser.parseUser(user("3", "g")));
        users.add(UserParser.parseUser(user("3", "g").put("username", "renamed")));
        assertEquals(1, users.size());
    }
}
