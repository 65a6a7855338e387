/*
 * Carries either a summarylist row (id, vehicle, output list, metadata) or a single loadlocation
 * value. The two argument constructors each fill one group and leave the other null, and the
 * database readers use the no-argument constructor plus setters.
 */
package com.wellevo.mivtsjspl.Activity.Sqlite;

public class SummaryGatter {
    int id2;
    String vehicle2;
    String outputList2;
    String metadata2;
    /**
     * Only addLoadLocation and getAllLoadloc use this field; summarylist writes and reads ignore
     * it.
     */
    String loadLocation;

    public SummaryGatter() {

    }

    /**
     * id2 is left 0; SQLite assigns it when addSummary inserts the row.
     */
    public SummaryGatter(String vehicle2, String outputList2, String metadata2) {
        this.vehicle2 = vehicle2;
        this.outputList2 = outputList2;
        this.metadata2 = metadata2;
    }

    public SummaryGatter(String loadLocation){
        this.loadLocation = loadLocation;
    }

    public int getID2() {
        return this.id2;
    }

    public String get_vehicle2() {
        return this.vehicle2;
    }

    public String get_outputlist2() {
        return this.outputList2;
    }

    public String get_metadata2() {
        return this.metadata2;
    }

    public String getLoadlocation(){return this.loadLocation;}

    public void setID2(int id2) {
        this.id2 = id2;
    }

    public void set_vehicle2(String vehicle2) {
        this.vehicle2 = vehicle2;
    }

    public void set_outputlist2(String outputList2) {
        this.outputList2 = outputList2;
    }

    public void set_metadata2(String metadata2) {
        this.metadata2 = metadata2;
    }

    public void setLoadlocation(String loadLocation){this.loadLocation = loadLocation;}
}
