/*
 * Stores chat profiles and their messages in a local SQLite database with two tables, one for
 * profiles and one for messages, linked by the PID column. One helper instance, from getInstance,
 * creates the schema the first time the file is opened. Each write or read method asks that helper
 * for a database, runs one statement or query, and maps cursor rows into maps, MsgResult or
 * ChatsResult objects. Read methods pick cursor columns by position, so they depend on the column
 * order written in onCreate.
 */
package com.talvavia.whatsmessage.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvavia.whatsmessage.Models.ChatsResult;
import com.talvavia.whatsmessage.Models.MsgResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sqlite_db_3";
    private static final String PROFILE_TABLE_NAME = "profiles";
    private static final String CHAT_TABLE_NAME = "chats";
    private static final int DATABASE_VERSION = 3;
    private static Database instance;
    /**
     * Lazily builds the shared helper on first call; synchronized so two threads calling at once
     * still get the same instance.
     */
    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            instance = new Database(context);
        }
        return instance;
    }

    private static String PROFILE_ID = "ID";
    private static String PROFILE_NAME = "Name";
    private static String PROFILE_PHOTO = "Photo";
    private static String PROFILE_ONLINE = "isOnline";
    private static String PROFILE_TYPING = "isTyping";
    private static String PROFILE_ISREAD = "isRead";
    private static String PROFILE_STATUS = "Status";
    private static String PROFILE_CONSV_DATE = "ConcvDate";

    private static String CHAT_ID = "ID";
    private static String CHAT_PROFILE_ID = "PID";
    private static String CHAT_TYPE = "Type";
    private static String CHAT_MESSAGE = "Message";
    private static String CHAT_PHOTO = "Photo";
    private static String CHAT_RECORD = "Record";
    private static String CHAT_FROM = "toFrom";
    private static String CHAT_TIME = "SentTime";
    private static String CHAT_STATUS = "Status";

    public Database(Context context) {
        // The name and version are handed to SQLiteOpenHelper, which calls onCreate when the file
        // does not exist and onUpgrade when the stored version is lower than DATABASE_VERSION.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indices used by every reader: profiles are 0 ID, 1
        // Name, 2 Photo, 3 isOnline, 4 isTyping, 5 isRead, 6 Status and 7 ConcvDate, so inserting
        // a column in the middle shifts every getString index after it.
        String CREATE_PROFILE_TABLE =
                "CREATE TABLE " + PROFILE_TABLE_NAME + "(" +
                        PROFILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        PROFILE_NAME + " TEXT," +
                        PROFILE_PHOTO + " TEXT," +
                        PROFILE_ONLINE + " INTEGER," +
                        PROFILE_TYPING + " INTEGER," +
                        PROFILE_ISREAD + " INTEGER," +
                        PROFILE_STATUS + " TEXT," +
                        PROFILE_CONSV_DATE + " TEXT)";

        // Chat column indices are 0 ID, 1 PID, 2 Type, 3 Message, 4 Photo, 5 Record, 6 toFrom, 7
        // SentTime and 8 Status. PID holds a profile ID but has no foreign key, so nothing in the
        // schema keeps the two tables consistent.
        String CREATE_CHAT_TABLE =
                "CREATE TABLE " + CHAT_TABLE_NAME + "(" +
                        CHAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        CHAT_PROFILE_ID + " INTEGER," +
                        CHAT_TYPE + " INTEGER," +
                        CHAT_MESSAGE + " TEXT," +
                        CHAT_PHOTO + " TEXT," +
                        CHAT_RECORD + " TEXT," +
                        CHAT_FROM + " INTEGER," +
                        CHAT_TIME + " TEXT," +
                        CHAT_STATUS + " INTEGER)";

        String[] queryStrings = new String[]{ CREATE_PROFILE_TABLE, CREATE_CHAT_TABLE };

        for (int i = 0; i < queryStrings.length; i++) {
            db.execSQL(queryStrings[i]);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Deleting single Message
    public void deleteMessage(int num)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CHAT_TABLE_NAME, CHAT_ID + " = ?", new String[] { String.valueOf(num) });
        db.close();
    }

    // Deleting single profile
    public void deleteProfile(int num)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PROFILE_TABLE_NAME, PROFILE_ID + " = ?", new String[] { String.valueOf(num) });
        // With no foreign key cascade, the profile's messages are removed by hand through their
        // PID so no message rows stay behind for the deleted ID.
        db.delete(CHAT_TABLE_NAME, CHAT_PROFILE_ID + " = ?", new String[]{String.valueOf(num)});
        db.close();
    }

    /**
     * Creating a Chat
     */
    public void createChat(String name, String photo, int isOnline, int isTyping, String status, String time) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, name);
        values.put(PROFILE_PHOTO, photo);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        // A new profile always starts with isRead set to 0; its ID comes from AUTOINCREMENT and is
        // not returned to the caller.
        values.put(PROFILE_ISREAD, 0);
        values.put(PROFILE_STATUS, status);
        values.put(PROFILE_CONSV_DATE, time);

        db.insert(PROFILE_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Creating a chat Message
     */
    public void createMessage(int pid, MsgResult result) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // pid is stored as given, with no check that a profile with that ID exists.
        values.put(CHAT_PROFILE_ID, pid);
        values.put(CHAT_TYPE, result.getChatType());
        values.put(CHAT_MESSAGE, result.getMessage());
        values.put(CHAT_PHOTO, result.getPhoto());
        values.put(CHAT_RECORD, result.getRecord());
        values.put(CHAT_FROM, result.getFrom());
        values.put(CHAT_TIME, result.getTime());
        values.put(CHAT_STATUS, result.getStatus());

        db.insert(CHAT_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * get single profile
     */
    public HashMap<String, String> getProfile(int profile_id) {
        HashMap<String, String> profile = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM profiles WHERE id=" + profile_id;

        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // With no matching row the map stays empty, so callers see missing keys rather than an
        // exception; the map is keyed by column names and carries neither the ID nor isRead.
        if (cursor.getCount() > 0) {
            profile.put(PROFILE_NAME, cursor.getString(1));
            profile.put(PROFILE_PHOTO, cursor.getString(2));
            profile.put(PROFILE_ONLINE, cursor.getString(3));
            profile.put(PROFILE_TYPING, cursor.getString(4));
            // column 5 holds the read flag
            profile.put(PROFILE_STATUS, cursor.getString(6));
            profile.put(PROFILE_CONSV_DATE, cursor.getString(7));
        }
        cursor.close();
        // return profile
        db.close();
        return profile;
    }

    /**
     * get single consv date
     */
    public String getConsvDate(int profile_id) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + PROFILE_CONSV_DATE + " FROM " + PROFILE_TABLE_NAME + " WHERE id=" + profile_id, null);
        cursor.moveToFirst();

        // A precondition is that the profile exists: on an empty cursor moveToFirst leaves no
        // current row and getString throws.
        String consv_date = cursor.getString(0);

        cursor.close();
        db.close();

        // return conversation date
        return consv_date;
    }

    /**
     * update conversation date
     */
    public void setConsvDate(int profile_id, String consv_date) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only ConcvDate is written; the other profile columns keep their values, and an unknown
        // ID simply updates zero rows.
        values.put(PROFILE_CONSV_DATE, consv_date);

        // updating row
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profile_id)});
    }

    /**
     * update read state of a profile
     */
    public void setUnReadProfile(int profile_id, int isRead) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The given value is stored as is, so the same method both sets and clears the read flag.
        values.put(PROFILE_ISREAD, isRead);

        // updating row
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profile_id)});
    }

    /**
     * get single chat message
     */
    public HashMap<String, String> getMessage(int chat_id)
    {
        HashMap<String, String> message = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM chats WHERE id=" + chat_id;

        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // Keys are the chat column names; the message ID at index 0 is not copied, while PID at
        // index 1 is.
        if (cursor.getCount() > 0) {
            message.put(CHAT_PROFILE_ID, cursor.getString(1));
            message.put(CHAT_TYPE, cursor.getString(2));
            message.put(CHAT_MESSAGE, cursor.getString(3));
            message.put(CHAT_PHOTO, cursor.getString(4));
            message.put(CHAT_RECORD, cursor.getString(5));
            message.put(CHAT_FROM, cursor.getString(6));
            message.put(CHAT_TIME, cursor.getString(7));
            message.put(CHAT_STATUS, cursor.getString(8));
        }
        cursor.close();
        // return message
        db.close();
        return message;
    }

    /**
     * get single chat message
     */
    public MsgResult getMessages(int chat_id) {
        MsgResult result = null;
        SQLiteDatabase db = this.getReadableDatabase();

        // ID is the primary key, so at most one row matches and the loop runs at most once.
        String selectQuery = "SELECT * FROM chats WHERE id=" + chat_id;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows, keeping the last one
        if (cursor.moveToFirst()) {
            do {
                // Arguments follow index order 0, 2, 3, 4, 5, 6, 7, 8, skipping PID.
                // Integer.valueOf needs the integer columns to be non-null, since a null string
                // makes it throw NumberFormatException.
                result = new MsgResult(
                        Integer.valueOf(cursor.getString(0)),
                        Integer.valueOf(cursor.getString(2)),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        Integer.valueOf(cursor.getString(6)),
                        cursor.getString(7),
                        Integer.valueOf(cursor.getString(8))
                );
            } while (cursor.moveToNext());
            cursor.close();
            // Closing connection
            db.close();
            // Returns the message
            return result;
        }
        cursor.close();
        // closing connection
        db.close();
        // Reached only when no row matched, so the result is still null here.
        return result;
    }

    /**
     * get all chat messages
     */
    public List<MsgResult> getAllMessages(int profile_id) {
        List<MsgResult> msglist = new ArrayList<>();
        // A placeholder entry with zero IDs and empty strings always sits at index 0, so the list
        // is never empty and real messages start at index 1.
        msglist.add(new MsgResult(0, 0, "", "", "", 0, "", 0));
        // Select All Query
        String selectQuery = "SELECT * FROM chats WHERE PID=" + profile_id + " ORDER BY " + CHAT_TIME + " ASC, " + CHAT_ID + " ASC";
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MsgResult result = new MsgResult(
                        Integer.valueOf(cursor.getString(0)),
                        Integer.valueOf(cursor.getString(2)),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        Integer.valueOf(cursor.getString(6)),
                        cursor.getString(7),
                        Integer.valueOf(cursor.getString(8))
                );

                // Adding message to list
                msglist.add(result);
            } while (cursor.moveToNext());
            cursor.close();
            // Closing connection
            db.close();
            // Returns the message list
            return msglist;
        }
        // With no messages for the profile the returned list holds only the placeholder.
        cursor.close();
        // closing connection
        db.close();

        return msglist;
    }

    /**
     * get all profile
     */
    public List<ChatsResult> getAllProfile() {
        List<ChatsResult> profileList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM (" +
                " SELECT p.*, (" +
                " SELECT max(SentTime)" +
                " FROM chats c" +
                " WHERE c.PID = p.ID" +
                " ) as ord" +
                " FROM profiles p" +
                " ) ORDER BY ord DESC";
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Only columns 0 to 6 are read, so ConcvDate at index 7 and ord at index 8 are
                // left out of each ChatsResult; isOnline, isTyping and isRead must be non-null for
                // Integer.valueOf.
                ChatsResult result = new ChatsResult(
                        Integer.valueOf(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        Integer.valueOf(cursor.getString(3)),
                        Integer.valueOf(cursor.getString(4)),
                        Integer.valueOf(cursor.getString(5)),
                        cursor.getString(6)
                );

                // Adding profile to list
                profileList.add(result);
            } while (cursor.moveToNext());
            cursor.close();
            // Closing connection
            db.close();
            // Returns the profile list
            return profileList;
        }
        cursor.close();
        // closing connection
        db.close();

        return profileList;
    }

    /**
     * get last chat messages
     */
    public MsgResult getLastMessage(int profile_id) {

        MsgResult result = null;
        SQLiteDatabase db = this.getReadableDatabase();

        // The latest message is the one with the highest ID, meaning the last inserted, not the
        // largest SentTime, so it can differ from the last entry of getAllMessages.
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE PID=" + profile_id + " ORDER BY " + CHAT_ID + " DESC LIMIT 1";

        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // Returns null when the profile has no messages, so callers must check before use.
        if (cursor.getCount() > 0) {
            result = new MsgResult(
                    Integer.valueOf(cursor.getString(0)),
                    Integer.valueOf(cursor.getString(2)),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    Integer.valueOf(cursor.getString(6)),
                    cursor.getString(7),
                    Integer.valueOf(cursor.getString(8))
            );
        }
        cursor.close();
        // return message
        db.close();
        return result;
    }

    /**
     * Updating a profile
     */
    public void profileUpdate(int id, String name, String photo, int isOnline, int isTyping, String status, String ConsvDate) {
        SQLiteDatabase db = this.getWritableDatabase();

        // isRead is not among the written columns, so updating a profile keeps its read state.
        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, name);
        values.put(PROFILE_PHOTO, photo);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        values.put(PROFILE_STATUS, status);
        values.put(PROFILE_CONSV_DATE, ConsvDate);

        // updating row
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Updating a chat message
     */
    public int messageUpdate(int id, int type, String message, String photo, String record, int from, String time, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        // PID is not written, so an update never moves a message to another profile.
        ContentValues values = new ContentValues();
        values.put(CHAT_TYPE, type);
        values.put(CHAT_MESSAGE, message);
        values.put(CHAT_PHOTO, photo);
        values.put(CHAT_RECORD, record);
        values.put(CHAT_FROM, from);
        values.put(CHAT_TIME, time);
        values.put(CHAT_STATUS, status);

        // updating row
        return db.update(CHAT_TABLE_NAME, values, CHAT_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Getting profile count
     */
    public int getRowCount() {
        String countQuery = "SELECT  * FROM " + PROFILE_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        // The count comes from the size of a cursor over every profile row, not from a COUNT
        // query.
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        // return profile count
        return rowCount;
    }

    /**
     * delete tables data
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows, the messages with their profiles
        db.delete(PROFILE_TABLE_NAME, null, null);
        db.delete(CHAT_TABLE_NAME, null, null);
        db.close();
    }
}
