/*
 * Wraps one SQLite database with three tables: playlist names, songs tagged with the name of their
 * playlist, and a single-row play state. The one process-wide instance needs init() before any
 * other call, because every method goes through dbHelper. VideosTable is an inner class, so each
 * wrapper uses that same helper. Songs are linked to a playlist only by its name text, which is
 * why deletePlaylist clears both tables itself. The state row is how the audio service's playing
 * or paused reaches whatever reads it later.
 */
package com.obnera.glee.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obnera.glee.model.YouTubeVideo;

import java.util.ArrayList;

/**
 * The app's SQLite store: playlist names, the songs stored in them and the play state that the
 * activity and the audio service share. One instance, from getInstance().
 */
public class YouTubeSqlDb {
    private static final String TAG = "YouTubeSqlDb";
    private static final String DATABASE_NAME = "youtube.db";
    private static final int DATABASE_VERSION = 1;
    private static final String PLAYLISTS_TABLE = "playlists";
    private static final String STATE_TABLE = "play_state";
    private static final String PLAYING = "playing";
    private static final String PAUSED = "paused";

    /**
     * Each constant carries the name of the table its songs live in, and videos() turns it into a
     * VideosTable. Only FAVORITE's table is created in onCreate.
     */
    public enum VIDEOS_TYPE {
        FAVORITE("favorite_videos");

        private final String tableName;

        VIDEOS_TYPE(String tableName) {
            this.tableName = tableName;
        }
    }

    /**
     * Built eagerly and never replaced. Its helper stays null until init() runs.
     */
    private static final YouTubeSqlDb INSTANCE = new YouTubeSqlDb();

    /**
     * The application context, which init() compares to decide whether the helper must be rebuilt.
     */
    private Context context;
    private DbHelper dbHelper;

    public static YouTubeSqlDb getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the store for the given context's application. Calling it again for the same
     * application keeps the store already open.
     */
    public void init(Context context) {
        // Every component of one app yields the same application context. Repeated init() calls
        // from an activity and a service therefore compare equal and keep one helper, and no
        // Activity or Service is held.
        Context appContext = context.getApplicationContext();
        if (dbHelper == null || this.context != appContext) {
            this.context = appContext;
            dbHelper = new DbHelper(appContext);
        }
    }

    /**
     * Returns a new wrapper on each call. A wrapper holds nothing but the table name.
     */
    public VideosTable videos(VIDEOS_TYPE type) {
        return new VideosTable(type.tableName);
    }

