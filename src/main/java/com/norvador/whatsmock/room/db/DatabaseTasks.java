/*
 * Runs database writes for conversations, contacts, statuses, calls, group members and auto-reply
 * rules as background tasks on one shared thread pool, and hands reads back as LiveData from
 * DatabaseManager. Each public write method wraps a DatabaseManager call in a task queued on the
 * pool from getExecutor. That pool's queue is unbounded, so it runs one task at a time and writes
 * apply in the order they were queued. Two methods do more than forward: forwardConversations
 * copies messages and their media to other contacts, and updateConversationFlags recomputes which
 * messages continue the previous one. Completion, where offered, comes back through Callback on
 * the worker thread.
 */
package com.norvador.whatsmock.room.db;

import android.content.Context;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;

import app.chat.AdvancedAutoConversationItem;
import app.chat.ConversationItem;

import com.norvador.whatsmock.models.CallLog;
import com.norvador.whatsmock.models.ReceiveCallSchedule;
import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity;
import com.norvador.whatsmock.room.entities.AutoConversationEntity;
import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity;
import com.norvador.whatsmock.room.entities.CallRecord;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.room.entities.StatusEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity;
import com.norvador.whatsmock.utils.MediaStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


public class DatabaseTasks {

    /**
     * Shared pool, created lazily by getExecutor and recreated there once it has been shut down.
     * The field is public, so code that reassigns it or shuts it down affects every task queued
     * through this class.
     */
    public static ThreadPoolExecutor executor = null;

