/*
 * Data holder pairing a status string with a second string named array, plus an int id that is set
 * only through setID3.
 */
package com.wellevo.mivtsjspl.Activity.Sqlite;

public class DashboardGatter {
    String status;
    String array;
    /**
     * Filled only by setID3; a new object holds 0.
     */
    int id3;

    public DashboardGatter() {
    }

    /**
     * Stores both strings as given, with no checks, and leaves id3 at 0.
     */
    public DashboardGatter(String status, String array) {
        this.status = status;
        this.array = array;
    }

    public int getID3() {
        return this.id3;
    }

    public void setID3(int id3) {
        this.id3 = id3;
    }

    public String get_status() {
        return status;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public String get_array() {
        return array;
    }

    public void set_array(String array) {
        this.array = array;
    }
}
