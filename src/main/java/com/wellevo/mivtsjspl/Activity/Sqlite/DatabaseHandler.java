/*
 * Keeps a local SQLite store in seven tables: a companylist table of login and company fields
 * keyed by name, current and summary vehicle lists, dashboard status entries, notifications, and
 * one-column lists of transporters and load locations. The insert, delete and execSQL methods get
 * the writable database, change rows and close the connection. The read, count and updateContact
 * methods leave it open, and the next get*Database call reopens it if an earlier write closed it.
 * Readers use SELECT * and pick columns by position, so the column order in onCreate is part of
 * each reader's contract. A companylist row starts with only name and password from addContact and
 * gets its other fields from updateContact or execSQL, matched on that same name, before
 * getContact can return them.
 */
package com.wellevo.mivtsjspl.Activity.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "companyManager";

    // Table names
    private static final String TABLE_CONTACTS = "companylist";
    /**
     * Table names are concatenated straight into SQL text, so each must stay a valid unquoted
     * SQLite identifier.
     */
    private static final String TABLE_CURRENT = "currentlist";
    private static final String TABLE_SUMMARY = "summarylist";
    private static final String TABLE_DASHBOARD = "dashboard";
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String TABLE_TRANSPORTER = "transporter";
    private static final String TABLE_LOADLOCATION = "loadlocation";


    // Table column names
    private static final String KEY_ID = "id";
    /**
     * Every table's key column is named id; the numbered constants hold the same text, one per
     * table, so changing one renames the key only in the table built with it.
     */
    private static final String KEY_ID1 = "id";
    private static final String KEY_ID2 = "id";
    private static final String KEY_ID3 = "id";
    private static final String KEY_ID4 = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USERTYPE = "usertype";
    private static final String KEY_USERID = "userid";
    private static final String KEY_PLANT = "plant";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_TRANSID = "transid";
    private static final String KEY_PRIVILAGE = "privilage";
    private static final String KEY_COMPANYID = "companyid";
    private static final String KEY_COMPANYNAME = "companyname";
    /**
     * currentlist uses number, outputlist and metadata while summarylist uses the veh_ prefixed
     * names below, so the two vehicle tables never share a column name.
     */
    private static final String KEY_VEHICLE = "number";
    private static final String KEY_VEHICLE2 = "veh_number";
    private static final String KEY_LOADINGLOCATION = "l_loc";
    private static final String KEY_TRANSPORTENAME = "t_name";
    private static final String KEY_TRANSPORTER = "trans";
    private static final String KEY_LOADLOC = "load";
    private static final String KEY_OUTPUTLIST = "outputlist";
    private static final String KEY_OUTPUTLIST2 = "veh_outputlist";
    private static final String KEY_METADATA = "metadata";
    private static final String KEY_METADATA2 = "veh_metadata";
    private static final String KEY_ZONENAME = "zone";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ARRAY = "array";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TIME = "time";


    /**
     * A null CursorFactory gives plain cursors; the database file is opened lazily on the first
     * get*Database call, not in this constructor.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs when SQLiteOpenHelper opens a database file that has no version yet, and
        // again from onUpgrade. The column order here fixes the positions the SELECT * readers
        // use: in companylist id is 0, name 1, password 2 and usertype 3.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_PASSWORD + " TEXT," + KEY_USERTYPE + " TEXT," +
                KEY_USERID + " TEXT," + KEY_PLANT + " TEXT," + KEY_CATEGORY + " TEXT," + KEY_USERNAME + " TEXT," +
                KEY_TRANSID + " TEXT," + KEY_PRIVILAGE + " TEXT," + KEY_COMPANYID  + " TEXT," + KEY_COMPANYNAME +" TEXT," + KEY_ZONENAME + " TEXT" + ")";
        // currentlist positions: id 0, number 1, l_loc 2, t_name 3, outputlist 4, metadata 5.
        String CREATE_CURRENTLIST_TABLE = "CREATE TABLE " + TABLE_CURRENT + "("
                + KEY_ID1 + " INTEGER PRIMARY KEY," + KEY_VEHICLE + " TEXT," + KEY_LOADINGLOCATION + " TEXT," +KEY_TRANSPORTENAME + " TEXT," + KEY_OUTPUTLIST + " TEXT,"
                + KEY_METADATA + " TEXT" + ")";
        // summarylist positions: id 0, veh_number 1, veh_outputlist 2, veh_metadata 3.
        String CREATE_SUMMARYLIST_TABLE = "CREATE TABLE " + TABLE_SUMMARY+ "("
                + KEY_ID2 + " INTEGER PRIMARY KEY," + KEY_VEHICLE2 + " TEXT," + KEY_OUTPUTLIST2 + " TEXT," + KEY_METADATA2 + " TEXT" + ")";
        // dashboard positions: id 0, status 1, array 2.
        String CREATE_DASHBOARD_TABLE = "CREATE TABLE " + TABLE_DASHBOARD+ "("
                + KEY_ID3 + " INTEGER PRIMARY KEY," + KEY_STATUS + " TEXT," + KEY_ARRAY + " TEXT" + ")";
        // notification positions: id 0, message 1, time 2; time is TEXT, so any ordering by it
        // compares strings.
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION+ "("
                + KEY_ID4 + " INTEGER PRIMARY KEY," + KEY_MESSAGE + " TEXT," + KEY_TIME + " TEXT" + ")";
        // transporter and loadlocation have one column and no declared key, so SELECT * returns
        // just that column at index 0, because rowid is not part of *, and duplicate values are
        // kept.
        String CREATE_TRANSPORTER_TABLE = "CREATE TABLE " + TABLE_TRANSPORTER+ "("+ KEY_TRANSPORTER + " TEXT"+ ")";
        String CREATE_LOADLOCATION_TABLE = "CREATE TABLE " + TABLE_LOADLOCATION+ "("+ KEY_LOADLOC + " TEXT"+ ")";

        // None of these CREATE statements uses IF NOT EXISTS, so each throws if its table already
        // exists; onUpgrade drops all seven before calling onCreate for that reason.
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_CURRENTLIST_TABLE);
        db.execSQL(CREATE_SUMMARYLIST_TABLE);
        db.execSQL(CREATE_DASHBOARD_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        db.execSQL(CREATE_TRANSPORTER_TABLE);
        db.execSQL(CREATE_LOADLOCATION_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed and create them again
        if (newVersion > 1) {
            // SQLiteOpenHelper calls onUpgrade only when the stored version is below
            // DATABASE_VERSION, and newVersion is 2 here, so the check passes and every table is
            // dropped with all its rows instead of being migrated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DASHBOARD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSPORTER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOADLOCATION);
            // Recreate only after every drop has run, so each CREATE finds its table name free.
            onCreate(db);
        }

    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new contact
    public void addContact(CompanyListGeter companyListGeter) {
        // Only name and password are set: SQLite assigns id because INTEGER PRIMARY KEY aliases
        // rowid, and the other columns stay null until updateContact or execSQL matches this row
        // by name. name takes get_companyname(), and nothing makes it unique, so two rows added
        // with the same name are both hit by those updates.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, companyListGeter.get_companyname());
        values.put(KEY_PASSWORD, companyListGeter.get_password());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Writes one currentlist row per call with no uniqueness check, so adding the same vehicle
     * twice stores two rows; t_name, taken from get_transporter(), is the column
     * getJindalCurrentContacts filters on.
     */
    public void addCurrent(CompanyListGeter companyListGeter) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VEHICLE, companyListGeter.get_vehicle());
        values.put(KEY_LOADINGLOCATION, companyListGeter.get_loadinglocation());
        values.put(KEY_TRANSPORTENAME,companyListGeter.get_transporter());
        values.put(KEY_OUTPUTLIST, companyListGeter.get_outputlist());
        values.put(KEY_METADATA, companyListGeter.get_metadata());
        // Inserting Row
        db.insert(TABLE_CURRENT, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Stores the three veh_ fields; SQLite assigns id, which getAllSummaryContacts later parses
     * back into setID2.
     */
    public void addSummary(SummaryGatter summaryGatter) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VEHICLE2, summaryGatter.get_vehicle2());
        values.put(KEY_OUTPUTLIST2, summaryGatter.get_outputlist2());
        values.put(KEY_METADATA2, summaryGatter.get_metadata2());
        // Inserting Row
        db.insert(TABLE_SUMMARY, null, values);
        db.close(); // Closing database connection
    }
    /**
     * status is the lookup key for getarray, but nothing stops two rows sharing a status; getarray
     * then reads whichever matching row the cursor returns first.
     */
    public void addDashboard(DashboardGatter dashboardGatter) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, dashboardGatter.get_status());
        values.put(KEY_ARRAY, dashboardGatter.get_array());
        // Inserting Row
        db.insert(TABLE_DASHBOARD, null, values);
        db.close(); // Closing database connection
    }
    /**
     * time is stored as given, and getAllNotification sorts on this text, so rows come back in
     * time order only if the stored strings sort that way as text.
     */
    public void addnotification(NotificationGeter notificationGeter) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MESSAGE, notificationGeter.get_message());
        values.put(KEY_TIME, notificationGeter.get_time());
        // Inserting Row
        db.insert(TABLE_NOTIFICATION, null, values);
        db.close(); // Closing database connection
    }


    // Getting single contact
    public CompanyListGeter getContact(String name) {
        // Reads six columns of the row whose name equals the argument; String.valueOf turns a null
        // name into the text null, which matches only a row stored under that literal name. A
        // matching row is a precondition: on an empty result moveToFirst leaves the cursor before
        // the first row and getString throws, though finally still closes the cursor. With several
        // matches only the first row returned is read.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_COMPANYID,KEY_PLANT, KEY_TRANSID, KEY_ZONENAME,
                        KEY_CATEGORY,KEY_USERNAME}, KEY_NAME + "=?",
                new String[]{String.valueOf(name)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        CompanyListGeter companyListGeter = new CompanyListGeter();
        try {
            // Indices follow the projection above, not the table layout: 0 is companyid and 5 is
            // username.
            companyListGeter.set_companyid(cursor.getString(0));
            companyListGeter.set_plant(cursor.getString(1));
            companyListGeter.set_transid(cursor.getString(2));
            companyListGeter.set_zone(cursor.getString(3));
            companyListGeter.set_category(cursor.getString(4));
            companyListGeter.set_username(cursor.getString(5));
        } finally {
            cursor.close();
        }

        // return contact
        return companyListGeter;
    }

    // Getting All Contacts
    public List<CompanyListGeter> getAllContacts() {
        // Fills only id, name (into set_companyname), password and usertype from positions 0 to 3;
        // use getContact for the fields updateContact writes. An empty table gives an empty list,
        // because moveToFirst returns false and the loop never runs.
        List<CompanyListGeter> contactList = new ArrayList<CompanyListGeter>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
               CompanyListGeter companyListGeter = new CompanyListGeter();
                // getString on the integer id column yields its decimal text, which parseInt turns
                // back into the number.
                companyListGeter.setID(Integer.parseInt(cursor.getString(0)));
                companyListGeter.set_companyname(cursor.getString(1));
                companyListGeter.set_password(cursor.getString(2));
                companyListGeter.set_usertype(cursor.getString(3));

                // Adding contact to list
                contactList.add(companyListGeter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return contact list
        return contactList;
    }
    /**
     * Sorts by descending string order, not by parsed time: stored times 09:30 and 10:15 come back
     * as 10:15 then 09:30, but an unpadded 9:30 would come first, because the character 9 sorts
     * above 1.
     */
    public List<NotificationGeter> getAllNotification() {
        List<NotificationGeter> notificationList = new ArrayList<NotificationGeter>();
        // Select All Query, newest first
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION+" ORDER BY time DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NotificationGeter notificationGeter = new NotificationGeter();
                // The id at position 0 goes into setID4; message and time follow at positions 1
                // and 2.
                notificationGeter.setID4(Integer.parseInt(cursor.getString(0)));
                notificationGeter.set_message(cursor.getString(1));
                notificationGeter.set_time(cursor.getString(2));

                // Adding notification to list
                notificationList.add(notificationGeter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return notification list
        return notificationList;
    }

    /**
     * Reads by the currentlist positions from onCreate: the id at 0 goes to setID1, vehicle at 1,
     * transporter at 3, outputlist at 4 and metadata at 5.
     */
    public List<CompanyListGeter> getAllCurrentContacts() {
        List<CompanyListGeter> currentListList = new ArrayList<CompanyListGeter>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CURRENT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CompanyListGeter companyListGeter = new CompanyListGeter();
                companyListGeter.setID1(Integer.parseInt(cursor.getString(0)));
                companyListGeter.set_vehicle(cursor.getString(1));
                companyListGeter.set_transporter(cursor.getString(3));
                companyListGeter.set_outputlist(cursor.getString(4));
                companyListGeter.set_metadata(cursor.getString(5));

                // Adding contact to list
                currentListList.add(companyListGeter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return contact list
        return currentListList;
    }
    /**
     * Returns objects that carry only the vehicle number from position 1, for rows whose t_name
     * equals the argument under SQLite's default case-sensitive text comparison; a null argument
     * is bound as the text null.
     */
    public List<CompanyListGeter> getJindalCurrentContacts(String transporterName) {
        List<CompanyListGeter> currentListList = new ArrayList<CompanyListGeter>();
        // Select all vehicles of the given transporter
        String selectQuery = "SELECT  * FROM " + TABLE_CURRENT +" WHERE t_name=?";

        // Logs the query text with its ? placeholder, not the bound transporter name.
        Log.d("MIVTS", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(transporterName)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CompanyListGeter companyListGeter = new CompanyListGeter();
                companyListGeter.set_vehicle(cursor.getString(1));

                // Adding contact to list
                currentListList.add(companyListGeter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return contact list
        return currentListList;
    }
    /**
     * Positions follow summarylist: id 0 to setID2, then vehicle, output list and metadata; an
     * empty table gives an empty list.
     */
    public List<SummaryGatter> getAllSummaryContacts() {
        List<SummaryGatter> summaryList = new ArrayList<SummaryGatter>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SUMMARY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SummaryGatter summaryGatter = new SummaryGatter();
                summaryGatter.setID2(Integer.parseInt(cursor.getString(0)));
                summaryGatter.set_vehicle2(cursor.getString(1));
                summaryGatter.set_outputlist2(cursor.getString(2));
                summaryGatter.set_metadata2(cursor.getString(3));

                // Adding summary to list
                summaryList.add(summaryGatter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return summary list
        return summaryList;
    }
    /**
     * Each object carries only the load value from position 0. There is no ORDER BY, so the list
     * order is whatever SQLite returns, and repeated values appear once per stored row.
     */
    public List<SummaryGatter> getAllLoadloc() {
        List<SummaryGatter> loadList = new ArrayList<SummaryGatter>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOADLOCATION;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SummaryGatter summaryGatter = new SummaryGatter();
                summaryGatter.setLoadlocation(cursor.getString(0));

                // Adding load location to list
                loadList.add(summaryGatter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return load location list
        return loadList;
    }

    /**
     * Copies id, status and array from positions 0 to 2 for every dashboard row; an empty table
     * gives an empty list.
     */
    public List<DashboardGatter> getAlldashboard() {
        List<DashboardGatter> dashboardList = new ArrayList<DashboardGatter>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DASHBOARD;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DashboardGatter dashboardGatter = new DashboardGatter();
                dashboardGatter.setID3(Integer.parseInt(cursor.getString(0)));
                dashboardGatter.set_status(cursor.getString(1));
                dashboardGatter.set_array(cursor.getString(2));

                // Adding dashboard entry to list
                dashboardList.add(dashboardGatter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return dashboard list
        return dashboardList;
    }
    /**
     * Projects only array, so index 0 below is that column, not id. At least one row with this
     * status must exist, as in getContact; with several, the first row returned wins, and the
     * result has only array set.
     */
    public DashboardGatter getarray(String status) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_DASHBOARD, new String[]{ KEY_ARRAY}, KEY_STATUS + "=?",
                new String[]{String.valueOf(status)}, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        DashboardGatter dashboardGatter = new DashboardGatter();
        try {
            dashboardGatter.set_array(cursor.getString(0));
        } finally {
            cursor.close();
        }

        // return dashboard entry
        return dashboardGatter;
    }


    /**
     * Position 0 is the single trans column; each object has only setTrans filled, and duplicates
     * are returned once per row.
     */
    public List<CompanyListGeter> getAlltransporter() {
        List<CompanyListGeter> transporterList = new ArrayList<CompanyListGeter>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TRANSPORTER;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CompanyListGeter companyListGeter = new CompanyListGeter();
                companyListGeter.setTrans(cursor.getString(0));
                // Adding transporter to list
                transporterList.add(companyListGeter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return transporter list
        return transporterList;
    }
    // Updating single contact
    public int updateContact(CompanyListGeter companyListGeter) {
        // Overwrites ten columns on every companylist row whose name equals get_companyname(),
        // writing NULL for any getter that returns null; name and password are left unchanged.
        // companyname takes get_comname(), a different getter from the one used for the match.
        // Returns the number of rows changed, 0 when no name matches, and leaves the database
        // open.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USERTYPE, companyListGeter.get_usertype());
        values.put(KEY_USERID, companyListGeter.get_userid());
        values.put(KEY_PLANT, companyListGeter.get_plant());
        values.put(KEY_CATEGORY, companyListGeter.get_category());
        values.put(KEY_USERNAME, companyListGeter.get_username());
        values.put(KEY_TRANSID, companyListGeter.get_transid());
        values.put(KEY_PRIVILAGE, companyListGeter.get_privilage());
        values.put(KEY_COMPANYID, companyListGeter.get_companyid());
        values.put(KEY_COMPANYNAME, companyListGeter.get_comname());
        values.put(KEY_ZONENAME, companyListGeter.get_zone());

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_NAME + " = ?",
                new String[]{String.valueOf(companyListGeter.get_companyname())});
    }
    /**
     * Name-keyed update like updateContact, but with values built by the caller. Their keys must
     * be companylist column names, and name must equal the stored name exactly.
     */
    public void execSQL(ContentValues values, String name) {
        // Unlike updateContact the changed-row count is discarded. Empty values make update throw
        // IllegalArgumentException, and a key that is not a companylist column makes SQLite reject
        // the statement with an SQLiteException.
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_CONTACTS, values, KEY_NAME + " = ?",
                new String[]{name});
        db.close(); // Closing database connection
    }

    // Deleting single contact
    public void deleteContact(CompanyListGeter contact) {
        // Deletes by id, not by name, so the object must carry the id that getAllContacts loads;
        // an id that matches no row deletes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getID())});
        db.close();
    }
    /**
     * Appends one trans value with no key or uniqueness, so adding the same transporter twice
     * stores two rows and getTransCount counts both.
     */
    public void addTransporter(CompanyListGeter companyListGeter) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TRANSPORTER, companyListGeter.getTrans());

        // Inserting Row
        db.insert(TABLE_TRANSPORTER, null, values);
        db.close(); // Closing databases connection
    }
    /**
     * Appends one load value; as with transporters, repeats are stored as separate rows.
     */
    public void addLoadLocation(SummaryGatter summaryGatter) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LOADLOC, summaryGatter.getLoadlocation());

        // Inserting Row
        db.insert(TABLE_LOADLOCATION, null, values);
        db.close(); // Closing databases connection
    }
    /**
     * Empties six tables but not notification, which only deleteNotificationAll clears. Rows are
     * deleted and the tables kept, so no onCreate is needed afterwards; without AUTOINCREMENT,
     * SQLite may reuse ids once a table is empty.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CONTACTS);
        db.execSQL("delete from " + TABLE_CURRENT);
        db.execSQL("delete from " + TABLE_SUMMARY);
        db.execSQL("delete from " + TABLE_DASHBOARD);
        db.execSQL("delete from " + TABLE_LOADLOCATION);
        db.execSQL("delete from " + TABLE_TRANSPORTER);

        db.close();
    }
    /**
     * Each deleteXAll method below clears one table's rows and keeps the table itself.
     */
    public void deleteCurrentAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CURRENT);
        db.close();
    }
    public void deleteDashboardAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_DASHBOARD);
        db.close();
    }
    public void deleteLoadlocationAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_LOADLOCATION);
        db.close();
    }
    public void deleteNotificationAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NOTIFICATION);
        db.close();
    }
    public void deleteTransporterAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_TRANSPORTER);
        db.close();
    }
    public void deleteSummaryAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_SUMMARY);
        db.close();
    }
    /**
     * Drops only companylist and does not recreate it; onCreate runs again only for a new database
     * file or through onUpgrade, and every companylist method here needs the table to exist.
     */
    public void droptable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.close();
    }

    // Getting contacts Count
    public int getProfilesCount() {
        // Counts by loading every row with SELECT * and asking the cursor for its size; an empty
        // table gives 0. The counters below repeat this pattern for one table each.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
    public int getContactsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CURRENT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
    public int getnotificationCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NOTIFICATION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
    public int getSummaryCount() {
        String countQuery = "SELECT  * FROM " + TABLE_SUMMARY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
    public int getDashboardCount() {
        String countQuery = "SELECT  * FROM " + TABLE_DASHBOARD;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
    public int getLoadCount() {
        String countQuery = "SELECT  * FROM " + TABLE_LOADLOCATION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
    public int getTransCount() {
        String countQuery = "SELECT  * FROM " + TABLE_TRANSPORTER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
}