    /**
     * ThreadPoolExecutor adds threads beyond its core size only when the queue refuses a task, and
     * an unbounded LinkedBlockingDeque never does. With a core of 1, the maximum of 4 is therefore
     * never reached, and tasks run one after another in FIFO order.
     */
    private static ThreadPoolExecutor getExecutor() {
        // isShutdown turns true after shutdown(), so a stopped pool is replaced here instead of
        // rejecting the next task.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(
                    1, // Core thread count
                    4, // Max thread count
                    60L, // Keep alive time
                    TimeUnit.SECONDS, // Time unit for keep alive
                    new LinkedBlockingDeque<Runnable>() // Blocking queue for tasks
            );
        }
        return executor;
    }

    /**
     * Runs on the calling thread and returns saveConversation's value; only saveConversation calls
     * it, from inside a pool task.
     */
    private static Long insertConversation(Context context, ConversationEntity entity) throws Exception {
        return DatabaseManager.getInstance(context).saveConversation(entity);
    }

    /**
     * Forwards the whole list to insertConversations on the calling thread; it is reached only
     * through saveConversations.
     */
    private static void replaceConversations(Context context, ArrayList<ConversationEntity> list) {
        DatabaseManager.getInstance(context).insertConversations(list);
    }

    /**
     * Passes the id to deleteConversationsForContact, then calls onCompleted with null on the same
     * worker thread. onCompleted is called without a null check, so callers must supply one.
     */
    private static void deleteConversationById(Context context, long rowId, Callback<Object> onCompleted) {
        DatabaseManager.getInstance(context).deleteConversationsForContact(rowId);
        onCompleted.onResult(null);
    }

    /**
     * Inserts the first list and then deletes the second within one task, skipping either list
     * when it is null or empty, and calls onCompleted (if given) after both. Example: a null
     * insert list with two entities to delete runs only deleteConversations, then the callback.
     */
    public static void updateConversationLists(Context context, ArrayList<ConversationEntity> listToBeInserted, ArrayList<ConversationEntity> listToBeDeleted,
            Callback<Object> onCompleted) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (listToBeInserted != null && !listToBeInserted.isEmpty()) {
                    DatabaseManager.getInstance(context).insertConversations(listToBeInserted);
                }
                if (listToBeDeleted != null && !listToBeDeleted.isEmpty()) {
                    DatabaseManager.getInstance(context).deleteConversations(listToBeDeleted);
                }
                if (onCompleted != null) {
                    onCompleted.onResult(null);
                }
            }
        });
    }

    /**
     * Uses execute rather than submit, so an exception from updateDeliveryStatus reaches the
     * worker thread's uncaught-exception handler instead of a discarded Future.
     */
    public static void setConversationState(Context context, long rowId, ConversationEntity.MessageStatus status) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).updateDeliveryStatus(rowId, status);
            }
        });
    }

    /**
     * The lambda returns a value and may throw, so it is taken as a Callable. The saved Long and
     * any exception stay inside the returned Future, which is dropped.
     */
    public static void saveConversation(Context context, ConversationEntity conversationEntity) {
        getExecutor().submit(() -> insertConversation(context, conversationEntity));
    }

    /**
     * Passes sentTime as the id for deleteConversationById; no completion is reported to the
     * caller.
     */
    public static void deleteConversation(Context context, long sentTime) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).deleteConversationById(sentTime);
            }
        });
    }

    /**
     * Writes the list in one task, then calls onCompleted with null, if given, on the worker
     * thread. updateConversationFlags queues its changed rows through here with a null callback.
     */
    public static void updateConversationsWithCallback(Context context, ArrayList<ConversationEntity> list, Callback<Object> onCompleted) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).updateConversations(list);
                if (onCompleted != null)
                    onCompleted.onResult(null);
            }
        });

    }

    /**
     * Queues deleteConversationById with sentTime as the row id, so onCompleted runs on the worker
     * thread after the delete. Unlike updateConversationsWithCallback, there is no null check on
     * the callback.
     */
    public static void removeConversation(Context context, long sentTime, Callback<Object> onCompleted) {
        getExecutor().submit(() -> {
            deleteConversationById(context, sentTime, onCompleted);
        });

    }

    /**
     * A single queued clearContacts call with no completion signal.
     */
    public static void clearDatabase(Context context) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).clearContacts();
            }
        });
    }

    /**
     * Hands the contact and its members to saveContactWithMembers in one task, so both reach
     * DatabaseManager in a single call rather than as two queued tasks.
     */
    public static void saveContactGroupMembers(Context context, ContactEntity contactEntity, List<GroupMemberEntity> memberEntities) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).saveContactWithMembers(contactEntity, memberEntities);
            }
        });
    }

    /**
     * Each contact write is its own task. Because the pool is FIFO, a saveContact followed by
     * updateContact on the same entity runs in that order.
     */
    public static void saveContact(Context context, ContactEntity contactEntity) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).addContact(contactEntity);
            }
        });
    }

    public static void updateContact(Context context, ContactEntity contactEntity) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).updateContact(contactEntity);
            }
        });
    }

    /**
     * Copies the given messages to each contact in contactEntities, reusing and mutating the same
     * ConversationEntity objects. They are sorted oldest first and reset once as fresh outgoing
     * messages stamped now. Then, for each contact, they are re-pointed at that contact, given
     * their own media copies and inserted, and the contact's last-seen time is updated. The whole
     * body catches any Exception and only logs it.
     */
    public static void forwardConversations(Context context, ArrayList<ConversationEntity> conversationEntities, ArrayList<ContactEntity> contactEntities) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (contactEntities == null)
                        return;

                    if (conversationEntities == null)
                        return;

                    // The source contact is read from the first message before sorting. It stays
                    // -1 for an empty list, which also turns off the media copy below.
                    long backUpContactId = -1;
                    if (conversationEntities.size() > 0)
                        backUpContactId = conversationEntities.get(0).getContactId();

                    // compareByDate orders ascending by timestamp, so the oldest message becomes
                    // index 0 and is the only one left unextended on the first pass.
                    Collections.sort(conversationEntities, ((o1, o2) -> compareByDate(o1, o2)));
                    // firstTime limits the resets below to the first contact; later contacts
                    // receive the entities already changed.
                    boolean firstTime = true;
                    // previousContactId names the folder each media file currently sits in. It
                    // starts at the source contact and moves to each contact after its pass,
                    // because mediaPath is renamed to the copy made in that contact's folder.
                    long previousContactId = backUpContactId;

                    for (ContactEntity contactEntity : contactEntities) {

                        for (int i = 0; i < conversationEntities.size(); i++) {
                            ConversationEntity conversationEntity = conversationEntities.get(i);
                            // Example with three messages: after this block all are outgoing with
                            // messageId 0 and the current time, and their extended flags read
                            // false, true, true.
                            if (firstTime) {
                                conversationEntity.setExtended(i != 0);
                                conversationEntity.setMessageId(0);
                                conversationEntity.setDirection(ConversationEntity.Direction.OUTGOING);
                                conversationEntity.setTimestamp(new Date(System.currentTimeMillis()));
                            }
                            // The message is re-pointed before its media is copied, so the
                            // destination folder below is resolved from the current contact's id.
                            conversationEntity.setContactId(contactEntity.getContactId());
                            // Trace for an IMAGE named x.jpg from contact 3 forwarded to contacts
                            // 5 then 9. Pass one resolves x.jpg in folder 3, copies it into folder
                            // 5 as T1_x.jpg and stores that name. Pass two resolves T1_x.jpg in
                            // folder 5 and copies it into folder 9 as T2_T1_x.jpg, where T1 and T2
                            // are the millisecond clock at each copy.
                            if (backUpContactId != -1) {
                                try {
                                    // Only VIDEO, IMAGE and GIF have files copied; other message
                                    // types keep their mediaPath untouched.
                                    if (conversationEntity.getMessageType() == ConversationEntity.MessageType.VIDEO
                                            || conversationEntity.getMessageType() == ConversationEntity.MessageType.IMAGE
                                            || conversationEntity.getMessageType() == ConversationEntity.MessageType.GIF) {

                                        String originalFile = MediaStorage.getInstance().resolveFilePath(context, conversationEntity.getMediaPath(), String.valueOf(previousContactId),
                                                MediaStorage.MediaFolder.MEDIA, false);
                                        // Each pass prepends the current milliseconds and an
                                        // underscore, so the stored name gains one more prefix per
                                        // target contact.
                                        String copiedFileName = System.currentTimeMillis() + "_" + conversationEntity.getMediaPath();
                                        String destinationFile = MediaStorage.getInstance().resolveFilePath(context, copiedFileName, String.valueOf(conversationEntity.getContactId()),
                                                MediaStorage.MediaFolder.MEDIA, true);
                                        MediaStorage.copyFile(new File(originalFile), new File(destinationFile));
                                        // Set only after copyFile returns. If the copy throws, the
                                        // IOException is logged and the message is still inserted
                                        // under its earlier media name.
                                        conversationEntity.setMediaPath(copiedFileName);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // The same list is inserted once per contact, each time carrying that
                        // contact's id and its media names.
                        DatabaseManager.getInstance(context).insertConversations(conversationEntities);

                        // Each target contact gets its last-seen time set to now and is written
                        // back after its messages are inserted.
                        contactEntity.setLastSeenTime(System.currentTimeMillis());
                        DatabaseManager.getInstance(context).updateContact(contactEntity);
                        previousContactId = contactEntity.getContactId();
                        // From the second contact on, the reset block is skipped, so those copies
                        // keep the direction, id and timestamp set on the first pass.
                        firstTime = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Orders by timestamp ascending: 1 when r1 is later, -1 when r2 is later, 0 when
            // equal. A null timestamp throws inside the try, is logged, and the pair counts as
            // equal.
            private static int compareByDate(ConversationEntity r1, ConversationEntity r2) {
                try {
                    if (r1.getTimestamp().after(r2.getTimestamp())) {
                        return 1;
                    }
                    if (r2.getTimestamp().after(r1.getTimestamp())) {
                        return -1;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return 0;
            }
        });
    }

    public static void updateContacts(Context context, ArrayList<ContactEntity> contactEntities) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).updateContacts(contactEntities);
            }
        });
    }

    /**
     * Forwards sentTime and refid unchanged to updateContactRefId in one task.
     */
    public static void updateConversationTimes(Context context, long sentTime, long refid) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).updateContactRefId(sentTime, refid);
            }
        });
    }

    /**
     * Recomputes the extended flag of each message after the first, comparing it with the message
     * before it in list order; the first message is only the starting point and is never changed.
     * Flags are set on the passed objects at once, and only those that actually flipped are saved
     * afterwards.
     */
    public static void updateConversationFlags(Context context, List<ConversationEntity> conversationEntities, ContactEntity contactEntity,
            LongSparseArray<GroupMemberEntity> groupMemberEntityMap) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // An empty list ends the task; a one-element list passes through the loops without
                // any change.
                if (conversationEntities.size() == 0)
                    return;
                // Holds only the entities whose flag changed, so unchanged rows are not rewritten.
                ArrayList<ConversationEntity> updatedConversations = new ArrayList<>();
                ConversationEntity request = conversationEntities.get(0);
                try {
                    // Group chats need the member map; without it the task returns and nothing is
                    // changed.
                    if (contactEntity.getGroup()) { // Group Contact
                        if (groupMemberEntityMap == null)
                            return;
                        // lastGroupMember tracks the sender of the previous message. Each branch
                        // looks it up again after every non-null message, so it stays in step with
                        // request.
                        GroupMemberEntity lastGroupMember = groupMemberEntityMap.get(request.getGroupMemberId());
                        for (int i = 1; i < conversationEntities.size(); i++) {
                            ConversationEntity response = conversationEntities.get(i);
                            // A null entry is skipped and does not become the predecessor, so the
                            // next message is compared with the last non-null one.
                            if (response == null)
                                continue;
                            GroupMemberEntity currentMember = groupMemberEntityMap.get(response.getGroupMemberId());
                            // Group rules: outgoing after outgoing is extended. Same direction and
                            // same sender as the previous message, with both found in the map, is
                            // extended. Anything else, including a sender missing from the map, is
                            // not. Example: IN m1, IN m1, IN m2, OUT, OUT gives unchanged, true,
                            // false, false, true.
                            if (response.getDirection() == ConversationEntity.Direction.OUTGOING
                                    && request.getDirection() == ConversationEntity.Direction.OUTGOING) {
                                if (!response.isExtended()) {
                                    response.setExtended(true);
                                    updatedConversations.add(response);
                                }

                                lastGroupMember = groupMemberEntityMap.get(response.getGroupMemberId());
                            } else if (response.getDirection() == request.getDirection() && lastGroupMember != null && currentMember != null
                                    && currentMember.getGroupMemberId() == lastGroupMember.getGroupMemberId()) {
                                if (!response.isExtended()) {
                                    response.setExtended(true);
                                    updatedConversations.add(response);
                                }

                                lastGroupMember = groupMemberEntityMap.get(response.getGroupMemberId());
                            } else {
                                // Only a true flag is cleared and recorded; a flag already false
                                // is left out of the update list.
                                if (response.isExtended()) {
                                    response.setExtended(false);
                                    updatedConversations.add(response);
                                }
                                lastGroupMember = groupMemberEntityMap.get(response.getGroupMemberId());
                            }
                            // The current message becomes the predecessor for the next iteration.
                            request = response;
                        }
                    } else {
                        // One-to-one chats use direction alone: a message in the same direction as
                        // the one before it is extended. Example: IN, IN, OUT, OUT, IN gives
                        // unchanged, true, false, true, false.
                        for (int i = 1; i < conversationEntities.size(); i++) {
                            ConversationEntity response = conversationEntities.get(i);
                            if (response.getDirection() != request.getDirection()) {
                                if (response.isExtended()) {
                                    response.setExtended(false);
                                    updatedConversations.add(response);
                                }
                            } else {
                                if (!response.isExtended()) {
                                    response.setExtended(true);
                                    updatedConversations.add(response);
                                }
                            }
                            request = response;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The save goes through updateConversationsWithCallback, which queues a new task
                // behind this one on the same pool. If the loops throw, the exception is logged
                // and the changes collected before it are still saved.
                if (updatedConversations.size() > 0)
                    updateConversationsWithCallback(context, updatedConversations, null);
            }
        });

    }

    /**
     * Read methods like this return DatabaseManager's LiveData directly on the calling thread,
     * without going through the pool.
     */
    public static LiveData<List<ConversationItem>> observeChats(Context context, boolean isSecret) {
        return DatabaseManager.getInstance(context).getContactListItems(isSecret);
    }

    public static LiveData<ContactEntity> observeContact(Context context, long id) {
        return DatabaseManager.getInstance(context).getContact(id);
    }

    /**
     * Creates a new ContactLoadTask per call and starts it with execute(). Results arrive through
     * contactsLoadListener, and this path does not use the shared pool.
     */
    public static void loadAsync(Context context, boolean isSecret, DatabaseManager.ContactLoadTask.ContactsLoadListener contactsLoadListener) {
        new DatabaseManager.ContactLoadTask(context, isSecret, contactsLoadListener).execute();
    }

    public static LiveData<List<ContactEntity>> observeAllContacts(Context context) {
        return DatabaseManager.getInstance(context).getAllContacts();
    }

    public static LiveData<List<ContactEntity>> observeContacts(Context context, boolean isSecret) {
        return DatabaseManager.getInstance(context).getFilteredContacts(isSecret);
    }

    /**
     * types carries MessageType ordinals boxed as Integers, as built in observeMediaConversations;
     * refId and limit are passed on unchanged.
     */
    public static LiveData<List<ConversationEntity>> observeConversationsByType(long refId, Integer[] types, int limit, Context context) {
        return DatabaseManager.getInstance(context).getConversationsByTypes(refId, types, limit);
    }

    /**
     * Filters by the ordinals of IMAGE and VIDEO, so reordering MessageType's constants changes
     * the integers sent to the query. GIF is not among them.
     */
    public static LiveData<List<ConversationEntity>> observeMediaConversations(long refId, int limit, Context context) {
        return observeConversationsByType(refId,
                new Integer[] { ConversationEntity.MessageType.IMAGE.ordinal(), ConversationEntity.MessageType.VIDEO.ordinal() }, limit, context);
    }

    /**
     * Looks up each contact's status id first, then calls insertContacts with the contacts. Only
     * when that returns true are the STATUS media folders named by those ids deleted. A contact
     * with no status, or with a status lacking an entity, adds no id.
     */
    public static void deleteStatusesForContacts(Context context, ArrayList<ContactEntity> contacts) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<Long> ids = new ArrayList<>();
                for (ContactEntity contact : contacts) {
                    Status statusByContact = DatabaseManager.getInstance(context).getStatus(contact.getContactId());
                    if (statusByContact != null) {
                        StatusEntity statusEntity = statusByContact.getEntity();
                        if (statusEntity != null) {
                            ids.add(statusEntity.getStatusId());
                        }
                    }
                }
                if (DatabaseManager.getInstance(context).insertContacts(contacts)) {
                    // On success, remove the media folders of the contacts' statuses
                    try {
                        // One try surrounds the loop, so an exception while deleting one folder
                        // stops the remaining deletions and is only logged.
                        for (Long id : ids) {
                            // Uses the application context, and the status id as the folder name.
                            MediaStorage.getInstance().deleteFolder(context.getApplicationContext(), String.valueOf(id), MediaStorage.MediaFolder.STATUS);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Queued form of replaceConversations: the whole list goes to insertConversations in a single
     * task.
     */
    public static void saveConversations(Context context, ArrayList<ConversationEntity> list) {
        getExecutor().submit(() -> replaceConversations(context, list));
    }

    // Auto Conversation Tasks
    public static final class AutoConversationTasks {

        /**
         * Auto-reply rows go through the same single pool as conversations, so they keep their
         * order relative to every other write in this class.
         */
        public static void insertAutoConversation(Context context, AutoConversationEntity item) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).saveAutoConversation(item);
                }
            });
        }

        public static void updateAutoConversation(Context context, AutoConversationEntity item) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).updateAutoConversation(item);
                }
            });
        }

        /**
         * Deletes by contact id through deleteAutoConversationsByContact;
         * deleteAutoConversationById below removes one row by its own id instead.
         */
        public static void deleteAutoConversation(Context context, long refId) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteAutoConversationsByContact(refId);
                }
            });
        }

        public static void deleteAutoConversations(Context context, List<AutoConversationEntity> autoConversationEntities) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteAutoConversations(autoConversationEntities);
                }
            });
        }

        /**
         * Passes the whole list to updateAutoConversations in one task.
         */
        public static void replaceAutoConversations(Context context, ArrayList<AutoConversationEntity> autoConversationEntities) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).updateAutoConversations(autoConversationEntities);
                }
            });
        }

        public static void deleteAutoConversationById(Context context, long id) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteAutoConversationById(id);
                }
            });
        }

        /**
         * Per-contact LiveData keyed by refId, read without the pool.
         */
        public static LiveData<List<AutoConversationEntity>> observeAutoConversations(long refId, Context context) {
            return DatabaseManager.getInstance(context).getAutoConversationsForContact(refId);
        }

    }

    /**
     * Item variants carry trigger words and go through DatabaseManager's WithTriggers and Items
     * methods; entity variants go through the plain entity methods.
     */
    public static final class AdvancedAutoConversationTasks {
        public static void insertAdvancedAutoConversation(Context context, AdvancedAutoConversationEntity advancedAutoConversationEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).saveAdvancedAutoConversation(advancedAutoConversationEntity);
                }
            });
        }

        /**
         * Hands the item to saveAdvancedAutoConversationWithTriggers in a single task, so the rule
         * and its triggers reach DatabaseManager in one call.
         */
        public static void saveAdvancedItem(Context context, AdvancedAutoConversationItem advancedAutoConversationItem) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).saveAdvancedAutoConversationWithTriggers(advancedAutoConversationItem);
                }
            });
        }

        public static void updateAdvancedAutoConversation(Context context, AdvancedAutoConversationEntity advancedAutoConversationEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).updateAdvancedAutoConversation(advancedAutoConversationEntity);
                }
            });
        }

        public static void deleteAdvancedAutoConversation(Context context, AdvancedAutoConversationEntity advancedAutoConversationEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteAdvancedAutoConversation(advancedAutoConversationEntity);
                }
            });
        }

        public static void deleteAdvancedById(Context context, long id) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteAdvancedAutoConversationById(id);
                }
            });
        }

        public static void deleteAdvancedItems(Context context, List<AdvancedAutoConversationItem> advancedAutoConversationItems) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteAdvancedAutoConversationItems(advancedAutoConversationItems);
                }
            });
        }

        /**
         * refId and word go unchanged to getAdvancedAutoConversationsByWord.
         */
        public static LiveData<List<AdvancedAutoConversationEntity>> observeAdvancedByName(long refId, String word, Context context) {
            return DatabaseManager.getInstance(context).getAdvancedAutoConversationsByWord(refId, word);
        }

        public static LiveData<List<AdvancedAutoConversationEntity>> observeAdvancedByType(long refId, AdvancedAutoConversationEntity.TriggerType type,
                Context context) {
            return DatabaseManager.getInstance(context).getAdvancedAutoConversationsByField(refId, type);
        }

        /**
         * id is passed as the second argument of getAdvancedAutoConversationsInRange, which sets
         * the range.
         */
        public static LiveData<List<AdvancedAutoConversationEntity>> observeAdvancedInRange(long refId, long id, Context context) {
            return DatabaseManager.getInstance(context).getAdvancedAutoConversationsInRange(refId, id);

        }

        /**
         * Returns rules joined with their triggers as AdvancedAutoConversationItem, for one
         * contact.
         */
        public static LiveData<List<AdvancedAutoConversationItem>> observeAdvancedItems(long refId, Context context) {
            return DatabaseManager.getInstance(context).getAdvancedAutoConversationsWithTriggers(refId);
        }
    }

    // Trigger Word Tasks
    public static class TriggerWordTasks {

        public static void saveTriggerWords(Context context, List<AutoConversationTriggerWordEntity> triggerWordEntities) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteTriggerWords(triggerWordEntities);
                }
            });
        }

    }

    public static final class CallLogTasks {

        /**
         * Writes take a CallRecord, while observeCallLogs returns CallLog models, so reads and
         * writes use different types.
         */
        public static void insertCallLog(Context context, CallRecord callLog) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).insertCallLog(callLog);
                }
            });
        }

        public static void deleteCallLog(Context context, long id) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteCallLog(id);
                }
            });
        }

        public static void clearCallLogs(Context context) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).clearCallLogs();
                }
            });
        }

        public static LiveData<List<CallLog>> observeCallLogs(Context context) {
            return DatabaseManager.getInstance(context).getCallLogs();
        }
    }

    public static class VideoCallTasks {

        /**
         * Insert and delete take whole entities, while observeVideoCall reads a single entry by
         * id.
         */
        public static void insertVideoCallLibrary(Context context, VideoCallLibraryEntity videoCallLibraryEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).saveVideoCallLibrary(videoCallLibraryEntity);
                }
            });
        }

        public static void deleteVideoCallLibrary(Context context, VideoCallLibraryEntity videoCallLibraryEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteVideoCallLibrary(videoCallLibraryEntity);
                }
            });
        }

        public static LiveData<VideoCallLibraryEntity> observeVideoCall(Context context, long id) {
            return DatabaseManager.getInstance(context).getVideoCallLibrary(id);
        }

        public static LiveData<List<VideoCallLibraryEntity>> observeVideoCalls(Context context) {
            return DatabaseManager.getInstance(context).getVideoCallLibraries();
        }
    }

    public static final class ReceiveCallTasks {

        /**
         * Inserts take a ReceiveCallEntity, while observeReceiveCallSchedules returns
         * ReceiveCallSchedule models.
         */
        public static void insertReceiveCall(Context context, ReceiveCallEntity receiveCallEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).saveReceiveCall(receiveCallEntity);
                }
            });
        }

        public static void deleteReceiveCall(Context context, long id) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteReceiveCall(id);
                }
            });
        }

        /**
         * Passes calltypeid to deleteReceiveCallsByType in one task.
         */
        public static void deleteReceiveCallsOfType(Context context, int calltypeid) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteReceiveCallsByType(calltypeid);
                }
            });
        }

        public static LiveData<List<ReceiveCallSchedule>> observeReceiveCallSchedules(Context context) {
            return DatabaseManager.getInstance(context).getReceiveCallSchedules();
        }

        /**
         * Count exposed as LiveData from getReceiveCallCount.
         */
        public static LiveData<Integer> observeReceiveCallCount(Context context) {
            return DatabaseManager.getInstance(context).getReceiveCallCount();
        }

    }

    public static final class GroupMemberTasks {

        /**
         * The single and list inserts each run as one task, so a whole list is handed over in one
         * call.
         */
        public static void insertGroupMember(Context context, GroupMemberEntity groupMemberEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).insertGroupMember(groupMemberEntity);
                }
            });
        }

        public static void insertGroupMembers(Context context, List<GroupMemberEntity> groupMemberEntities) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).insertGroupMembers(groupMemberEntities);
                }
            });
        }

        public static void deleteGroupMember(Context context, GroupMemberEntity groupMemberEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteGroupMember(groupMemberEntity);
                }
            });
        }

        public static void updateGroupMember(Context context, GroupMemberEntity groupMemberEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).updateGroupMember(groupMemberEntity);
                }
            });
        }

        /**
         * Members of one group, selected by refId.
         */
        public static LiveData<List<GroupMemberEntity>> observeGroupMembers(Context context, long refId) {
            return DatabaseManager.getInstance(context).getGroupMembers(refId);
        }
    }

    public static final class StatusTasks {

        /**
         * The null check and the save run in the same task, and the pool runs one task at a time.
         * Two queued calls therefore never overlap, and the second sees the first's row if
         * saveStatus has written it by the time it returns.
         */
        public static void insertDefaultStatusIfMissing(Context context) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    if (DatabaseManager.getInstance(context).getLatestStatus() == null) {
                        StatusEntity statusEntity = new StatusEntity();
                        // The default status is saved with a null contact id.
                        statusEntity.setContactId(null);
                        DatabaseManager.getInstance(context).saveStatus(statusEntity);
                    }
                }
            });
        }

        /**
         * Reads go to getStatuses here and to getRecentStatuses in observeStatusList; both return
         * Status models.
         */
        public static LiveData<List<Status>> observeStatuses(Context context) {
            return DatabaseManager.getInstance(context).getStatuses();
        }

        public static LiveData<List<Status>> observeStatusList(Context context) {
            return DatabaseManager.getInstance(context).getRecentStatuses();
        }

        /**
         * The boxed Long id is passed unchanged to getStatusById.
         */
        public static LiveData<Status> observeStatusById(Context context, Long id) {
            return DatabaseManager.getInstance(context).getStatusById(id);
        }

        public static void insertStatus(Context context, StatusEntity statusEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).saveStatus(statusEntity);
                }
            });
        }

        public static void deleteStatus(Context context, StatusEntity statusEntity) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteStatus(statusEntity);
                }
            });
        }

        public static LiveData<Status> observeLatestStatus(Context context) {
            return DatabaseManager.getInstance(context).getStatusLive();
        }

        /**
         * Removes the given entries in one task; the parent StatusEntity is left to the caller.
         */
        public static void deleteStatusEntries(Context context, List<StatusEntryEntity> statusEntities) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteStatusEntries(statusEntities);
                }
            });
        }

        public static void updateStatusEntry(Context context, StatusEntryEntity statusEntry) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).updateStatusEntry(statusEntry);
                }
            });
        }

        public static void insertStatusEntry(Context context, StatusEntryEntity statusEntry) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).saveStatusEntry(statusEntry);
                }
            });
        }

        public static void deleteStatusEntry(Context context, StatusEntryEntity statusEntry) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).deleteStatusEntry(statusEntry);
                }
            });
        }

        /**
         * A single queued clearStatuses call with no completion signal.
         */
        public static void clearStatuses(Context context) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance(context).clearStatuses();
                }
            });
        }
    }

    /**
     * Completion hook used by updateConversationLists, updateConversationsWithCallback and
     * removeConversation. Each calls onResult with null from the pool's worker thread, so a caller
     * must switch to the main thread before touching views.
     */
    public interface Callback<R> {
        void onResult(R result);
    }

}
