/*
 * Holds one match reminder, made of a fixture, a name, a notification time and a pre-match or live
 * type. Also holds the SQLite schema strings for the table that stores reminders. The type
 * constants begin with a space, so a column name plus its type joins into a column definition such
 * as "name TEXT".
 */
package tv.accedo.foxsports.hawk.model;

import android.provider.BaseColumns;

public class Reminder {

    public String fixtureId;
    public String name;
    /**
     * Time value kept in the BIGINT column; it is 0 when the object is built with the empty
     * constructor.
     */
    public long notificationTime;
    public NOTIFICATION_TYPE type;

    public Reminder(){

    }

    public String getFixtureId() {
        return fixtureId;
    }

    public String getName() {
        return name;
    }

    public long getNotificationTime() {
        return notificationTime;
    }

    public NOTIFICATION_TYPE getType() {
        return type;
    }

    public void setFixtureId(String fixtureId) {
        this.fixtureId = fixtureId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
    }

    public void setType(NOTIFICATION_TYPE type) {
        this.type = type;
    }

    public Reminder(String fixtureId, String name, long notificationTime, NOTIFICATION_TYPE notificationType) {
        this.fixtureId = fixtureId;
        this.name = name;
        this.notificationTime = notificationTime;
        this.type = notificationType;

    }

    public enum NOTIFICATION_TYPE{
        PRE_MATCH,
        LIVE;
    }

    public static final String INT_TYPE = " INT";
    public static final String TEXT_TYPE = " TEXT";
    public static final String LONG_TYPE = " BIGINT";
    public static final String COMMA_SEP = ",";

    /**
     * The column order here differs from the CREATE order, so cursor indexes from a query using
     * this projection follow id, name, time, type.
     */
    public static final String[] projection = {
        ReminderEntry.COLUMN_ID,
        ReminderEntry.COLUMN_NAME,
        ReminderEntry.COLUMN_TIME,
        ReminderEntry.COLUMN_TYPE
    };

    /**
     * Expands to CREATE TABLE Notifications (fixtureId INT,name TEXT,reminder_type INT,time BIGINT
     * ).
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ReminderEntry.TABLE_NAME + " (" +
                    ReminderEntry.COLUMN_ID + INT_TYPE + COMMA_SEP +
                    ReminderEntry.COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
                    ReminderEntry.COLUMN_TYPE + INT_TYPE + COMMA_SEP +
                    ReminderEntry.COLUMN_TIME + LONG_TYPE +
                    " )";

    /**
     * Drops the table only when it exists, so it can run before SQL_CREATE_ENTRIES even on a fresh
     * database.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ReminderEntry.TABLE_NAME;

    public static class ReminderEntry implements BaseColumns {
        public static final String TABLE_NAME = "Notifications";
        public static final String COLUMN_ID = "fixtureId";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_TYPE = "reminder_type";
    }
}
