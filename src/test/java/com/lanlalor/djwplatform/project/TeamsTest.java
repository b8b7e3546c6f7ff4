/*
 * Drives the team screens reached from the Me tab under Robolectric: tests seed members and teams
 * into the in-memory server database, work the activities and their fragments by view id, then
 * check toasts and the team, team_member and push rows. myTeams opens a member's team list through
 * a fresh Me tab, and team inserts a team row plus one team_member row for each extra member. team
 * returns the live team map, so tests can read fields such as isOpen and isDelete after a UI
 * action changes them. The leader gets no team_member row yet is counted in the header, so a team
 * with no members shows (1/2人).
 */
package com.lanlalor.djwplatform.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.me.myteam.ChooseContactsActivity;
import com.lanlalor.djwplatform.activity.me.myteam.MemberListActivity;
import com.lanlalor.djwplatform.activity.me.myteam.MyEstablishTeamFragment;
import com.lanlalor.djwplatform.activity.me.myteam.MyJoinTeamFragment;
import com.lanlalor.djwplatform.activity.me.myteam.MyTeamActivity;
import com.lanlalor.djwplatform.activity.me.myteam.TeamDetailsActivity;
import com.lanlalor.djwplatform.activity.me.myteam.TeamInfoActivity;

import org.junit.Test;

import java.util.Map;

import esp.EspServer;

/** Work teams, from the Me tab: create, invite, join, manage, leave. */
public class TeamsTest extends ProjectSteps {

    @Test
    public void aLeaderCreatesATeamAndInvitesAVerifiedFriend() {
        // The friend must be befriended before the contact chooser will list them.
        Map<String, Object> leader = verified("欧阳班长"), friend = verified("上官木工");
        befriend(leader, friend);
        MyTeamActivity teams = myTeams(leader);
        click(teams, R.id.right_rl);
        TeamInfoActivity info = follow(teams, TeamInfoActivity.class);
        type(info, R.id.name_edit, "欧阳钢筋班");
        // pick opens a filter fragment behind the given row and taps a list entry: type entry 0 is
        // stored as 钢筋工, capacity entry 1 as max 30.
        pick(info, R.id.type_work_rl, R.id.kindsFilter_fragment, R.id.more_classes_list, 0);
        pick(info, R.id.team_capacity_rl, R.id.recruitFilter_fragment, R.id.filter_list, 1);
        // The next step after the team details is choosing contacts to invite.
        click(info, R.id.next_btn);
        ChooseContactsActivity choose = follow(info, ChooseContactsActivity.class);
        tap(row(rows(choose, R.id.mListView, 1), 0), R.id.choose_check);
        click(choose, R.id.right_rl);
        expectToast("已发送加入工班的邀请");
        // After the invites are sent, the app lands on the new team's details.
        follow(choose, TeamDetailsActivity.class);

        Map<String, Object> team = server.db.first("team", "name", "欧阳钢筋班");
        // Type name, capacity and open flag are joined for one assert.
        assertEquals("钢筋工 30 1", team.get("typeName") + " " + team.get("max") + " " + team.get("isOpen"));
        // The invite is a push row keyed by the team id, from the leader to the friend.
        Map<String, Object> invite = server.db.first("push", "bizId", id(team));
        assertEquals("TEAM_JOIN_INVITE", invite.get("type"));
        assertEquals(id(friend), invite.get("memberId"));
        assertEquals(id(leader), invite.get("fromMemberId"));
    }

    @Test
    public void anInvitedFriendJoinsFindsTheTeamAndLeavesIt() {
        Map<String, Object> leader = verified("司马班长"), friend = verified("诸葛瓦工");
        befriend(leader, friend);
        Map<String, Object> team = team(leader, "司马瓦工班", "10");
        // The invite goes through the API; inviteMemberId takes the ids as a bracketed list.
        call(leader, "member/AddInvite.do", "memberId", id(leader), "inviteMemberId", "[" + id(friend) + "]",
                "teamId", id(team));
        Activity social = socialAssistant(friend);
        // The invite shows as the one row of the friend's social assistant list, and its
        // statue_btn accepts it.
        tap(row(rows(social, R.id.swipeListView_list, 1), 0), R.id.statue_btn);
        // Accepting completes asynchronously, so the test waits until the team_member row exists.
        idleUntil(() -> server.db.first("team_member", "memberId", id(friend)) != null);

        MyTeamActivity teams = myTeams(friend);
        // The joined tab must be selected before the joined fragment's list is read.
        teams.findViewById(R.id.my_join_rbtn).performClick();
        ListView joined = rows(fragment(teams, MyJoinTeamFragment.class).getView(), R.id.team_list, 1);
        assertEquals("司马班长", text(row(joined, 0), R.id.captain_name_text));
        tapRow(joined, 0);
        TeamDetailsActivity details = follow(teams, TeamDetailsActivity.class);
        // For a member who is not the leader, the button reads as leaving rather than dissolving.
        idleUntil(() -> text(details, R.id.dissolution_btn).equals("退出Ta的团队"));
        // Two of ten: the leader plus the friend who joined.
        assertEquals("(2/10人)", text(details, R.id.team_number_text));
        click(details, R.id.dissolution_btn);
        expectToast("退出成功");
        assertNull(server.db.first("team_member", "memberId", id(friend)));
    }

