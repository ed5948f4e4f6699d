/*
 * These tests drive the address book action against the server store that ServerTest provides. A
 * resync fills a local address book, and the tests then check the action's queries against it.
 * Sync progress is read back from the broadcasts the app sends. Group requests hand their results
 * to a calling screen by task id, and the test parses them there.
 */
package com.quaralia.mobileoa.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.model.MOAMyAddressBookModel;
import com.quaralia.mobileoa.model.MOAMyAddressGroupModel;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressBookActionTest extends ServerTest {

    /** A calling screen of the group requests: keeps what it is handed, by task id. */
    public static class GroupScreen extends MOABaseActivity implements TaskCallback.RefreshListener {
        /**
         * The map is keyed by task id, so a later result for the same id replaces the earlier one;
         * the tests poll containsKey on it to know a request has answered.
         */
        final HashMap<Integer, Object> results = new HashMap<Integer, Object>();

        @Override
        public void refresh(int taskId, Object result) {
            results.put(taskId, result);
        }
    }

    /**
     * Gathers the Percent extra of every sync-progress broadcast sent so far, in send order; a
     * broadcast without the extra shows up as -1.
     */
    static List<Float> percents() {
        List<Float> percents = new ArrayList<Float>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction().equals("BroadCast_SynPercent_Action")) {
                percents.add(intent.getFloatExtra("Percent", -1));
            }
        }
        return percents;
    }

    /**
     * Projects one key out of each row and keeps the row order, so lists can be compared whole; a
     * row without the key adds null.
     */
    static List<Object> field(List<HashMap<String, Object>> rows, String key) {
        List<Object> values = new ArrayList<Object>();
        for (HashMap<String, Object> row : rows) {
            values.add(row.get(key));
        }
        return values;
    }

    @Test
    public void resyncFillsTheLocalAddressBookThatItsQueriesRead() {
        MOAMainActivity main = login("zhangsan", "123456");
        AddressBookAction action = new AddressBookAction(main);
        action.resetAndResync();
        // A broadcast of exactly 1 marks the end of the sync, so the queries below read a complete
        // book.
        waitUntil(() -> percents().contains(1f));
        // An empty OU guid asks for the top level, which holds only the head office.
        assertEquals(List.of("总公司"), field(action.getChildrenByOuGuid(""), "OUName"));
        List<HashMap<String, Object>> sales = action.getChildrenByOuGuid("ou-sales");
        assertEquals(List.of("张三", "李四"), field(sales, "DisplayName"));
        assertEquals(List.of("销售部", "销售部"), field(sales, "OUName"));
        assertEquals(List.of("销售部", "技术部"), field(action.getChildrenByOuGuid("ou-root"), "OUName"));
        // These three searches show that a keyword can match by letters, by a fragment of digits,
        // or by a character of the display name.
        assertEquals(List.of("李四"), field(action.searchUsers("ls"), "DisplayName"));
        assertEquals(List.of("王五"), field(action.searchUsers("0003"), "DisplayName"));
        assertEquals(List.of("王五"), field(action.searchUsers("王"), "DisplayName"));
        assertEquals("lisi@oa.test", action.getUserByGuid("user-li").get("Email"));
        assertEquals("user-wang", action.getUserGuidByLoginId("wangwu"));
        assertEquals("张三", action.getDisplayNameByLoginId("zhangsan"));
        // There are three seeded users, so every user was stored once.
        assertEquals(3, action.getAllUsers().size());
    }

    @Test
    public void aSecondResyncPagesFromTheStartAgain() {
        // The 1000 extra users plus the 3 seeded ones make 1003 in all, enough that the sync
        // reports a partial percent before it finishes.
        for (int i = 0; i < 1000; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("UserGuid", "guest-" + i);
            user.addProperty("DisplayName", "访客" + i);
            user.addProperty("OUGuid", "ou-tech");
            server.store.insert("users", user);
        }
        AddressBookAction action = new AddressBookAction(login("zhangsan", "123456"));
        action.resetAndResync();
        waitUntil(() -> percents().contains(1f));
        // Drops the first run's broadcasts so that percents() sees only the second resync.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        action.resetAndResync();
        waitUntil(() -> percents().size() == 2);
        // If the second run pages from the first user again, it reports 1000/1003 (about 0.997)
        // after the first 1000 and then 1; a run that resumed would report other values.
        assertEquals(List.of(1000 / 1003f, 1f), percents());
        // The total stays 1003, so a resync replaces the rows rather than adding to them.
        assertEquals(1003, action.getAllUsers().size());
    }

    @Test
    public void myGroupsAndTheirMembersGoToTheCallingScreen() {
        login("zhangsan", "123456");
        // Only g1 is owned by the logged-in user user-zhang; g2 is there to show that other users'
        // groups are left out.
        for (String[] row : new String[][]{{"g1", "项目组", "user-zhang"}, {"g2", "别人的组", "user-li"}}) {
            JsonObject group = new JsonObject();
            group.addProperty("GroupGuid", row[0]);
            group.addProperty("GroupName", row[1]);
            group.addProperty("OwnerUserGuid", row[2]);
            server.store.insert("addressGroups", group);
        }
        for (String guid : new String[]{"user-li", "user-wang"}) {
            JsonObject member = new JsonObject();
            member.addProperty("GroupGuid", "g1");
            member.addProperty("UserGuid", guid);
            server.store.insert("addressGroupMembers", member);
        }
        GroupScreen screen = Robolectric.buildActivity(GroupScreen.class).setup().get();
        AddressBookAction action = new AddressBookAction(screen);

        action.requestGroupList();
        // The group list answers under task id 12291 and the member list under 12292.
        waitUntil(() -> screen.results.containsKey(12291));
        ArrayList<MOAMyAddressGroupModel> groups = action.parseGroupList((JsonObject) screen.results.get(12291));
        assertEquals(1, groups.size());
        assertEquals("项目组", groups.get(0).GroupName);

        action.requestUpdateUser(groups.get(0).GroupGuid);
        waitUntil(() -> screen.results.containsKey(12292));
        ArrayList<MOAMyAddressBookModel> members = action.parseUserList((JsonObject) screen.results.get(12292));
        assertEquals("user-li", members.get(0).ObjectGuid);
        // toGroupAndUserMaps keeps the members in order and fills their display names from the
        // local book.
        assertEquals(List.of("李四", "王五"), field(action.toGroupAndUserMaps(members), "DisplayName"));
    }
}
