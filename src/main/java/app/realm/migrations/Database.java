/*
 * Stores the app's model objects in Realm and reads them back. Each model type is paired with one
 * Realm record class: the record is built from the model on save, and the model is rebuilt from
 * the record on read. initRealm has to run first, because every other method opens its instance
 * through Realm.getDefaultInstance and so depends on the default configuration set there. The
 * nested stores share no state except that configuration and the Realm file behind it. clearData
 * wipes every record class at once, while each store's own delete or removeAll touches only its
 * record class. Each write runs in one transaction per call, and most single-record lookups match
 * one record field against the given key and convert the first match.
 */
package app.realm.migrations;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.CrashReporter;
import migrations.DatabaseMigration;
import app.cytetec.CropPlot;
import app.cytetec.StringUtils;
import app.farm.model.Achievement;
import app.farm.model.AlertItem;
import app.farm.model.CardStack;
import app.farm.model.ConfigValue;
import app.farm.model.Factory;
import app.farm.model.Fertilizer;
import app.farm.model.ScoreEntry;
import app.farm.model.NewsItem;
import app.farm.model.Notice;
import app.farm.model.PendingAction;
import app.farm.model.Pledge;
import app.farm.model.PlayerProfile;
import app.farm.model.PowerCard;
import app.farm.model.Product;
import app.farm.model.ProductLicense;
import app.farm.model.ProductPrice;
import app.farm.model.ProductInfo;
import app.farm.model.Room;
import app.farm.model.Session;
import app.farm.model.Sponsor;
import app.farm.model.TimedTask;
import app.farm.model.Transaction2;
import app.farm.model.Upgrade;
import app.model.AccountProfile;
import app.model.Author;
import app.model.CellRange;
import app.model.Chapter;
import app.model.Color2;
import app.model.DetailedRecord;
import app.model.Document;
import app.model.Duration;
import app.model.Retry;
import app.model.Grid;
import app.model.KeyedRecord;
import app.model.Keyword;
import app.model.NamedCounter;
import app.model.Padding;
import app.model.Plan;
import app.model.Range;
import app.model.Reading;
import app.model.Reading2;
import app.model.Setting;
import app.model.Settings;
import app.model.Slider;
import app.model.Task2;
import app.model.TextRecord;

/**
 * Static stores, one nested class per record type. Every method gets its own instance from
 * Realm.getDefaultInstance inside a try and closes it in finally, so no instance outlives a call.
 * Callers only ever receive converted objects, never Realm records. On failure, boolean methods
 * return false, int methods 0 and single-object getters null.
 */
public class Database {

    /**
     * Every Log.e call in this class uses this tag, so all store errors share one tag and are told
     * apart only by the message text that follows, such as the store and method name.
     */
    private final static String logTag = "a";

    // Some callers reach the stores through these fields; every store method is static, so a
    // field only names its nested class.
    public static final BlockListStore blockListStore = new BlockListStore();
    public static final CardStore cardStore = new CardStore();
    public static final ChatStore chatStore = new ChatStore();
    public static final CropStore cropStore = new CropStore();
    public static final FarmUpgradeStore farmUpgradeStore = new FarmUpgradeStore();
    public static final FertilizerHistoryStore fertilizerHistoryStore = new FertilizerHistoryStore();
    public static final FertilizerStore fertilizerStore = new FertilizerStore();
    public static final ProductStore productStore = new ProductStore();
    public static final UserProfileStore profileStore = new UserProfileStore();
    public static final PurchaseStore purchaseStore = new PurchaseStore();
    public static final ChatRoomStore roomStore = new ChatRoomStore();
    public static final ShopStore shopStore = new ShopStore();
    public static final SponsorshipStore sponsorshipStore = new SponsorshipStore();
    /**
     * This is a second name for the same FarmUpgradeStore object as farmUpgradeStore, not a
     * separate store, so both names reach the same static methods and the same Color2 records.
     * Stores without a field here, such as NewsStore or AlertStore, are reached only by class
     * name.
     */
    public static final FarmUpgradeStore upgradeStore = farmUpgradeStore;

    /**
     * Has to run before any store method, since each of them opens Realm.getDefaultInstance and so
     * relies on the configuration installed here. It returns nothing and swallows its own
     * failures, so a caller cannot learn from it whether Realm is ready.
     */
    public static void initRealm(final Context context)
    {
        try {
            // Realm.init must come before the builder, because a RealmConfiguration.Builder cannot
            // be created until Realm has been given the context.
            Realm.init(context);
            // Realm compares this schema version with the one recorded in the stored file and runs
            // DatabaseMigration when the file is older. The number and the migration therefore
            // have to change together whenever a record class changes shape.
            RealmConfiguration config = new RealmConfiguration.Builder()
                    .schemaVersion(24L)
                    .migration(new DatabaseMigration())
                    .build();

            // After this call, every Realm.getDefaultInstance in the stores opens a Realm with
            // this configuration, which is the only state the nested stores share.
            Realm.setDefaultConfiguration(config);
        } catch (Exception e1) {
            // The exception is only logged and sent to the crash reporter, never rethrown, so
            // initRealm still returns normally to its caller.
            Log.e(logTag, "Exception with Realm init...", e1);
            CrashReporter.recordException(e1);
        }
    }


    /**
     * Empties the whole Realm in one transaction. deleteAll removes the records of every class in
     * the schema, so it also clears everything that the stores' own removeAll and delete methods
     * would touch. It returns nothing, so a failure shows only in the log or the crash reporter.
     */
    public static void clearData() {
        Realm rd = null;
        try {
            rd = Realm.getDefaultInstance();

            rd.beginTransaction();
            rd.deleteAll();
            rd.commitTransaction();

        } catch(RealmMigrationNeededException d) {
            // A RealmMigrationNeededException is raised when opening a Realm whose stored schema
            // does not fit the configuration, so it goes to the crash reporter. No transaction has
            // begun at that point, which is why this catch, like the same catch in every method
            // below, cancels nothing.
            CrashReporter.recordException(d);
        } catch (Exception e) {

            // rd is still null when Realm.getDefaultInstance itself threw, so the null check keeps
            // the catch from failing in turn.
            if (rd != null) {
                rd.cancelTransaction();
            }
            Log.e(logTag, "DB Error: clearData", e);
        } finally {
            // Runs on every path, including after a caught exception. Each instance from
            // Realm.getDefaultInstance is closed here exactly once.
            if (rd != null) {
                rd.close();
            }
        }
    }

