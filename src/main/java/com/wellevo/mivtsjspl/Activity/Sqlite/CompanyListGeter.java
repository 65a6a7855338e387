/*
 * Plain data holder for company, login, vehicle and user-profile values. Each constructor fills
 * one group of fields, and every field it skips stays null, or 0 for the two ints. Values are read
 * and changed through getter and setter pairs with no checks, so a field missing for one group
 * gives null rather than an error. The two int ids are set only through setID and setID1.
 */
package com.wellevo.mivtsjspl.Activity.Sqlite;

public class CompanyListGeter {
    /**
     * Filled only by setID; a new object holds 0.
     */
    int id;
    /**
     * Set only by the one-argument constructor or setTrans.
     */
    String trans;
    String companyName;
    String password;
    /**
     * Separate from id and set only by setID1, so both ids can be held at once.
     */
    int id1;
    String vehicle;
    String transporter;
    String loadingLocation;
    String outputList;
    String metadata;
    String companyId;
    String plant;
    String transId;
    String zone;
    String category;
    String username;
    String userType;
    String userId;
    String privilege;
    String comName;

    public CompanyListGeter() {
    }

    /**
     * Fills only the login pair, companyName and password.
     */
    public CompanyListGeter(String companyName, String password) {
        this.companyName = companyName;
        this.password = password;
    }

    /**
     * Fills only trans; every other field stays null.
     */
    public CompanyListGeter(String trans) {
        this.trans = trans;
    }

    /**
     * Full user-profile group; parameters start with userType and userId, an order unlike the
     * six-argument form, so arguments must follow this signature exactly.
     */
    public CompanyListGeter(String userType, String userId, String plant, String category, String username, String transId, String privilege, String companyId, String comName, String zone) {

        this.userType = userType;
        this.userId = userId;
        this.plant = plant;
        this.category = category;
        this.username = username;
        this.transId = transId;
        this.privilege = privilege;
        this.companyId = companyId;
        this.comName = comName;
        this.zone = zone;

    }
    /**
     * Shorter profile without userType, userId, privilege or comName; companyId comes first here
     * but eighth in the ten-argument form.
     */
    public CompanyListGeter(String companyId, String plant, String transId, String zone, String category, String username)
    {
        this.companyId = companyId;
        this.plant = plant;
        this.transId = transId;
        this.zone = zone;
        this.category = category;
        this.username = username;
    }



    /**
     * Parameter order is vehicle, loadingLocation, transporter, and the fields are assigned by
     * name, so callers must pass loadingLocation second, not transporter.
     */
    public CompanyListGeter(String vehicle, String loadingLocation, String transporter,
                            String outputList, String metadata)
    {
        this.vehicle = vehicle;
        this.transporter = transporter;
        this.loadingLocation = loadingLocation;
        this.outputList = outputList;
        this.metadata = metadata;
    }

    /**
     * Returns whatever the login constructor or set_password stored, as plain text with no change.
     */
    public String get_password()
    {
        return  password;
    }


    public String get_vehicle()
    {
        return vehicle;
    }

    public String get_transporter()
    {
        return transporter;
    }

    public String get_loadinglocation()
    {
        return loadingLocation;
    }

    public String get_outputlist()
    {
        return outputList;
    }

    public String get_metadata()
    {
        return metadata;
    }


    public String get_companyname()
    {
        return  companyName;
    }

    /**
     * Returns 0 until setID is called.
     */
    public int getID() {
        return this.id;
    }

    public String get_companyid()
    {
        return  companyId;
    }

    public String get_plant()
    {
        return plant;
    }

    public String get_transid()
    {
        return transId;
    }

    public String get_zone()
    {
        return zone;
    }

    public String get_category()
    {
        return category;
    }

    public String get_username()
    {
        return username;
    }

    public String get_usertype()
    {
        return userType;
    }

    public String get_userid()
    {
        return userId;
    }

    /**
     * The getter and setter both use the name get_privilage/set_privilage while the field is named
     * privilege; callers must use these names as written.
     */
    public String get_privilage()
    {
        return privilege;
    }

    public String get_comname()
    {
        return comName;
    }
    public String getTrans() {
        return this.trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public void set_metadata(String metadata)
    {
        this.metadata = metadata;
    }

    public void set_companyname(String companyName)
    {
        this.companyName = companyName;
    }

    public void setID(int id) {
        this.id = id;
    }

    public int getID1() {
        return this.id1;
    }

    public void setID1(int id1) {
        this.id1 = id1;
    }

    public void set_vehicle(String vehicle)
    {
        this.vehicle = vehicle;
    }

    public void set_transporter(String transporter)
    {
        this.transporter = transporter;
    }

    public void set_outputlist(String outputList)
    {
        this.outputList = outputList;
    }

    public void set_loadinglocation(String loadingLocation)
    {
        this.loadingLocation= loadingLocation;
    }

    public void set_password(String password)
    {
        this.password = password;
    }

    public void set_companyid(String companyId)
    {
        this.companyId = companyId;
    }

    public void set_plant(String plant)
    {
        this.plant = plant;
    }

    public void set_transid(String transId)
    {
        this.transId = transId;
    }

    public void set_zone(String zone)
    {
        this.zone = zone;
    }

    public void set_category(String category)
    {
        this.category = category;
    }

    public void set_username(String username)
    {
        this.username = username;
    }

    public void set_usertype(String userType)
    {
        this.userType = userType;
    }

    public void set_userid(String userId)
    {
        this.userId = userId;
    }

    public void set_comname(String comName)
    {
        this.comName = comName;
    }

    public void set_privilage(String privilege)
    {
        this.privilege = privilege;
    }
}
