/*
 * Holds one notification row as id, message text and time text, filled through setters by
 * getAllNotification or built from message and time for addnotification.
 */
package com.wellevo.mivtsjspl.Activity.Sqlite;

public class NotificationGeter {
    int id;
    String message;
    String time;

    public NotificationGeter(){

    }
    /**
     * id stays 0 here because addnotification never writes it; SQLite assigns the stored id.
     */
    public NotificationGeter(String message,String time){
        this.message = message;
        this.time = time;
    }
    public int getID4() {
        return this.id;
    }
    public String get_time() {
        return this.time;
    }
    public String get_message() {
        return this.message;
    }
    public void setID4(int id) {
        this.id = id;
    }
    public void set_message(String message) {
        this.message = message;
    }
    public void set_time(String time) {
        this.time = time;
    }
}
