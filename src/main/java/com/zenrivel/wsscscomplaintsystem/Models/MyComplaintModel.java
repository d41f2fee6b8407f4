/*
 * Holds one complaint record as ten text values that only the constructor sets and matching
 * getters read back; the class has no setters, validation or behavior of its own.
 */
package com.zenrivel.wsscscomplaintsystem.Models;

public class MyComplaintModel {

    /**
     * Every field, including date, image, status and priority, is kept as a plain String, so no
     * parsing or format checking happens here.
     */
    private String complaintId;
    private String complaintName;
    private String complaintStatus;
    private String complaintDate;
    private String complaintImage;
    private String complaintCategory;
    private String complaintUC;
    private String complaintZone;
    private String complaintPriority;
    private String complaintDescription;

    /**
     * All ten parameters are Strings, so callers must pass them in exactly this order, because
     * swapped arguments still compile. Null values are stored and later returned unchanged.
     */
    public MyComplaintModel(String complaintId, String complaintName, String complaintStatus, String complaintDate, String complaintImage, String complaintCategory, String complaintUC, String complaintZone, String complaintPriority, String complaintDescription) {
        this.complaintId = complaintId;
        this.complaintName = complaintName;
        this.complaintStatus = complaintStatus;
        this.complaintDate = complaintDate;
        this.complaintImage = complaintImage;
        this.complaintCategory = complaintCategory;
        this.complaintUC = complaintUC;
        this.complaintZone = complaintZone;
        this.complaintPriority = complaintPriority;
        this.complaintDescription = complaintDescription;
    }

    /**
     * Getters hand back the stored references as they are, and with no setters the values stay
     * those given to the constructor.
     */
    public String getComplaintId() {
        return complaintId;
    }

    public String getComplaintName() {
        return complaintName;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public String getComplaintImage() {
        return complaintImage;
    }

    public String getComplaintCategory() {
        return complaintCategory;
    }

    public String getComplaintUC() {
        return complaintUC;
    }

    public String getComplaintZone() {
        return complaintZone;
    }

    public String getComplaintPriority() {
        return complaintPriority;
    }

    public String getComplaintDescription() {
        return complaintDescription;
    }
}
