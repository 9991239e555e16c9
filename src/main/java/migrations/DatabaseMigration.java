/*
 * Upgrades a stored Realm database schema step by step, creating classes, adding fields and
 * removing fields. Each step is guarded by an equality test on oldVersion, and every step but the
 * last increments it. A database at version N therefore runs step N and then every later step in
 * order within one call; one at 21 runs the steps for 21, 22 and 23. Any exception raised by a
 * step is logged and sent to the crash reporter with the version the chain had reached, then
 * rethrown.
 */
package migrations;

import android.util.Log;

import app.analytics.CrashReporter;
import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Realm calls migrate with the stored and target schema versions when a database file needs
 * upgrading.
 */
public class DatabaseMigration implements RealmMigration {
    private final static String TAG = "b";
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.d(TAG, "Migrating database from " + oldVersion + " to " + newVersion);
        // All steps edit this one schema object, so a class created in an earlier step, such as
        // RealmChatRoom at step 10, can be fetched with get and extended later, as step 13 does.
        RealmSchema schema = realm.getSchema();

        // oldVersion is advanced as each step finishes, so it also marks progress for the catch
        // block. A starting value that no block matches, such as 0 or anything above 23, skips
        // every step and leaves the schema as it was.
        try {
            // changes for DB version 1
            if (oldVersion == 1) {
                // The primary key makes name unique across RealmSponsorshipInfo rows; the two
                // Bytes fields added here are dropped again at step 9.
                schema.create("RealmSponsorshipInfo")
                        .addField("name", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("splashUrl", String.class)
                        .addField("splashBytes", String.class)
                        .addField("bannerUrl", String.class)
                        .addField("bannerBytes", String.class)
                        .addField("moreInfoUrl", String.class)
                ;

                // This increment is what lets the next if match; without it a database at version
                // 1 would stop here and miss steps 2 through 23.
                oldVersion++;
            }

            // changes for DB version 2
            if (oldVersion == 2) {
                // No step here creates RealmNewsArticle, so get relies on it already being in the
                // stored schema. A primitive int field is non-nullable in Realm, so existing
                // articles get the type's default.
                schema.get("RealmNewsArticle")
                        .addField("amount", int.class)
                ;

                schema.create("RealmFertilizerHistory")
                    .addField("timestamp", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("credits", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 3
            if (oldVersion == 3) {
                schema.get("RealmChatSummary")
                        .addField("lastReadId", long.class)
                ;

                oldVersion++;
            }

            // changes for DB version 4
            if (oldVersion == 4) {
                // blockMail and blockChat are added through two separate get calls on the same
                // class; blockChat is removed again at step 10.
                schema.get("RealmUserProfile")
                        .addField("blockMail", boolean.class)
                ;

                schema.get("RealmUserProfile")
                        .addField("blockChat", boolean.class)
                ;

                oldVersion++;
            }

            // changes for DB version 5
            if (oldVersion == 5) {
                schema.create("RealmConfig")
                        .addField("key", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("value", long.class)
                ;

                oldVersion++;
            }

            // changes for DB version 6
            if (oldVersion == 6) {
                // id is not declared as a primary key, so unlike most classes created here,
                // RealmShowEvent can hold several rows with the same id.
                schema.create("RealmShowEvent")
                        .addField("id",  int.class)
                        .addField("quantity", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 7
            if (oldVersion == 7) {
                schema.get("RealmChatSummary")
                        .addField("badgeId", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 8
            if (oldVersion == 8) {
                schema.get("RealmBlockUser")
                        .addField("picture", String.class)
                ;

                // Payments are keyed by a String id, and price is stored as a float.
                schema.create("RealmUnverifiedPayment")
                        .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("type", int.class)
                        .addField("productId", String.class)
                        .addField("txId", String.class)
                        .addField("receipt", String.class)
                        .addField("name", String.class)
                        .addField("price", float.class)
                        .addField("created", long.class)
                ;

                oldVersion++;
            }

            // changes for DB version 9
            if (oldVersion == 9) {
                // Removing the two Bytes fields relies on them being present; for a database that
                // started at version 1 they were added by step 1 in this same call.
                schema.get("RealmSponsorshipInfo")
                        .removeField("splashBytes")
                ;

                schema.get("RealmSponsorshipInfo")
                        .removeField("bannerBytes")
                ;

                oldVersion++;
            }

            // changes for DB version 10
            if (oldVersion == 10) {
                schema.create("RealmChatRoom")
                        .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                        .addField("name", String.class)
                        .addField("description", String.class)
                        .addField("picture", String.class)
                        .addField("type", int.class)
                        .addField("state", int.class)
                        .addField("kickedUntil", long.class)
                        .addField("lastReadId", long.class)
                        .addField("lastUpdate", long.class)
                        .addField("ownerUserId", long.class)
                        .addField("ownerName", String.class)
                        .addField("application", boolean.class)
                ;

                // Dropping blockChat likewise depends on the field existing on RealmUserProfile,
                // which step 4 provides when the chain passes through it.
                schema.get("RealmUserProfile")
                        .removeField("blockChat")
                ;

                oldVersion++;
            }

            // changes for DB version 11
            if (oldVersion == 11) {
                schema.get("RealmShowEvent")
                        .addField("message", String.class)
                ;

                oldVersion++;
            }

            // changes for DB version 12
            if (oldVersion == 12) {
                schema.create("RealmMenuLink")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("name", String.class)
                        .addField("link", String.class)
                ;

                oldVersion++;
            }

            // changes for DB version 13
            if (oldVersion == 13) {
                schema.get("RealmChatRoom")
                        .addField("flags", int.class)
                ;

                schema.get("RealmChatRoom")
                        .addField("terms", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 14
            if (oldVersion == 14) {
                // Step 14 makes three changes in one block, so a failure on RealmFarmUpgrade after
                // the two creations is reported with oldVersion still at 14, although both store
                // classes already exist in the schema object.
                schema.create("RealmStoreProduct")
                        .addField("productId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("name", String.class)
                        .addField("type", int.class)
                        .addField("goldCredits", int.class)
                        .addField("silverCredits", int.class)
                        .addField("bonus", int.class)
                        .addField("doubleProduct", String.class)
                        .addField("managerHours", int.class)
                        .addField("freezerHours", int.class)
                        .addField("insuranceHours", int.class)
                        .addField("startTime", long.class)
                        .addField("endTime", long.class)
                ;

                schema.create("RealmStorePrice")
                        .addField("productId", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("price", String.class)
                        .addField("priceAmount", long.class)
                        .addField("currency", String.class)
                ;

                schema.get("RealmFarmUpgrade")
                        .addField("increase", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 15
            if (oldVersion == 15) {
                // Steps 15 through 19 each extend RealmStoreProduct and can only succeed once step
                // 14, or the stored schema, has provided that class.
                schema.get("RealmStoreProduct")
                        .addField("cards", String.class)
                ;

                oldVersion++;
            }

            // changes for DB version 16
            if (oldVersion == 16) {
                schema.get("RealmStoreProduct")
                        .addField("feathers", int.class)
                ;

                schema.get("RealmStoreProduct")
                        .addField("raffle", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 17
            if (oldVersion == 17) {
                schema.get("RealmChatRoom")
                        .addField("popularity", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 18
            if (oldVersion == 18) {
                schema.get("RealmStoreProduct")
                        .addField("points", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 19
            if (oldVersion == 19) {
                schema.get("RealmStoreProduct")
                        .addField("influence", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 20
            if (oldVersion == 20) {
                schema.get("RealmFactory")
                        .addField("maxStock", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 21
            if (oldVersion == 21) {
                schema.create("RealmCardReceived")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("count", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 22
            if (oldVersion == 22) {
                schema.get("RealmFarmUpgrade")
                        .addField("startDuration", int.class)
                ;

                oldVersion++;
            }

            // changes for DB version 23
            if (oldVersion == 23) {
                // This is the final step; the long timestamp primary key means two broadcasts with
                // equal timestamps cannot be stored as separate rows.
                schema.create("RealmBroadcastSent")
                        .addField("timestamp", long.class, FieldAttribute.PRIMARY_KEY)
                        .addField("dirOnly", boolean.class)
                        .addField("message", String.class)
                ;
            }
        } catch (Exception e) {
            // oldVersion here is the step that failed, not the starting value: a database starting
            // at 5 that fails in step 7 is logged as migrating from 7.
            Log.e(TAG, "Migration failed: old version = " + oldVersion + ", new version "  + newVersion);
            CrashReporter.logMessage("Database migration failed from version " + oldVersion + " to " + newVersion);
            CrashReporter.recordException(e);
            // Rethrowing passes the failure to the code that opened the database. No throws clause
            // is needed because only unchecked exceptions can reach this catch.
            throw e;
        }
    }
}
