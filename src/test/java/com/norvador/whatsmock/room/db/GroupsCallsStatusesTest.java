/*
 * Checks the DatabaseTasks groups for group members, call logs, incoming-call schedules, statuses
 * with their entries, and the video-call library against a fresh database. Each step writes
 * through a DatabaseTasks method and reads back with await(). Because await() drains the queued
 * writes before it observes the LiveData, no explicit drain() is needed between the steps. Several
 * assertions fix how entity fields map onto the model classes CallLog, ReceiveCallSchedule and
 * Status, so a change to those mappings shows up here.
 */
package com.norvador.whatsmock.room.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvador.whatsmock.models.CallLog;
import com.norvador.whatsmock.models.ReceiveCallSchedule;
import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.entities.CallRecord;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.room.entities.StatusEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsCallsStatusesTest extends DataLayerTestBase {

    /**
     * Only the name is set. Anna and Bob get their group from the contact passed to
     * saveContactGroupMembers, as the count of three read by group id expects, while Carl is given
     * his group id directly.
     */
    private static GroupMemberEntity member(String name) {
        GroupMemberEntity member = new GroupMemberEntity();
        member.setName(name);
        return member;
    }

    @Test
    public void groupMembersAreSavedAddedEditedAndRemoved() throws Exception {
        long group = saveContact("Friends", true);
        DatabaseTasks.saveContactGroupMembers(context, await(DatabaseTasks.observeContact(context, group)),
                Arrays.asList(member("Anna"), member("Bob")));
        GroupMemberEntity carl = member("Carl");
        carl.setGroupId(group);
        DatabaseTasks.GroupMemberTasks.insertGroupMember(context, carl);
        List<GroupMemberEntity> members = await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group));
        assertEquals(3, members.size());

        // The members come back in the order they were added (Anna, Bob, Carl); the later check
        // that Carl sits at index 1 once Bob is gone depends on that order.
        GroupMemberEntity anna = members.get(0);
        anna.setAdmin(true);
        DatabaseTasks.GroupMemberTasks.updateGroupMember(context, anna);
        GroupMemberEntity bob = members.get(1);
        ConversationEntity fromBob = message(group, "bob here", ConversationEntity.Direction.INCOMING);
        fromBob.setGroupMemberId(bob.getGroupMemberId());
        DatabaseTasks.saveConversation(context, fromBob);
        // Removing a member and removing his messages are separate calls. deleteGroupMember drops
        // the membership, and deleteConversation, given Bob's member id, is expected to remove his
        // message from the group chat.
        DatabaseTasks.GroupMemberTasks.deleteGroupMember(context, bob);
        DatabaseTasks.deleteConversation(context, bob.getGroupMemberId());

        members = await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group));
        assertEquals(2, members.size());
        assertTrue(members.get(0).isAdmin());
        assertEquals("Carl", members.get(1).getName());
        assertEquals(1, messagesOf(group).size()); // bob's message is gone, the divider stays
    }

    @Test
    public void callLogAndIncomingCallSchedules() throws Exception {
        long anna = saveContact("Anna", false);
        CallRecord call = new CallRecord();
        call.setContactId(anna);
        // The value set here comes back as the CallLog's duration, and the contact's name comes
        // back as its number; the assertions below fix that mapping.
        call.setDirection(3);
        call.setStartTime(new Date(1000));
        call.setCallType(ReceiveCallEntity.CallType.VIDEO);
        DatabaseTasks.CallLogTasks.insertCallLog(context, call);
        List<CallLog> log = await(DatabaseTasks.CallLogTasks.observeCallLogs(context));
        assertEquals(1, log.size());
        assertEquals("Anna", log.get(0).getNumber());
        assertEquals(3, log.get(0).getDuration());
        assertEquals(ReceiveCallEntity.CallType.VIDEO, log.get(0).getType());
        DatabaseTasks.CallLogTasks.clearCallLogs(context);
        assertTrue(await(DatabaseTasks.CallLogTasks.observeCallLogs(context)).isEmpty());

        // Two schedules are added: code 1 starts at 5000 ms and code 2 at 10000 ms.
        for (int code = 1; code <= 2; code++) {
            ReceiveCallEntity schedule = new ReceiveCallEntity();
            schedule.setContactId(anna);
            schedule.setStartTime(5000L * code);
            schedule.setScheduleCode(code);
            schedule.setCallType(ReceiveCallEntity.CallType.AUDIO);
            DatabaseTasks.ReceiveCallTasks.insertReceiveCall(context, schedule);
        }
        assertEquals(Integer.valueOf(2), await(DatabaseTasks.ReceiveCallTasks.observeReceiveCallCount(context)));
        List<ReceiveCallSchedule> schedules = await(DatabaseTasks.ReceiveCallTasks.observeReceiveCallSchedules(context));
        assertEquals(2, schedules.size());
        // A schedule's delay carries the contact id and its time carries the start time, so the
        // first entry is code 1's, at 5000.
        assertEquals(anna, schedules.get(0).getDelay());
        assertEquals(5000L, schedules.get(0).getTime());
        // Deleting type 1 removes the schedule with code 1; the one left reports its code, 2, as
        // its repeat count.
        DatabaseTasks.ReceiveCallTasks.deleteReceiveCallsOfType(context, 1);
        schedules = await(DatabaseTasks.ReceiveCallTasks.observeReceiveCallSchedules(context));
        assertEquals(1, schedules.size());
        assertEquals(2, schedules.get(0).getRepeatCount());
    }

    @Test
    public void statusesWithTheirEntries() throws Exception {
        // Run twice so a repeated call is exercised; afterwards the latest status is expected to
        // be the user's own, marked by a null contact id.
        DatabaseTasks.StatusTasks.insertDefaultStatusIfMissing(context);
        DatabaseTasks.StatusTasks.insertDefaultStatusIfMissing(context);
        Status mine = await(DatabaseTasks.StatusTasks.observeLatestStatus(context));
        assertNull(mine.getEntity().getContactId());

        long anna = saveContact("Anna", false);
        StatusEntity annas = new StatusEntity();
        annas.setContactId(anna);
        annas.setCreatedAt(new Date());
        DatabaseTasks.StatusTasks.insertStatus(context, annas);
        List<Status> statuses = await(DatabaseTasks.StatusTasks.observeStatuses(context));
        assertEquals(1, statuses.size()); // the contacts' statuses, mine apart
        Status status = statuses.get(0);
        assertEquals("Anna", status.getContactName());
        // The entries below hang on this generated status id.
        long statusId = status.getEntity().getStatusId();
        for (String text : new String[] { "one", "two" }) {
            StatusEntryEntity entry = new StatusEntryEntity();
            entry.setStatusId(statusId);
            entry.setText(text);
            entry.setMediaType(StatusEntryEntity.MediaType.TEXT);
            DatabaseTasks.StatusTasks.insertStatusEntry(context, entry);
        }
        // observeStatusById is expected to deliver the status together with its entries.
        status = await(DatabaseTasks.StatusTasks.observeStatusById(context, statusId));
        assertEquals(2, status.getEntries().size());

        StatusEntryEntity first = status.getEntries().get(0);
        // Entry one is made seen with 42 views and entry two is deleted, so the status should hold
        // one entry and a seen count of 1.
        first.setViewCount(42);
        first.setSeen(true);
        DatabaseTasks.StatusTasks.updateStatusEntry(context, first);
        DatabaseTasks.StatusTasks.deleteStatusEntry(context, status.getEntries().get(1));
        status = await(DatabaseTasks.StatusTasks.observeStatusById(context, statusId));
        assertEquals(1, status.getEntries().size());
        assertEquals(42, status.getEntries().get(0).getViewCount());
        assertEquals(1, status.getSeenCount());

        // The entries go first, then the status row. Afterwards only the user's default status
        // remains, and observeLatestStatus still finds it.
        DatabaseTasks.StatusTasks.deleteStatusEntries(context, status.getEntries());
        assertTrue(await(DatabaseTasks.StatusTasks.observeStatusById(context, statusId)).getEntries().isEmpty());
        DatabaseTasks.StatusTasks.deleteStatus(context, status.getEntity());
        assertTrue(await(DatabaseTasks.StatusTasks.observeStatuses(context)).isEmpty());
        assertNull(await(DatabaseTasks.StatusTasks.observeLatestStatus(context)).getEntity().getContactId());
    }

    @Test
    public void videoCallLibrary() throws Exception {
        // Each setter's value is read back by the getter of the same name; the strings only have
        // to round-trip.
        VideoCallLibraryEntity video = new VideoCallLibraryEntity();
        video.setTitle("content://videos/1");
        video.setVideoPath("thumb_1.png");
        video.setThumbnailPath("Beach");
        DatabaseTasks.VideoCallTasks.insertVideoCallLibrary(context, video);
        List<VideoCallLibraryEntity> videos = await(DatabaseTasks.VideoCallTasks.observeVideoCalls(context));
        assertEquals(1, videos.size());
        // The single video is looked up by the library id that the list assigned it.
        VideoCallLibraryEntity stored = await(DatabaseTasks.VideoCallTasks.observeVideoCall(context, videos.get(0).getLibraryId()));
        assertEquals("Beach", stored.getThumbnailPath());
        assertEquals("content://videos/1", stored.getTitle());
        DatabaseTasks.VideoCallTasks.deleteVideoCallLibrary(context, stored);
        assertTrue(await(DatabaseTasks.VideoCallTasks.observeVideoCalls(context)).isEmpty());
    }
}
