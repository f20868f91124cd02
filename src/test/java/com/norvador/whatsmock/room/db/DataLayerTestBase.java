package com.norvador.whatsmock.room.db;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** A fresh Room database per test, reached through DatabaseTasks as the screens reach it. */
public abstract class DataLayerTestBase {

    /**
     * Static and single-threaded, so every bg call in every test runs one after another on a
     * thread that outlives each test's database.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Room's LiveData queries and invalidation checks, on one thread here so that drain() waits for them too. */
    private static final ThreadPoolExecutor roomWorker = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    protected Context context;

    @Before
    public void openDatabase() throws Exception {
        // Nulls DatabaseManager's static instance so this test cannot get the manager of the test
        // before it.
        resetManager();
        context = RuntimeEnvironment.getApplication();
        // Only disk IO moves to roomWorker; main-thread posts keep the default and run when the
        // main looper is idled.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                roomWorker.execute(runnable);
            }
        });
    }

    @After
    public void closeDatabase() throws Exception {
        // Tasks still queued would otherwise run against a closed database.
        drain();
        bg(() -> { DatabaseManager.getInstance(context).getDatabase().close(); return null; });
        resetManager();
    }

    private static void resetManager() throws Exception {
        // Reflection on the private static field named instance: renaming it fails every test at
        // setup with NoSuchFieldException.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits until every task submitted to DatabaseTasks, then to Room's query thread, so far has run (each runs one at a time). */
    protected static void drain() throws Exception {
        if (DatabaseTasks.executor != null) {
            // An empty task queued behind the others returns only after they ran; more than 10 s
            // throws TimeoutException.
            DatabaseTasks.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
        // Room's transaction queue hands on its next query only as the one before it ends
        do {
            // A query that ends may queue the next, so rounds repeat until the queue stays empty.
            roomWorker.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } while (!roomWorker.getQueue().isEmpty());
    }

    protected static void idle() {
        // Runs what was posted to the main looper, such as LiveData deliveries.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the database tasks and the main looper run until the condition holds, for at most the given 20 ms rounds. */
    protected static boolean waitFor(int rounds, BooleanSupplier condition) throws Exception {
        // The condition is checked only after a drain and an idle; rounds of 0 return false
        // unchecked, and 50 rounds sleep about 1 s at most.
        for (int i = 0; i < rounds; i++) {
            drain();
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The first value a LiveData delivers on the main looper. */
    protected static <T> T await(LiveData<T> liveData) throws Exception {
        // Pending writes land before observing, so the first value already holds them.
        drain();
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = value::set;
        liveData.observeForever(observer);
        long end = System.currentTimeMillis() + 10000;
        // Stops at the first non-null value; a LiveData that gives only null yields null after 10
        // s instead of failing.
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Left attached, the observer would keep taking values after the test read this one.
        liveData.removeObserver(observer);
        return value.get();
    }

    /** Runs a direct database call off the main thread, as Room requires. */
    protected static <T> T bg(Callable<T> call) throws Exception {
        // An exception from the call arrives wrapped in ExecutionException.
        return worker.submit(call).get(10, TimeUnit.SECONDS);
    }

    protected DatabaseManager manager() {
        return DatabaseManager.getInstance(context);
    }

    protected long saveContact(String name, boolean group) throws Exception {
        ContactEntity contact = new ContactEntity();
        contact.setName(name);
        contact.setGroup(group);
        long id = bg(() -> manager().addContact(contact));
        contact.setContactId(id);
        return id;
    }

    /**
     * Built but not saved: TEXT, SENT, stamped now.
     */
    protected static ConversationEntity message(long contactId, String text, ConversationEntity.Direction direction) {
        ConversationEntity message = new ConversationEntity();
        message.setContactId(contactId);
        message.setText(text);
        message.setDirection(direction);
        message.setMessageType(ConversationEntity.MessageType.TEXT);
        message.setStatus(ConversationEntity.MessageStatus.SENT);
        message.setTimestamp(new Date());
        return message;
    }

    protected List<ConversationEntity> messagesOf(long contactId) throws Exception {
        // MessagesTest reads this list as newest first.
        return bg(() -> manager().getConversationsInRange(contactId, Long.MAX_VALUE, 100));
    }
}
