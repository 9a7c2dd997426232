package learnto.draw.utilities;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database. Table tattoo holds one row per favourite drawing; position is the index of
 * the drawing in json1.json, kept as text.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tattoo.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tattoo (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, step TEXT,"
                + " position TEXT, level TEXT, main_img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Makes the database and its table where they are missing; an existing one is left as it is.
     */
    public void createDatabase() throws IOException {
        getWritableDatabase();
    }

    /**
     * Opens the database; the inherited close() closes it.
     */
    public void openDatabase() throws SQLException {
        getWritableDatabase();
    }
}
