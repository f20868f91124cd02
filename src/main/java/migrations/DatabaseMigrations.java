package migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The upgrade steps from schema 1 to 8. The first commit does not hold the older schemas, so each step
 * changes nothing; Room then validates the tables against schema 8 (AppDatabase_Impl.onValidateSchema).
 */
public class DatabaseMigrations {

    public static final Migration FIRST_MIGRATION = step(1);
    public static final Migration SECOND_MIGRATION = step(2);
    public static final Migration THIRD_MIGRATION = step(3);
    public static final Migration FOURTH_MIGRATION = step(4);
    public static final Migration FIFTH_MIGRATION = step(5);
    public static final Migration SIXTH_MIGRATION = step(6);
    public static final Migration SEVENTH_MIGRATION = step(7);

    private static Migration step(int from) {
        // One hop per migration; for example, step(7) covers 7 to 8. Room needs a hop for every
        // version from the installed one up to 8.
        return new Migration(from, from + 1) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
            }
        };
    }
}
