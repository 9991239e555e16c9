package za.co.callevik.cytetec.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.farm.model.CardStack;
import app.farm.model.Notice;
import app.farm.model.Pledge;
import app.realm.migrations.Database;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Database.initRealm(context);
        Database.clearData();
    }

    @Test
    public void storesSaveReadUpdateAndDelete() {
        // block list: save, read back, update by user id, delete
        assertTrue(Database.BlockListStore.add(new Notice(42, "Farmer Joe", "joe.png")));
        assertTrue(Database.BlockListStore.add(new Notice(7, "Ann", "ann.png")));
        assertTrue(Database.BlockListStore.isUserBlocked(42));

        assertTrue(Database.BlockListStore.add(new Notice(42, "Joe Renamed", "joe2.png")));
        List<Notice> users = Database.BlockListStore.getList();
        assertEquals(2, users.size());
        for (Notice user : users) {
            if (user.getId() == 42) {
                assertEquals("Joe Renamed", user.getName());
            }
        }

        Database.BlockListStore.delete(42);
        assertFalse(Database.BlockListStore.isUserBlocked(42));
        assertTrue(Database.BlockListStore.isUserBlocked(7));

        // received cards: keyed by card type
        assertTrue(Database.CardReceivedStore.save(new CardStack(3, 1)));
        assertTrue(Database.CardReceivedStore.save(new CardStack(3, 4)));
        assertEquals(1, Database.CardReceivedStore.getCount());
        CardStack stack = Database.CardReceivedStore.get(3);
        assertNotNull(stack);
        assertEquals(4, stack.getCount());
        assertTrue(Database.CardReceivedStore.removeAll());
        assertNull(Database.CardReceivedStore.get(3));

        // menu links: looked up by id
        assertTrue(Database.MenuLinkStore.save(new Pledge(1, "Forum", "https://example.invalid/forum")));
        assertTrue(Database.MenuLinkStore.save(new Pledge(2, "Help", "https://example.invalid/help")));
        assertEquals("Help", Database.MenuLinkStore.get(2).getDescription());
        assertEquals(2, Database.MenuLinkStore.getList().size());
        assertTrue(Database.MenuLinkStore.removeAll());
        assertTrue(Database.MenuLinkStore.getList().isEmpty());
    }
}