    @Test
    public void theLeaderSeesLevelsClosesTheTeamRemovesAMemberAndDissolvesIt() {
        Map<String, Object> leader = verified("慕容班长"), expert = verified("令狐高级工"), novice = verified("独孤学徒");
        // Two extra members plus the leader give (3/30人).
        Map<String, Object> team = team(leader, "慕容木工班", "30", expert, novice);
        // Only the expert gets a skill row, so one of three counts as advanced (1/3 shown as 33%)
        // and the leader and novice make the other 2.
        server.db.insert("skill", EspServer.map("memberId", id(expert), "workId", "12", "skillLvId", "3", "status", "1"));
        MyTeamActivity teams = myTeams(leader);
        ListView mine = rows(fragment(teams, MyEstablishTeamFragment.class).getView(), R.id.team_list, 1);
        tap(row(mine, 0), R.id.title_rl);
        TeamDetailsActivity details = follow(teams, TeamDetailsActivity.class);
        idleUntil(() -> text(details, R.id.team_number_text).equals("(3/30人)"));
        assertEquals("1人 (33%)", text(details, R.id.advancedCount_text) + " " + text(details, R.id.advanced_percentage_text));
        assertEquals("2人", text(details, R.id.other_num_text));
        ((SwitchCompat) details.findViewById(R.id.open_swich)).setChecked(false);
        expectToast("设置成功");
        assertEquals("2", team.get("isOpen"));

        click(details, R.id.team_member_rl);
        MemberListActivity members = follow(details, MemberListActivity.class);
        ListView list = rows(members, R.id.member_list, 2);
        click(members, R.id.right_rl);
        // The right_rl popup's delText puts the member list into delete mode, which shows the
        // choose checkboxes.
        tapInPopup(R.id.delText);
        // The row holding the novice is looked up by name rather than assuming a row order.
        int at = text(row(list, 0), R.id.nameText).equals("独孤学徒") ? 0 : 1;
        tap(row(list, at), R.id.choose_check);
        click(members, R.id.delete_btn);
        tapInPopup(R.id.actionText);
        expectToast("删除成功");
        // Only the novice's membership is removed.
        assertNull(server.db.first("team_member", "memberId", id(novice)));

        // Back on the details screen, dissolving marks the team with isDelete 1 rather than
        // removing the row.
        click(details, R.id.dissolution_btn);
        tapInPopup(R.id.actionText);
        expectToast("解散成功");
        assertEquals("1", team.get("isDelete"));
    }

    /** Inviting more friends than the team can hold is refused. */
    @Test
    public void invitingBeyondTheTeamsCapacityIsRefused() {
        Map<String, Object> leader = verified("东方班长"), a = verified("东郭甲"), b = verified("东郭乙");
        befriend(leader, a);
        befriend(leader, b);
        // Capacity 2 with no members shows (1/2人), so adding both friends would make three.
        team(leader, "东方小班", "2");
        MyTeamActivity teams = myTeams(leader);
        tap(row(rows(fragment(teams, MyEstablishTeamFragment.class).getView(), R.id.team_list, 1), 0), R.id.title_rl);
        TeamDetailsActivity details = follow(teams, TeamDetailsActivity.class);
        idleUntil(() -> text(details, R.id.team_number_text).equals("(1/2人)"));
        click(details, R.id.add_contacts_btn);
        ChooseContactsActivity choose = follow(details, ChooseContactsActivity.class);
        ListView friends = rows(choose, R.id.mListView, 2);
        tap(row(friends, 0), R.id.choose_check);
        tap(row(friends, 1), R.id.choose_check);
        click(choose, R.id.right_rl);
        expectToast("超出班组容量");
        // The refusal happens before any invite is sent, so the leader has no push rows at all.
        assertEquals(0, server.db.where("push", "fromMemberId", id(leader)).size());
    }

    private static MyTeamActivity myTeams(Map<String, Object> me) {
        MainActivity main = meTab(me);
        click(main, R.id.my_tream_rl);
        return follow(main, MyTeamActivity.class);
    }

    /**
     * Team type, open flag and isDelete 2 are fixed for every team; only the name, capacity and
     * members vary.
     */
    private static Map<String, Object> team(Map<String, Object> leader, String name, String max, Map<String, Object>... members) {
        Map<String, Object> t = server.db.insert("team", EspServer.map("memberId", id(leader), "name", name,
                "teamTypeId", "12", "typeName", "木工", "code", "CAPACITY_2", "max", max, "isOpen", "1", "isDelete", "2",
                "createTime", "2024-02-01 08:00:00"));
        for (Map<String, Object> m : members) {
            server.db.insert("team_member", EspServer.map("teamId", id(t), "memberId", id(m), "createTime", "2024-02-02 08:00:00"));
        }
        return t;
    }
}