    /**
     * Keeps Session values as Reading records and returns them ordered by timestamp, while
     * removeOld prunes records past a fixed age.
     */
    public static class BroadcastSentStore {
        /**
         * Builds a fresh list of Session objects from every Reading, ordered from the largest
         * timestamp to the smallest. The result is empty when nothing is stored and null on
         * failure, because both catches reset list.
         */
        public static List<Session> getAll() {
            Realm rd = null;

            List<Session> list = null;

            try {
                rd = Realm.getDefaultInstance();

                // sort returns a new ordered view rather than changing the query. For example,
                // timestamps 10, 30 and 20 come back as 30, 20, 10.
                RealmResults<Reading> rs = rd.where(Reading.class).findAll()
                        .sort("timestamp", Sort.DESCENDING);

                list  = new ArrayList<>();

                for (int i = 0; i < rs.size(); i++) {
                    // Each Session is built while rd is still open. Managed Realm objects can no
                    // longer be read once their Realm is closed in finally, so the copy has to be
                    // made inside the loop.
                    Session n = new Session(rs.get(i));
                    list.add(n);
                }
            } catch(RealmMigrationNeededException d) {
                list = null;
                CrashReporter.recordException(d);
            } catch (Exception e) {
                list = null;
                Log.e(logTag, "DB Error: Store.getProducts", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Deletes every Reading whose timestamp lies more than a week before StringUtils.now(). It
         * returns true once the delete is committed, also when nothing was old enough to remove.
         * The 604,800 offset is a week only if StringUtils.now() and timestamp both count seconds.
         */
        public static boolean removeOld() {
            boolean done = false;

            // entries older than one week
            long cutoff = StringUtils.now() - (60 * 60 * 24 * 7);

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();

                // lessThan is strict. With now at 1,000,000 the cutoff is 1,000,000 − 604,800 =
                // 395,200, so a record stamped 395,200 stays and one stamped 395,199 is removed.
                // All matches go in this single transaction.
                rd.where(Reading.class).lessThan("timestamp", cutoff)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
                // done becomes true only after the commit returns, so a throw from the query or
                // the delete leaves it false.
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: .BroadcastSentDB.removeOld", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

        /**
         * The Reading is built from message before beginTransaction. done turns true only after
         * rd.commitTransaction() returns, so false covers failures at any step.
         */
        public static boolean save(Session message) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Reading reading = new Reading(message);

                rd.beginTransaction();

                // copyToRealmOrUpdate needs Reading to declare a primary key. A stored Reading
                // with the same key is overwritten in place, so saving one message twice leaves a
                // single record.
                rd.copyToRealmOrUpdate(reading);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: BroadcastSentDB.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps Pledge values as Setting records, found one at a time by the order field or all
     * together in Realm's own order.
     */
    public static class MenuLinkStore {

        /**
         * Converts the Pledge to a Setting first, then writes it with copyToRealmOrUpdate inside
         * one transaction. A stored Setting with the same primary key is replaced rather than
         * duplicated, and true means the commit returned.
         */
        public static boolean save(Pledge in) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Setting store = new Setting(in);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: MenuLink.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }


        /**
         * Matches id against the order field of Setting, so a Pledge is found again only through
         * the order value its Setting was saved with. When several records share that order, only
         * the first result is converted, and no match gives null.
         */
        public static Pledge get(int id) {
            Pledge product = null;
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Setting> rs = rd.where(Setting.class).equalTo("order", id)
                        .findAll();

                // The size check guards rs.first(), which throws on an empty result instead of
                // returning null.
                if(rs.size() > 0) {
                    Setting store = rs.first();
                    product = new Pledge(store);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: MenuLink.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return product;
        }

        /**
         * Converts every Setting in whatever order Realm returns them, with no sort, so a caller
         * that needs a fixed order has to sort the list itself. An empty store gives an empty
         * list.
         */
        public static List<Pledge> getList() {
            List<Pledge> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Setting> rs = rd.where(Setting.class).findAll();
                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Setting product = rs.get(i);
                    list.add(new Pledge(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: MenuLink.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Deletes all Setting records in one transaction. It returns true after the commit even
         * when there were none, because deleting an empty result set changes nothing and does not
         * throw.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Setting.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: MenuLink.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

    }


    /**
     * Keeps ProductLicense values as Reading2 records, matched through the rank field.
     */
    public static class PurchaseStore {
        /**
         * Looks up a license by comparing id with rank and converts the first match to a
         * ProductLicense. A null result means no Reading2 has that rank.
         */
        public static ProductLicense get(int id) {
            ProductLicense license = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Reading2> rs = rd.where(Reading2.class).equalTo("rank", id)
                        .findAll();

                if(rs.size() > 0) {
                    Reading2 product = rs.first();
                    license = new ProductLicense(product);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Purchases.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return license;
        }

        /**
         * Returns nothing, so a failed delete is seen only in the log or the crash reporter. The
         * generic catch here does not call rd.cancelTransaction().
         */
        public static void delete(int id) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                // Every Reading2 whose rank equals id is removed, not only the first. When none
                // match, the transaction commits with no change.
                rd.where(Reading2.class).equalTo("rank", id)
                        .findAll().deleteAllFromRealm();
                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Purchases.delete", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Clears every Reading2 record and returns true once committed, so a later get for any id
         * gives null.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Reading2.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Purchases.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Builds the Reading2 from the license and upserts it, overwriting a stored record with
         * the same primary key. get(id) finds it afterwards only when that Reading2 holds id in
         * rank.
         */
        public static boolean save(ProductLicense license) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Reading2 store = new Reading2(license);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Purchases.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps NewsItem values as CellRange records and lists them by startRow, largest first.
     */
    public static class NewsStore {
        /**
         * Returns every stored NewsItem with the largest startRow first. For example, startRow
         * values 2, 9 and 5 come back as 9, 5, 2. Nothing stored gives an empty list.
         */
        public static List<NewsItem> getList() {
            List<NewsItem> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<CellRange> rs = rd.where(CellRange.class)
                        .findAll()
                        .sort("startRow", Sort.DESCENDING);

                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    CellRange product = rs.get(i);
                    list.add(new NewsItem(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: News.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Removes all CellRange records in one transaction and returns true after the commit,
         * including when there were none.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(CellRange.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: News.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Converts the item to a CellRange and upserts it in one transaction, so an item whose
         * record shares a primary key with a stored one replaces that record.
         */
        public static boolean save(NewsItem item) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                CellRange store = new CellRange(item);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: News.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps Factory values as Duration records. Lookup is by minutes (the factory type), not id.
     */
    public static class FactoryStore {
        /**
         * The result is null when no record has this factory type and also on failure.
         */
        public static Factory get(int id) {
            Factory factory = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Duration> rs = rd.where(Duration.class).equalTo("minutes", id)
                        .findAll();

                if(rs.size() > 0) {
                    Duration product = rs.first();
                    factory = new Factory(product);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Factories.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return factory;
        }

        /**
         * Writes the Factory as a Duration with copyToRealmOrUpdate, replacing a stored Duration
         * with the same primary key. get(id) finds it again only through the minutes value that
         * Duration carries.
         */
        public static boolean save(Factory factory) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Duration store = new Duration(factory);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Factories.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

    }

    /**
     * Keeps Upgrade values as Color2 records keyed by red (the upgrade type).
     */
    public static class FarmUpgradeStore {
        /**
         * Returns the Upgrade whose Color2 has red equal to id, converting only the first match.
         * It gives null when no record has that value.
         */
        public static Upgrade get(int id) {
            Upgrade factory = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Color2> rs = rd.where(Color2.class).equalTo("red", id)
                        .findAll();

                if(rs.size() > 0) {
                    Color2 product = rs.first();
                    factory = new Upgrade(product);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: FarmUpgrades.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return factory;
        }

        /**
         * Returns upgrades in ascending upgrade type order.
         */
        public static List<Upgrade> getList() {
            List<Upgrade> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                // For example, red values 3, 1 and 2 come back as 1, 2, 3.
                RealmResults<Color2> rs = rd.where(Color2.class).findAll()
                        .sort("red", Sort.ASCENDING);

                list = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Color2 product = rs.get(i);
                    list.add(new Upgrade(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: FarmUpgrades.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Counts all Color2 records with no filter, so at the same moment it equals the size of
         * the list getList would return.
         */
        public static int getCount() {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Color2> items = rd.where(Color2.class)
                        .findAll();

                count = items.size();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: FarmUpgrades.getCount", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * Deletes every Color2 in one transaction and returns true once committed, after which
         * getCount reads 0.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Color2.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: FarmUpgrades.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Upserts the Upgrade as a Color2. Saving an upgrade whose record has the same primary key
         * replaces it, so getCount does not grow.
         */
        public static boolean save(Upgrade upgrade) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Color2 store = new Color2(upgrade);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: FarmUpgrades.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

    }

    /**
     * Keeps Achievement values as Chapter records and serves them either as an index-ordered list
     * or as a map by achievement id.
     */
    public static class AchievementStore {
        /**
         * sort with only a field name sorts ascending, so the list starts with the smallest index.
         * For example, indexes 4, 1 and 3 become 1, 3, 4. An empty store gives an empty list.
         */
        public static List<Achievement> getList() {
            List<Achievement> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Chapter> rs = rd.where(Chapter.class)
                        .findAll()
                        .sort("index");

                list = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Chapter product = rs.get(i);
                    list.add(new Achievement(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Achievements.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Builds a HashMap from achievement id to Achievement. The map keeps no order of its own,
         * so the index sort only decides which record wins when two share an id.
         */
        public static Map<Integer, Achievement> getMap() {
            Map<Integer, Achievement> map = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Chapter> rs = rd.where(Chapter.class)
                        .findAll()
                        .sort("index");

                map = new HashMap<Integer, Achievement>();

                for(int i = 0; i < rs.size(); i++) {
                    Chapter product = rs.get(i);

                    Achievement achievement = new Achievement(product);

                    // put replaces an earlier entry with the same id, and records arrive in
                    // ascending index order. With id 7 stored at index 1 and again at index 5, the
                    // map keeps the one from index 5.
                    map.put(achievement.getId(), achievement);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Achievements.getMap", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return map;
        }

        /**
         * Deletes every Chapter in one transaction, after which both getList and getMap give empty
         * results.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Chapter.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Achievements.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Converts the achievement to a Chapter and upserts it, replacing a stored Chapter with
         * the same primary key rather than adding a second one.
         */
        public static boolean save(Achievement achievement) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Chapter chapter = new Chapter(achievement);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(chapter);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Achievements.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

    }

    /**
     * Keeps ProductPrice values as KeyedRecord records, found by exact key string (the product id).
     */
    public static class StorePriceStore {
        /**
         * The result is null when no record has this key and also on failure. If several
         * match, only the first is used.
         */
        public static ProductPrice getByProductId(String productId) {
            ProductPrice product = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                // Realm compares strings case-sensitively by default, so the key must match the
                // stored product id exactly. A price saved under "ABC" is not found with "abc".
                RealmResults<KeyedRecord> rs = rd.where(KeyedRecord.class).equalTo("key", productId)
                        .findAll();

                if(rs.size() > 0) {
                    KeyedRecord store = rs.first();
                    product = new ProductPrice(store);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Storerice.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return product;
        }

        /**
         * Deletes every KeyedRecord in one transaction and returns true once committed, also when
         * the store was already empty.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(KeyedRecord.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: StorePrice.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Turns the price into a KeyedRecord and upserts it. A second save for the same primary
         * key overwrites the stored price instead of adding another record that getByProductId
         * might pick first.
         */
        public static boolean save(ProductPrice price) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                KeyedRecord store = new KeyedRecord(price);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: StorePrice.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps Product values as DetailedRecord records keyed by code (the product id).
     */
    public static class ProductStore {
        /**
         * Finds the Product whose DetailedRecord code equals productId, comparing
         * case-sensitively. Only the first match is converted, and no match gives null.
         */
        public static Product getProduct(String productId) {
            Product product = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<DetailedRecord> rs = rd.where(DetailedRecord.class).equalTo("code", productId)
                        .findAll();

                if(rs.size() > 0) {
                    DetailedRecord store = rs.first();
                    product = new Product(store);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Store.getProduct", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return product;
        }

        /**
         * list starts out empty and neither catch resets it, so unlike most list getters here this
         * one never returns null. On failure it returns whatever was converted before the throw,
         * possibly nothing. Records come in Realm's order, unsorted.
         */
        public static List<Product> getProducts() {
            List<Product> list = new ArrayList<>();

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<DetailedRecord> rs = rd.where(DetailedRecord.class)
                        .findAll();

                for(int i = 0; i < rs.size(); i++) {
                    DetailedRecord product = rs.get(i);
                    list.add(new Product(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Store.getProducts", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Removes every DetailedRecord in one transaction and returns true after the commit, so
         * getProducts then returns an empty list.
         */
        public static boolean removeProducts() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(DetailedRecord.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Store.removeProducts", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Converts the Product to a DetailedRecord and upserts it, replacing a stored record with
         * the same primary key.
         */
        public static boolean saveProduct(Product product) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                DetailedRecord store = new DetailedRecord(product);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Store.saveProduct", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps Sponsor values as TextRecord records and reads back only one of them.
     */
    public static class SponsorshipStore {
        /**
         * Takes the first TextRecord in Realm's order without any filter. When several are stored,
         * only that one is ever returned here.
         */
        public static Sponsor get() {
            Sponsor item = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                // findFirst returns null rather than throwing when no TextRecord exists, which is
                // why this getter checks for null instead of checking a size.
                TextRecord video = rd.where(TextRecord.class).findFirst();

                if(video != null) {
                    item = new Sponsor(video);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Sponsorship.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return item;
        }

        /**
         * Deletes all TextRecord records, after which get returns null.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(TextRecord.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Sponsorship.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Upserts the Sponsor as a TextRecord. Records with different primary keys are kept side
         * by side, while get still reads only the first.
         */
        public static boolean save(Sponsor sponsor) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                TextRecord store = new TextRecord(sponsor);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Sponsorship.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps Room values as Plan records, found by createdAt and listed by limit, then by
     * createdAt.
     */
    public static class ChatRoomStore {

        /**
         * Resets quantityValue to 0 on every Plan and keeps the records themselves. Setters on
         * managed objects only work inside a write transaction, which is why beginTransaction
         * comes before the loop. All the changes land together at the commit.
         */
        public static void clearAllTerms() {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();

                for(Plan plan : rd.where(Plan.class)
                        .findAll()) {
                    plan.setQuantityValue(0);
                }

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: ChatRooms.clearAllTerms", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Removes every Plan whose createdAt equals id, so createdAt acts as the room key here and
         * in get. It returns nothing, so a failure is visible only in the log or the crash
         * reporter.
         */
        public static void delete(long id) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Plan.class).equalTo("createdAt", id)
                        .findAll().deleteAllFromRealm();
                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: ChatRooms.delete", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Returns the Room for the first Plan with createdAt equal to id, or null when no Plan has
         * it.
         */
        public static Room get(long id) {
            Room item = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Plan> rs = rd.where(Plan.class).equalTo("createdAt", id)
                        .findAll();

                if(rs.size() > 0) {
                    Plan video = rs.first();
                    item = new Room(video);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: ChatRooms.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return item;
        }

        public static List<Room> getList() {
            List<Room> items = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Plan> rs = rd.where(Plan.class)
                        .findAll();

                // Sorts by limit from largest to smallest and breaks ties by createdAt from
                // smallest up. For example, (limit 3, createdAt 20), (1, 5) and (3, 10) come out
                // as (3, 10), (3, 20), (1, 5). The two arrays pair field names with directions
                // position by position, so they must stay the same length.
                RealmResults<Plan> srs = rs.sort(
                        new String[] { "limit", "createdAt" },
                        new Sort[] { Sort.DESCENDING, Sort.ASCENDING });

                items  = new ArrayList<>();

                for(int i = 0; i < srs.size(); i++) {
                    Room product = new Room(srs.get(i));
                    items.add(product);
                }

            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: ChatRooms.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return items;
        }

        /**
         * Converts the Room to a Plan and upserts it, so a saved room replaces any Plan with the
         * same primary key. true means the commit returned.
         */
        public static boolean save(Room game) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Plan store = new Plan(game);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: ChatRooms.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps CropPlot values as Padding records, listed by top.
     */
    public static class CropStore {

        /**
         * Counts every Padding record with no filter, so an empty store gives 0.
         */
        public static int getCount() {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Padding> rs = rd.where(Padding.class)
                        .findAll();

                count = rs.size();

            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Crop.getCount", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * Returns crops in ascending crop type order. The result is an empty list when none are
         * stored and null on failure, because both catches reset list.
         */
        public static List<CropPlot> getCrops() {
            List<CropPlot> list = new ArrayList<CropPlot>();

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                // For example, top values 5, 2 and 8 come back as 2, 5, 8.
                RealmResults<Padding> rs = rd.where(Padding.class)
                        .findAll()
                        .sort("top", Sort.ASCENDING);

                for (int i = 0; i < rs.size(); i++) {
                    Padding obj = rs.get(i);

                    // Each CropPlot is built while rd is open, since the Padding it reads from
                    // cannot be used after close.
                    list.add(new CropPlot(obj));
                }
            } catch(RealmMigrationNeededException d) {
                list = null;
                CrashReporter.recordException(d);
            } catch (Exception e) {
                list = null;
                Log.e(logTag, "DB Error: Crop.getCrops", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Upserts the crop as a Padding and returns true once the commit returns.
         */
        public static boolean updateCropToDb(CropPlot crop) {
            boolean success = false;

            // The Padding is built before the try, so an exception from its constructor is not
            // caught here and reaches the caller instead of becoming false. No Realm has been
            // opened at that point, so nothing is left to close.
            Padding crop1 = new Padding(crop);

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(crop1);

                rd.commitTransaction();
                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Crops.updateCropToDb", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }
    }

    /**
     * Keeps AlertItem values as app.model.Session records. Single alerts are found through endTime.
     */
    public static class AlertStore {

        /**
         * The literal 5 is compared against the level field. The method returns nothing, so a
         * failure is seen only in the log or the crash reporter.
         */
        public static void cleanup() {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                // app.model.Session is written out in full because the imported name Session
                // refers to app.farm.model.Session, the type BroadcastSentStore uses. For example,
                // with records at levels 1, 5 and 7, only the level-5 record survives.
                rd.where(app.model.Session.class)
                        .notEqualTo("level", 5)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Alerts.cleanup", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Deletes every alert record whose endTime equals id and returns nothing.
         */
        public static void delete(long id) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(app.model.Session.class).equalTo("endTime", id)
                        .findAll().deleteAllFromRealm();
                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Alerts.delete", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Removes every app.model.Session whose level equals the argument. It returns nothing.
         */
        public static void deleteType(int type) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                // deleteType(5) removes exactly the records that cleanup keeps, so calling both
                // empties the alert records.
                rd.where(app.model.Session.class).equalTo("level", type)
                        .findAll().deleteAllFromRealm();
                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Alerts.deleteType", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Reports whether any alert record is stored under the item's id. It uses only getId and
         * ignores every other field of the item.
         */
        public static boolean exists(AlertItem game) {
            boolean status = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                // The AlertItem id is compared against endTime, the same field delete(long) and
                // get(long) match on. An alert saved under one id is therefore found by all three,
                // and a change to one lookup field has to be made in all of them.
                RealmResults<app.model.Session> tasks = rd.where(app.model.Session.class).equalTo("endTime", Long.valueOf(game.getId()))
                        .findAll();

                if (tasks.size() > 0) {
                    status = true;
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Alert.exist", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return status;
        }

        /**
         * Removes alerts by comparing startTime with the current time in seconds. It returns
         * nothing.
         */
        public static void expire() {
            // Whole seconds since the epoch: currentTimeMillis is divided by 1000 and the
            // remainder dropped, so 90,999 ms becomes 90. startTime is compared against this seconds
            // count, so it must also be saved in seconds.
            long time = (System.currentTimeMillis()/1000);

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                // lessThan is strict. At time 90, a record with startTime 90 stays and one with 89
                // is removed.
                rd.where(app.model.Session.class)
                        .lessThan("startTime", time)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Alerts.expire", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * The result is null when no record has this endTime and also on failure.
         */
        public static AlertItem get(long id) {
            AlertItem item = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<app.model.Session> events = rd.where(app.model.Session.class).equalTo("endTime", id)
                        .findAll();

                if(events.size() > 0) {
                    app.model.Session item2 = events.first();
                    item = new AlertItem(item2);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Alerts.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return item;
        }

        /**
         * Counts every record of the given type. Nothing here filters by startTime or enabled. The
         * result is 0 both on failure and when none match.
         */
        public static int getActiveCount(int type) {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<app.model.Session> records = rd.where(app.model.Session.class)
                        .equalTo("level", type)
                        .findAll();

                count = records.size();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Alerts.getActiveCount", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * Selects records whose enabled field is FALSE. The result is an empty list when none match
         * and null on any failure.
         */
        public static List<AlertItem> getPending() {
            List<AlertItem> events = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                // Only records whose enabled field is stored as false match, and Boolean.FALSE
                // selects the Boolean overload of equalTo.
                RealmResults<app.model.Session> rs = rd.where(app.model.Session.class).equalTo("enabled", Boolean.FALSE)
                        .findAll();

                events  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    AlertItem event = new AlertItem(rs.get(i));
                    events.add(event);
                }
            } catch(RealmMigrationNeededException d) {
                events = null;
                CrashReporter.recordException(d);
            } catch (Exception e) {
                events = null;
                Log.e(logTag, "DB Error: Alerts.getPending", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return events;
        }

        /**
         * Converts the AlertItem to an app.model.Session and upserts it, so saving an alert again
         * replaces the stored record with the same primary key instead of adding another.
         */
        public static boolean save(AlertItem item) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                app.model.Session event = new app.model.Session(item);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(event);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Alert.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

    }

    /**
     * Keeps PendingAction values as NamedCounter records, inserted without upsert and removed one
     * at a time by three matching fields.
     */
    public static class ShowEventStore {

        /**
         * Removes a single stored action that matches the given one on all three fields. It
         * returns nothing, so a failure shows only in the log or the crash reporter.
         */
        public static void delete(PendingAction game) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();

                // A record is chosen only when all three fields match: the action type is compared
                // with count, the action id with offset, and the action name with label. Changing
                // any of these pairings means the record written by save can no longer be found
                // here.
                NamedCounter listing = rd.where(NamedCounter.class).equalTo("count", game.getActionType())
                        .equalTo("offset", game.getActionId())
                        .equalTo("label", game.getActionName())
                        .findFirst();

                // deleteFromRealm removes only this one record, so if the same action was saved
                // twice, one copy is still there after a delete.
                listing.deleteFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: ShowEvent.delete", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Converts every NamedCounter in Realm's order with no sort or filter, and an empty store
         * gives an empty list.
         */
        public static List<PendingAction> getList() {
            List<PendingAction> candidates = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<NamedCounter> rs = rd.where(NamedCounter.class)
                        .findAll();

                candidates  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    PendingAction event = new PendingAction(rs.get(i));
                    candidates.add(event);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: ShowEvent.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return candidates;
        }

        /**
         * Stores the action as a new NamedCounter and returns true once the commit returns.
         */
        public static boolean save(PendingAction game) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                NamedCounter candidate = new NamedCounter(game);

                rd.beginTransaction();

                // copyToRealm inserts and never updates. If NamedCounter declares a primary key
                // and a record with that key already exists, Realm throws, the catch cancels, and
                // save returns false. Without a primary key, each save adds another record.
                rd.copyToRealm(candidate);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: ShowEvent.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps ConfigValue entries as Keyword records, found by their name string.
     */
    public static class ConfigStore {

        /**
         * Removes every Keyword whose name equals key and returns true once committed, whether or
         * not anything matched, so true does not mean the key existed.
         */
        public static boolean delete(String key) {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Keyword.class).equalTo("name", key)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Config.delete", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Looks up by exact, case-sensitive name. The first matching Keyword becomes the
         * ConfigValue, and no match gives null.
         */
        public static ConfigValue get(String key) {
            ConfigValue item = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Keyword> events = rd.where(Keyword.class).equalTo("name", key)
                        .findAll();

                if(events.size() > 0) {
                    Keyword item2 = events.first();
                    item = new ConfigValue(item2);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Config.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return item;
        }

        /**
         * Returns every stored entry in Realm's order with no sort, and an empty store gives an
         * empty list.
         */
        public static List<ConfigValue> getAll() {
            List<ConfigValue> events = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Keyword> rs = rd.where(Keyword.class)
                        .findAll();

                events  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    ConfigValue event = new ConfigValue(rs.get(i));
                    events.add(event);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Config.getAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return events;
        }

        /**
         * add upserts through copyToRealmOrUpdate, so an entry whose Keyword shares a primary key
         * with a stored one overwrites it instead of failing.
         */
        public static boolean add(ConfigValue item) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Keyword event = new Keyword(item);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(event);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Config.add", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps ProductInfo values as Settings records keyed by an int id.
     */
    public static class ShopStore {

        /**
         * Matches id against the level field of Settings and converts only the first match, and no
         * match gives null.
         */
        public static ProductInfo getProduct(int id) {
            ProductInfo product = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Settings> rs = rd.where(Settings.class).equalTo("level", id)
                        .findAll();

                if(rs.size() > 0) {
                    Settings store = rs.first();
                    product = new ProductInfo(store);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Shop.getProduct", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return product;
        }

        /**
         * Converts every Settings record in Realm's order. The result is empty when there are none
         * and null on failure, since both catches reset list.
         */
        public static List<ProductInfo> getProducts() {
            List<ProductInfo> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Settings> rs = rd.where(Settings.class)
                        .findAll();

                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Settings product = rs.get(i);
                    list.add(new ProductInfo(product));
                }
            } catch(RealmMigrationNeededException d) {
                list = null;
                CrashReporter.recordException(d);
            } catch (Exception e) {
                list = null;
                Log.e(logTag, "DB Error: Shop.getProducts", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Deletes every Settings record and returns true after the commit, after which getProducts
         * returns an empty list.
         */
        public static boolean removeProducts() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Settings.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Shop.removeProducts", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Converts the ProductInfo to Settings and upserts it, replacing a stored record with the
         * same primary key.
         */
        public static boolean saveProduct(ProductInfo product) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Settings store = new Settings(product);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Shop.saveProduct", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps PowerCard values as Range records, found by low.
     */
    public static class CardStore {

        /**
         * Returns the card whose Range has low equal to id. Only the first match is used, and no
         * match gives null.
         */
        public static PowerCard get(int id) {
            PowerCard card = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Range> rs = rd.where(Range.class).equalTo("low", id)
                        .findAll();

                if(rs.size() > 0) {
                    Range store = rs.first();
                    card = new PowerCard(store);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Cards.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return card;
        }

        /**
         * Lists every card in Realm's order with no sort, and an empty store gives an empty list.
         */
        public static List<PowerCard> getList() {
            List<PowerCard> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Range> rs = rd.where(Range.class)
                        .findAll();

                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Range product = rs.get(i);
                    list.add(new PowerCard(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Cards.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Unlike the record counts elsewhere, this adds up each record's high value instead of
         * counting records. With two cards whose high values are 2 and 3 the result is 5, and with
         * no cards it is 0.
         */
        public static int getCount() {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Range> rs = rd.where(Range.class)
                        .findAll();

                for(int i = 0; i < rs.size(); i++) {
                    Range product = rs.get(i);
                    count += product.getHigh();
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Cards.getCount", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * Deletes every Range in one transaction, after which getCount returns 0.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Range.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Cards.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Upserts the card as a Range. Saving a card with the same primary key again replaces the
         * stored record, so getCount then sums only the new record's high value, not both.
         */
        public static boolean save(PowerCard card) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Range store = new Range(card);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Cards.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

    }

    /**
     * Keeps CardStack values as Grid records, found by rows.
     */
    public static class CardReceivedStore {

        /**
         * Returns the CardStack whose Grid has rows equal to id, built from the first match only,
         * and no match gives null.
         */
        public static CardStack get(int id) {
            CardStack card = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Grid> rs = rd.where(Grid.class).equalTo("rows", id)
                        .findAll();

                if(rs.size() > 0) {
                    Grid store = rs.first();
                    card = new CardStack(store);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: CardReceived.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return card;
        }

        /**
         * Lists every stored CardStack in Realm's order, and an empty store gives an empty list.
         */
        public static List<CardStack> getList() {
            List<CardStack> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Grid> rs = rd.where(Grid.class)
                        .findAll();

                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Grid product = rs.get(i);
                    list.add(new CardStack(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: CardReceived.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Counts Grid records one each rather than summing a field as CardStore.getCount does, so
         * three stored stacks give 3 whatever they hold.
         */
        public static int getCount() {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                count = rd.where(Grid.class)
                        .findAll().size();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: CardReceived.getCount", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * Deletes every Grid in one transaction and returns true once committed, even when none
         * existed.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Grid.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: CardReceived.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Converts the CardStack to a Grid and upserts it, replacing a stored Grid with the same
         * primary key.
         */
        public static boolean save(CardStack card) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Grid store = new Grid(card);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: CardReceived.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

    }

    /**
     * Keeps Fertilizer values as Slider records, found by index and listed by scale.
     */
    public static class FertilizerStore {
        /**
         * Matches id against index and converts the first match, and no match gives null.
         */
        public static Fertilizer get(int id) {
            Fertilizer item = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Slider> rs = rd.where(Slider.class).equalTo("index", id)
                        .findAll();

                if(rs.size() > 0) {
                    Slider video = rs.first();
                    item = new Fertilizer(video);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Fertilizers.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return item;
        }

        /**
         * sort with only a field name is ascending, so the list starts at the smallest scale. For
         * example, 30, 10 and 20 come back as 10, 20, 30.
         */
        public static List<Fertilizer> getList() {
            List<Fertilizer> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Slider> rs = rd.where(Slider.class)
                        .findAll()
                        .sort("scale");

                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Slider product = rs.get(i);
                    list.add(new Fertilizer(product));
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Fertilizers.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Counts Slider records with no filter, so an empty store gives 0.
         */
        public static int getCount() {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                count = rd.where(Slider.class)
                        .findAll().size();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Fertilisers.getCount", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * Deletes every Slider in one transaction and returns true once committed, after which
         * getCount returns 0.
         */
        public static boolean removeAll() {
            boolean success = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Slider.class).findAll().deleteAllFromRealm();
                rd.commitTransaction();

                success = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Fertilizers.removeAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return success;
        }

        /**
         * Converts the Fertilizer to a Slider and upserts it, replacing a stored Slider with the
         * same primary key.
         */
        public static boolean save(Fertilizer charity) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Slider store = new Slider(charity);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Fertilizers.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps ScoreEntry values as Retry records.
     */
    public static class FertilizerHistoryStore {

        /**
         * Drops every Retry whose millis value falls before a cutoff three minutes in the past. It
         * returns nothing, so a failure shows only in the log or the crash reporter.
         */
        public static void expire() {
            // entries older than three minutes
            long cutoff = (System.currentTimeMillis()/1000) - 180;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                // The seconds-based cutoff is compared with the millis field, so entries have to
                // be saved with millis in seconds for the three-minute window to hold. At
                // 1,000,000 seconds the cutoff is 999,820, so a record at 999,819 is removed and
                // one at 999,820 stays.
                rd.where(Retry.class)
                        .lessThan("millis", cutoff)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: FertilizerHistory.expire 1", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Converts every stored entry in Realm's order with no sort. The result is empty when
         * there are none and null on failure, because both catches reset list. Entries past the
         * cutoff are still listed until expire runs.
         */
        public static List<ScoreEntry> getList() {
            List<ScoreEntry> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Retry> rs = rd.where(Retry.class)
                        .findAll();

                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Retry record = rs.get(i);
                    list.add(new ScoreEntry(record));
                }
            } catch(RealmMigrationNeededException d) {
                list = null;
                CrashReporter.recordException(d);
            } catch (Exception e) {
                list = null;
                Log.e(logTag, "DB Error: FertilizerHistory.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Upserts the ScoreEntry as a Retry, replacing a stored Retry with the same primary key.
         */
        public static boolean save(ScoreEntry entry) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Retry store = new Retry(entry);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(store);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: FertilizerHistory.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Messages are kept as Task2 records, found by startTime (message id) or count (user id).
     * Summaries are kept as Document records, found by depth (user id). Removing one kind never
     * touches the other.
     */
    public static class ChatStore {

        /**
         * Removes every message record in one transaction and leaves summaries alone. It returns
         * nothing.
         */
        public static void deleteAllMessages() {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Task2.class).findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Chat.deleteAllMessages", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Removes every summary record and leaves messages alone, after which getUnreadCount
         * returns 0.
         */
        public static void deleteAllSummaries() {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Document.class).findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Chat.deleteAllSummaries", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Deletes every message whose startTime equals id, the same field getMessage looks up.
         */
        public static void deleteMessage(long id) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Task2.class)
                        .equalTo("startTime", id)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Chat.deleteMessage", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Deletes all messages of one user by matching count against userId, after which
         * getMessageCount(userId) is 0.
         */
        public static void deleteMessages(int userId) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Task2.class).equalTo("count", userId)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Chat.deleteMessages", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Deletes the summary records whose depth equals userId, the field getSummary also matches
         * on.
         */
        public static void deleteSummary(int userId) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Document.class).equalTo("depth", userId)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: Chat.deleteSummary", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Counts the user's messages by matching count against userId. getTbdIds needs this figure
         * as the upper bound for its limit.
         */
        public static int getMessageCount(int userId) {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                count = rd.where(Task2.class)
                        .equalTo("count", userId)
                        .findAll().size();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e1) {
                Log.e(logTag, "DB Error: Chat.getCount", e1);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * The result is null when no message has this message id and also on failure.
         */
        public static TimedTask getMessage(long id) {
            TimedTask item = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Task2> rs = rd.where(Task2.class).equalTo("startTime", id)
                        .findAll();

                if(rs.size() > 0) {
                    Task2 video = rs.first();
                    item = new TimedTask(video);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Chat.getMessage", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return item;
        }

        /**
         * Returns messages in ascending message id order. The result is empty when the user has
         * none and null on failure.
         */
        public static List<TimedTask> getMessages(int userId) {
            List<TimedTask> items = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Task2> rs = rd.where(Task2.class).equalTo("count", userId)
                        .findAll()
                        .sort("startTime", Sort.ASCENDING);

                items = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Task2 item = rs.get(i);

                    TimedTask message = new TimedTask(item);
                    items.add(message);
                }
            } catch(RealmMigrationNeededException d) {
                items = null;
                CrashReporter.recordException(d);
            } catch (Exception e1) {
                items = null;
                Log.e(logTag, "DB Error: Chat.getMessages", e1);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return items;
        }

        /**
         * Returns summaries with the most recent createdAt (last timestamp) first. The result is null on
         * failure.
         */
        public static List<Transaction2> getSummaries() {
            List<Transaction2> items = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Document> rs = rd.where(Document.class)
                        .findAll()
                        .sort("createdAt", Sort.DESCENDING);

                items = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Document item = rs.get(i);

                    Transaction2 summary = new Transaction2(item);
                    items.add(summary);
                }
            } catch(RealmMigrationNeededException d) {
                items = null;
                CrashReporter.recordException(d);
            } catch (Exception e1) {
                items = null;
                Log.e(logTag, "DB Error: Chat.getSummaries", e1);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return items;
        }

        /**
         * Returns the summary whose Document has depth equal to userId, taking the first if
         * several match, and no match gives null.
         */
        public static Transaction2 getSummary(int userId) {
            Transaction2 item = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Document> rs = rd.where(Document.class).equalTo("depth", userId)
                        .findAll();

                if(rs.size() > 0) {
                    Document video = rs.first();
                    item = new Transaction2(video);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Chat.getSummary", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return item;
        }

        /**
         * Collects getStartTime from the first limit messages of userId, taken in ascending
         * message id order. A limit of zero or below gives an empty list. Callers should keep limit
         * at or under getMessageCount(userId): a larger limit makes rs.get throw, and the catch
         * then returns null instead of a shorter list.
         */
        public static List<Long> getTbdIds(int limit, int userId) {
            List<Long> items = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Task2> rs = rd.where(Task2.class).equalTo("count", userId)
                        .findAll()
                        .sort("startTime", Sort.ASCENDING);

                items = new ArrayList<>();

                for(int i = 0; i < limit; i++) {
                    // rs is sorted ascending by startTime, so index 0 holds the smallest id. For
                    // example, stored ids 7, 3 and 9 with limit 2 give [3, 7].
                    Task2 message = rs.get(i);
                    items.add(message.getStartTime());
                }
            } catch(RealmMigrationNeededException d) {
                items = null;
                CrashReporter.recordException(d);
            } catch (Exception e1) {
                items = null;
                Log.e(logTag, "DB Error: Chat.getTBDIds", e1);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return items;
        }

        /**
         * Counts summaries whose size is strictly above 0, so a summary with size 0 is left out.
         * For example, sizes 0, 2 and 5 give 2.
         */
        public static int getUnreadCount() {
            int count = 0;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                count = rd.where(Document.class).greaterThan("size", 0)
                        .findAll().size();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e1) {
                Log.e(logTag, "DB Error: Chat.getUnreadCount", e1);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return count;
        }

        /**
         * Upserts the message as a Task2 and returns nothing, so unlike saveSummary a failed write
         * shows only in the log or the crash reporter. A stored Task2 with the same primary key is
         * replaced.
         */
        public static void saveMessage(TimedTask task) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Task2 item = new Task2(task);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(item);

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Chat.saveMessage", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Upserts the summary as a Document and returns true after the commit. A Document with the
         * same primary key is replaced, so one record per key remains.
         */
        public static boolean saveSummary(Transaction2 summary) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Document item = new Document(summary);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(item);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: Chat.saveSummary", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

    }

    /**
     * Keeps the player's profile as an AccountProfile record and reads back the first one.
     */
    public static class UserProfileStore {

        /**
         * Reads the first AccountProfile in Realm's order with no filter, so when more than one is
         * stored only that one is seen. No record gives null.
         */
        public static PlayerProfile get() {
            PlayerProfile profile = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<AccountProfile> products = rd.where(AccountProfile.class)
                        .findAll();

                if(products.size() > 0) {
                    AccountProfile product = products.first();
                    profile = new PlayerProfile(product);
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: UserProfile.get", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return profile;
        }

        /**
         * Upserts the profile as an AccountProfile, so a second save with the same primary key
         * replaces the first in place.
         */
        public static boolean save(PlayerProfile game) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                AccountProfile item = new AccountProfile(game);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(item);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: UserProfile.save", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }
    }

    /**
     * Keeps blocked users as Author records, whose rank field is compared with the user id by
     * delete and isUserBlocked.
     */
    public static class BlockListStore {

        /**
         * Upserts the Notice as an Author. isUserBlocked and delete find it afterwards only
         * through the rank value that Author carries.
         */
        public static boolean add(Notice user) {
            boolean done = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                Author item = new Author(user);

                rd.beginTransaction();

                rd.copyToRealmOrUpdate(item);

                rd.commitTransaction();
                done = true;
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: BlockList.add", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return done;
        }

        /**
         * Removes every Author whose rank equals userId, so isUserBlocked(userId) then returns
         * false. It returns nothing.
         */
        public static void delete(int userId) {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Author.class).equalTo("rank", userId)
                        .findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: BlockList.delete", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Removes every Author record, after which isUserBlocked returns false for any id.
         */
        public static void deleteAll() {
            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                rd.beginTransaction();
                rd.where(Author.class).findAll().deleteAllFromRealm();

                rd.commitTransaction();
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {
                Log.e(logTag, "DB Error: BlockList.deleteAll", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }
        }

        /**
         * Lists every blocked entry in Realm's order. The result is empty when there are none and
         * null on failure, since both catches reset list.
         */
        public static List<Notice> getList() {
            List<Notice> list = null;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Author> rs = rd.where(Author.class)
                        .findAll();

                list  = new ArrayList<>();

                for(int i = 0; i < rs.size(); i++) {
                    Author post = rs.get(i);
                    list.add(new Notice(post));
                }
            } catch(RealmMigrationNeededException d) {
                list = null;
                CrashReporter.recordException(d);
            } catch (Exception e) {
                list = null;
                Log.e(logTag, "DB Error: BlockList.getList", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return list;
        }

        /**
         * Returns true when at least one Author has rank equal to userId. Integer.valueOf selects
         * the Integer overload of equalTo.
         */
        public static boolean isUserBlocked(int userId) {
            boolean status = false;

            Realm rd = null;

            try {
                rd = Realm.getDefaultInstance();

                RealmResults<Author> tasks = rd.where(Author.class).equalTo("rank", Integer.valueOf(userId))
                        .findAll();

                if (tasks.size() > 0) {
                    status = true;
                }
            } catch(RealmMigrationNeededException d) {
                CrashReporter.recordException(d);
            } catch (Exception e) {

                if (rd != null) {
                    rd.cancelTransaction();
                }
                Log.e(logTag, "DB Error: BlockList.isUserBlocked", e);
            } finally {
                if (rd != null) {
                    rd.close();
                }
            }

            return status;
        }

    }
}
