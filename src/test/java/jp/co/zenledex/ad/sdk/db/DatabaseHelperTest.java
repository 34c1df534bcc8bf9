/*
 * Checks DatabaseHelper's three per-user tables (scores, play statuses and ad statuses) by
 * inserting rows with set times, reading them back per user code and deleting them. Rows can be
 * deleted one at a time, all of a user's at once, or by age, and each test then checks what
 * remains. Ad statuses keep a single row per user and ad code, and the rewarded ones can be listed
 * on their own.
 */
package jp.co.zenledex.ad.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.zenledex.ad.sdk.objects.AdStatus;
import jp.co.zenledex.ad.sdk.objects.PlayerStatus;
import jp.co.zenledex.ad.sdk.objects.Score;

/** The SDK's local pool: what is queued for the ad server until it is sent. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * A new helper on the test's application context is built before each test.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void scoresArePooledPerUserAndDeleted() {
        // The ranking id 7000000000 is above the int range, so reading it back unchanged shows it
        // is stored as a long.
        db.insertScore(new Score("u1", 7000000000L, "120", 1000L));
        db.insertScore(new Score("u1", 7L, "90", 2000L));
        // A row for user u2, which reads and deletes for u1 must leave alone.
        db.insertScore(new Score("u2", 7L, "5", 3000L));

        List<Score> pooled = db.getScore("u1");
        assertEquals(2, pooled.size());
        // Rows come back in insertion order, oldest first.
        assertEquals("120", pooled.get(0).getScore());
        assertEquals(7000000000L, pooled.get(0).getRankingId());
        assertEquals(2000L, pooled.get(1).getTime());

        // Deleting by row removes only that row; deleting by user code removes all of u1's rows
        // and leaves u2's.
        db.deleteScore(pooled.get(0));
        assertEquals("90", db.getScore("u1").get(0).getScore());
        db.deleteScore("u1");
        assertEquals(0, db.getScore("u1").size());
        assertEquals(1, db.getScore("u2").size());
    }

    @Test
    public void playStatusesArePooledInOrderAndDeleted() {
        // START and SUSPEND are read back as the strings "start" and "suspend".
        db.insertPlayerStatus(new PlayerStatus("u1", PlayerStatus.START, 1000L));
        db.insertPlayerStatus(new PlayerStatus("u1", PlayerStatus.SUSPEND, 2000L));

        List<PlayerStatus> pooled = db.getPlayerStatus("u1");
        assertEquals(2, pooled.size());
        assertEquals("start", pooled.get(0).getPlayAction());
        assertEquals("suspend", pooled.get(1).getPlayAction());
        assertEquals(2000L, pooled.get(1).getTime());

        // Deleting one row leaves the other; deleting by user code then empties the pool.
        db.deletePlayerStatus(pooled.get(0));
        assertEquals(1, db.getPlayerStatus("u1").size());
        db.deletePlayerStatus("u1");
        assertEquals(0, db.getPlayerStatus("u1").size());
    }

    @Test
    public void adStatusIsOneRowPerAdAndOnlyRewardedOnesAreSent() {
        // Three inserts but two ads: the second adA insert replaces the first rather than adding a
        // row.
        db.insertAdStatus(new AdStatus("u1", "adA", AdStatus.StatusType.tracking.name(), 1000L));
        db.insertAdStatus(new AdStatus("u1", "adA", AdStatus.StatusType.generated.name(), 2000L));
        db.insertAdStatus(new AdStatus("u1", "adB", AdStatus.StatusType.rewarded.name(), 3000L));

        assertEquals(2, db.getListAdStatus("u1").size());
        AdStatus a = db.getAdStatus("u1", "adA");
        assertEquals("generated", a.getStatus());
        // The row kept is the newer one, generated at 2000.
        assertEquals(2000L, a.getTimeStamp());
        // getListAdStatusRewarded returns only rows whose status is rewarded, so adA is not in it
        // yet.
        assertEquals("adB", db.getListAdStatusRewarded("u1").get(0).getAdvCode());
        assertEquals(1, db.getListAdStatusRewarded("u1").size());

        // Changing the status on the object and then calling updateAdStatus makes adA count as
        // rewarded as well.
        a.setStatus(AdStatus.StatusType.rewarded.name());
        db.updateAdStatus(a);
        assertEquals(2, db.getListAdStatusRewarded("u1").size());

        db.deleteAdStatus(a);
        // getAdStatus returns null for an ad that has no row.
        assertNull(db.getAdStatus("u1", "adA"));
        assertEquals(1, db.getListAdStatus("u1").size());
    }

    @Test
    public void rowsOlderThanTheExpiryAreDropped() {
        // Each table gets one row at 1000 and one at 5000, so a cutoff of 3000 must drop only the
        // rows at 1000.
        db.insertScore(new Score("u1", 1L, "1", 1000L));
        db.insertScore(new Score("u1", 1L, "2", 5000L));
        db.insertPlayerStatus(new PlayerStatus("u1", PlayerStatus.START, 1000L));
        db.insertPlayerStatus(new PlayerStatus("u1", PlayerStatus.FINISH, 5000L));
        db.insertAdStatus(new AdStatus("u1", "old", "rewarded", 1000L));
        db.insertAdStatus(new AdStatus("u1", "new", "rewarded", 5000L));

        db.deleteScoreOlderThanTime(3000L);
        db.deletePlayerStatusOlderThanTime(3000L);
        // Each table is pruned by its own call, and the rows at 5000, newer than the cutoff, stay.
        db.deleteAdstatusOlderThanTime(3000L);

        assertEquals("2", db.getScore("u1").get(0).getScore());
        assertEquals(1, db.getScore("u1").size());
        assertEquals("finish", db.getPlayerStatus("u1").get(0).getPlayAction());
        assertEquals(1, db.getPlayerStatus("u1").size());
        assertEquals("new", db.getListAdStatus("u1").get(0).getAdvCode());
        assertEquals(1, db.getListAdStatus("u1").size());
    }
}