    /**
     * Stores the name unless it is already stored.
     */
    public void addPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // CONFLICT_IGNORE together with the UNIQUE name column makes a second add of the same name
        // a no-op. The name keeps its first _id, and with it its place in getPlaylistNames().
        dbHelper.getWritableDatabase().insertWithOnConflict(PLAYLISTS_TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The playlist names in the order they were added.
     */
    public ArrayList<String> getPlaylistNames() {
        ArrayList<String> names = new ArrayList<>();
        // Ordering by the AUTOINCREMENT _id gives insertion order. SQLite never reuses a deleted
        // row's id there, so a name that is removed and added again goes to the end.
        Cursor cursor = dbHelper.getReadableDatabase().query(PLAYLISTS_TABLE, new String[]{"name"},
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /**
     * The songs of one playlist in stored order; an unknown name gives an empty list.
     */
    public ArrayList<YouTubeVideo> readPlaylist(String playlistName) {
        // Matches on the playlist column's exact text. A name with no rows gives an empty list,
        // and the names table is not consulted.
        return videos(VIDEOS_TYPE.FAVORITE).read("playlist = ?", new String[]{playlistName});
    }

    public void removeSongFromPlaylist(String videoId, String playlistName) {
        // Removes every row with this id in this playlist, so duplicate copies go together. The
        // same id stored under another playlist is kept.
        dbHelper.getWritableDatabase().delete(VIDEOS_TYPE.FAVORITE.tableName,
                "video_id = ? AND playlist = ?", new String[]{videoId, playlistName});
    }

    /**
     * Removes the name and every song stored in that playlist.
     */
    public void deletePlaylist(String playlistName) {
        // No foreign key ties songs to names. Their rows are found by the playlist text and must
        // be deleted here as well.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(PLAYLISTS_TABLE, "name = ?", new String[]{playlistName});
        db.delete(VIDEOS_TYPE.FAVORITE.tableName, "playlist = ?", new String[]{playlistName});
    }

    public void setPlayState(boolean playing) {
        ContentValues values = new ContentValues();
        // The fixed _id of 1 together with CONFLICT_REPLACE keeps at most one state row. The first
        // call inserts it and every later call overwrites it.
        values.put("_id", 1);
        values.put("state", playing ? PLAYING : PAUSED);
        dbHelper.getWritableDatabase().insertWithOnConflict(STATE_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * "playing" or "paused"; "paused" until a state is stored.
     */
    public String getPlayState() {
        Cursor cursor = dbHelper.getReadableDatabase().query(STATE_TABLE, new String[]{"state"},
                "_id = 1", null, null, null, null);
        // On a fresh database with no state row yet, the answer falls back to PAUSED.
        String state = cursor.moveToFirst() ? cursor.getString(0) : PAUSED;
        cursor.close();
        return state;
    }

    /**
     * Lists every table in sqlite_master at debug level, for inspecting the schema.
     */
    public void printTableNames() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            Log.d(TAG, "table: " + cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * Logs the result of getPlaylistNames() instead of returning it.
     */
    public void readPlaylistNames() {
        Log.d(TAG, "playlists: " + getPlaylistNames());
    }

    /**
     * The songs of one videos table.
     */
    public class VideosTable {
        private final String tableName;

        VideosTable(String tableName) {
            this.tableName = tableName;
        }

        /**
         * Inserts one row per call with no duplicate check, so one video can be stored twice in
         * the same playlist. It returns false only when insert reports -1.
         */
        public boolean create(YouTubeVideo video) {
            ContentValues values = new ContentValues();
            values.put("video_id", video.getId());
            values.put("title", video.getTitle());
            values.put("duration", video.getDuration());
            values.put("thumbnail_url", video.getThumbnailURL());
            values.put("view_count", video.getViewCount());
            values.put("playlist", video.getPlaylist());
            return dbHelper.getWritableDatabase().insert(tableName, null, values) != -1;
        }

        public ArrayList<YouTubeVideo> readAll() {
            return read(null, null);
        }

        /**
         * The column order here must match the getString indexes below. Ordering by _id returns
         * songs in the order create() stored them, and a null selection reads the whole table.
         */
        private ArrayList<YouTubeVideo> read(String selection, String[] selectionArgs) {
            ArrayList<YouTubeVideo> list = new ArrayList<>();
            Cursor cursor = dbHelper.getReadableDatabase().query(tableName, new String[]{"video_id",
                    "title", "duration", "thumbnail_url", "view_count", "playlist"}, selection,
                    selectionArgs, null, null, "_id");
            while (cursor.moveToNext()) {
                YouTubeVideo video = new YouTubeVideo();
                video.setId(cursor.getString(0));
                video.setTitle(cursor.getString(1));
                video.setDuration(cursor.getString(2));
                video.setThumbnailURL(cursor.getString(3));
                video.setViewCount(cursor.getString(4));
                video.setPlaylist(cursor.getString(5));
                list.add(video);
            }
            cursor.close();
            return list;
        }
    }

    /**
     * onCreate builds the schema only when the database file is first created. Raising
     * DATABASE_VERSION leads SQLiteOpenHelper to call onUpgrade instead.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE constraint on name is what lets addPlaylist's CONFLICT_IGNORE skip
            // duplicates.
            db.execSQL("CREATE TABLE " + PLAYLISTS_TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
            // Every song field is TEXT, including duration and view count, to match YouTubeVideo's
            // String fields. The playlist column holds the name, not a playlists _id.
            db.execSQL("CREATE TABLE " + VIDEOS_TYPE.FAVORITE.tableName
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT, title TEXT,"
                    + " duration TEXT, thumbnail_url TEXT, view_count TEXT, playlist TEXT)");
            // Without AUTOINCREMENT the _id can be set explicitly, which lets setPlayState pin the
            // single row to 1.
            db.execSQL("CREATE TABLE " + STATE_TABLE + " (_id INTEGER PRIMARY KEY, state TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
