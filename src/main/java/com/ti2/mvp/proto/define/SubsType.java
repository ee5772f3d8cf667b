/*
 * Maps subscription types (paid, free, associate, management, enterprise) between uppercase wire
 * strings and int codes 1 to 5, with -1 for none. valueOf(String, boolean) throws or returns
 * I_NONE on a miss, valueOf(String) never throws, and valueOf(int) reverses the mapping.
 */
package com.ti2.mvp.proto.define;

public class SubsType {
    
    final static public String  PAID = "PAID";
    final static public String  FREE = "FREE";
    final static public String  ASSOCIATE = "ASSOCIATE";
    final static public String  MANAGEMENT = "MANAGEMENT";
    final static public String 	ENTERPRISE = "ENTERPRISE";
    
    final static public int  I_NONE = -1;
    final static public int  I_PAID = 1;
    final static public int  I_FREE = 2;
    final static public int  I_ASSOCIATE = 3;
    final static public int  I_MANAGEMENT = 4;
    final static public int  I_ENTERPRISE = 5;
    
    /**
     * Matching is case-sensitive: "FREE" gives 2 and "free" gives I_NONE; a null subsType throws
     * NullPointerException, which the one-argument form turns into I_NONE.
     */
    public static int    valueOf(String subsType, boolean except) throws Exception {
        if (subsType.compareTo(PAID) == 0)
            return I_PAID;
        if (subsType.compareTo(FREE) == 0)
            return I_FREE;
        if (subsType.compareTo(ASSOCIATE) == 0)
            return I_ASSOCIATE;
        if (subsType.compareTo(MANAGEMENT) == 0)
            return I_MANAGEMENT;
        if (subsType.compareTo(ENTERPRISE) == 0)
            return I_ENTERPRISE;
        if (except)
            throw new Exception("UNKNOWN SubsType["+subsType+"]");
        return  I_NONE;
    }
    public static int    valueOf(String dir) {
        try {
            return valueOf(dir, false);
        } catch (Exception e) {
            return I_NONE;
        }
    }
    
    /**
     * Not static, so a SubsType instance is needed; 0, -1 and other unmapped codes give "UNK".
     */
    public String valueOf(int v) {
        switch(v) {
            case I_PAID:
                return PAID;
            case I_FREE:
                return FREE;
            case I_ASSOCIATE:
                return ASSOCIATE;
            case I_MANAGEMENT:
                return MANAGEMENT;
            case I_ENTERPRISE:
            	return ENTERPRISE;
            default :
                return  "UNK";
        }
    }
}
