/*
 * Keeps live packages, their channels and favorites in one SQLite database that SQLiteOpenHelper
 * opens on the first getReadableDatabase or getWritableDatabase call. Packages and channels are
 * written with replace on conflict, so saving the same ids again overwrites rows, and the delete
 * methods empty a table. Favorites are matched by the pair of item id and item type, so one item
 * id can be a favorite under several types. The read methods build model objects from columns by
 * position.
 */
package ps.intro.flixtvtv.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ps.intro.flixtvtv.model.Category;
import ps.intro.flixtvtv.model.Channel;
import ps.intro.flixtvtv.model.Favorite;

/**
 * The app's SQLite database: live packages (categories), their channels, and favorites kept by
 * item id and item type.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "content.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every table, favorites included.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The read methods select all columns and read them by index, so adding or reordering
        // columns here shifts every cursor.getX position below; ids here are given by the server,
        // not generated.
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, name TEXT, image TEXT, parent_id INTEGER, view_order INTEGER)");
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY, title TEXT, image TEXT, category_id INTEGER, stream_url TEXT, view_order INTEGER)");
        // Unlike the other two tables, favorites has its own generated id and no unique constraint
        // on item_id and item_type, so the same pair can be stored twice.
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER, title TEXT, image TEXT, stream_url TEXT, item_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS channels");
        db.execSQL("DROP TABLE IF EXISTS favorites");
        onCreate(db);
    }

    public void insertCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("id", category.id);
        values.put("name", category.name);
        values.put("image", category.image);
        values.put("parent_id", category.parentId);
        values.put("view_order", category.viewOrder);
        // A row with an existing id is deleted and replaced, so saving a package again updates it
        // instead of failing.
        getWritableDatabase().insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("categories", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // status and channels have no columns, so every package read back has status 0 and a
            // null channel list.
            categories.add(new Category(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), 0, null));
        }
        cursor.close();
        return categories;
    }

    public void deleteCategories() {
        getWritableDatabase().delete("categories", null, null);
    }

    public void insertChannels(List<Channel> channels) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list: if the loop throws, endTransaction without
        // setTransactionSuccessful rolls back every row written.
        db.beginTransaction();
        try {
            for (Channel channel : channels) {
                ContentValues values = new ContentValues();
                values.put("id", channel.id);
                values.put("title", channel.title);
                values.put("image", channel.image);
                values.put("category_id", channel.categoryId);
                values.put("stream_url", channel.streamUrl);
                values.put("view_order", channel.viewOrder);
                db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Channel> getAllChannels() {
        return readChannels(null, null);
    }

    public List<Channel> getChannels(int categoryId) {
        return readChannels("category_id = ?", new String[]{String.valueOf(categoryId)});
    }

    private List<Channel> readChannels(String selection, String[] args) {
        List<Channel> channels = new ArrayList<>();
        // Rows come sorted by view_order ascending; rows with equal view_order have no defined
        // order among themselves.
        Cursor cursor = getReadableDatabase().query("channels", null, selection, args, null, null, "view_order");
        while (cursor.moveToNext()) {
            channels.add(new Channel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4), cursor.getInt(5), false));
        }
        cursor.close();
        return channels;
    }

    public void deleteChannels() {
        getWritableDatabase().delete("channels", null, null);
    }

    public long insertFavorite(Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put("item_id", favorite.itemId);
        values.put("title", favorite.title);
        values.put("image", favorite.image);
        values.put("stream_url", favorite.streamUrl);
        values.put("item_type", favorite.itemType);
        // The row id is left to AUTOINCREMENT, so the id field of the given Favorite is ignored;
        // insert returns the new row id, or -1 on failure.
        return getWritableDatabase().insert("favorites", null, values);
    }

    public boolean isFavorite(int itemId, int itemType) {
        Cursor cursor = getReadableDatabase().query("favorites", new String[]{"id"}, "item_id = ? AND item_type = ?",
                new String[]{String.valueOf(itemId), String.valueOf(itemType)}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public int deleteFavorite(int itemId, int itemType) {
        // Removes every row with the pair and returns how many, 0 when the item was not a favorite
        // under that type.
        return getWritableDatabase().delete("favorites", "item_id = ? AND item_type = ?",
                new String[]{String.valueOf(itemId), String.valueOf(itemType)});
    }

    public List<Favorite> getFavorites(int itemType) {
        List<Favorite> favorites = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("favorites", null, "item_type = ?",
                new String[]{String.valueOf(itemType)}, null, null, "id");
        while (cursor.moveToNext()) {
            favorites.add(new Favorite(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
        }
        cursor.close();
        return favorites;
    }
}
