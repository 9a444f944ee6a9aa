package com.solralio.commerce.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.content.ContentObject;
import com.solralio.utilities.BaseParcel;

import java.util.Date;

/**
 * Class to represents an Employee that work in the Store.
 */
public class Employee extends ContentObject {

    /**
     * This defines the roles available for the system.
     */
    public enum Roles {
        /**
         * Have access to all features and functions, regardless of where they're used.
         */
        MERCHANT_ADMIN("ADMIN"),
        /**
         * Have manager privileges. They can access management tools and complete transactions that require manager authorization.
         */
        MERCHANT_MANAGER("MANAGER"),
        /**
         * Have minimal privileges. They can only access customer check-out tools. This allows employees in assisted environments to conduct basic transactions on behalf of
         * your customers.
         */
        MERCHANT_CASHIER("CASHIER"),
        /**
         * They have staff privileges. They have access to a few management tools and can complete most, if not all, transactions.
         */
        MERCHANT_STAFF("STAFF");

        /**
         * These strings are not what Roles.valueOf matches. The cursor constructor needs the
         * constant name, for example "MERCHANT_ADMIN" rather than "ADMIN".
         */
        private final String role;

        /**
         * Roles config content string.
         * @param pRole string.
         */
        Roles(String pRole) {
            role = pRole;
        }

        /**
         * Returns role.
         * @return role string.
         */
        public String getRole() {
            return role;
        }
    };

    public String getRecordId() {
        // recordId is inherited, not declared here. It is also the first field this class writes
        // to the parcel.
        return recordId;
    }


    private String employeeName;
    private String employeeDisplayName;
    private Roles[] employeeRoles;
    private String emailAddress;
    private String phoneNumber;
    private Date lastLoggedInTime;
    private Date lastLoggedOutTime;
    private boolean currentEmployee;




    // Column names as they appear in the database.
    public static final String EMPLOYEE_FIRST_NAME_COLUMN = "FIRST_NAME";
    public static final String EMPLOYEE_LAST_NAME_COLUMN = "LAST_NAME";
    public static final String EMAIL_ADDRESS_COLUMN = "EMAIL";
    public static final String PHONE_NUMBER_COLUMN = "PHONE_NUMBER";
    public static final String LAST_LOGGED_OUT_TIME_COLUMN = "LAST_LOGGED_OUT_TIME";
    public static final String LAST_LOGGED_IN_TIME_COLUMN = "LAST_LOGGED_IN_TIME";
    public static final String EMPLOYEE_ROLES_COLUMN = "ROLE_ID";
    public static final String IS_CURRENT_EMPLOYEE_COLUMN = "IS_CURRENT_EMPLOYEE";

    /**
     * Gets the Employee Name value.
     *
     * @return Employee name.
     */
    public String getEmployeeName() {
        return employeeName;
    }

    /**
     * Gets the Employee Display Name value.
     *
     * @return Employee display name.
     */
    public String getEmployeeDisplayName() {
        return employeeDisplayName;
    }


    /**
     * Gets the Employee role.
     *
     * @return roles.
     */
    public Roles[] getEmployeeRoles() {
        return employeeRoles;
    }

    /**
     * Gets the Employee last login time.
     *
     * @return lastLoggedInTime.
     */
    public Date getLastLoggedInTime() {
        return lastLoggedInTime;
    }


    /**
     * Gets the Employee last logout time.
     *
     * @return lastLoggedOutTime.
     */
    public Date getLastLoggedOutTime() {
        return lastLoggedOutTime;
    }

    /**
     * Gets the Employee mail address.
     *
     * @return emailAddress.
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Gets the Employee phone Number.
     *
     * @return phoneNumber.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Gets flag value indicating whether employee is current employee .
     *
     * @return flag value indicating whether employee is current employee.
     */
    public boolean isCurrentEmployee() {
        return currentEmployee;
    }



    /**
     * Construct from parcel.
     *
     * @param in            Parcel holding the Employee entity contents.
     * @param parcelVersion Parcel version of producer.
     */
    public Employee(Parcel in, int parcelVersion) {
        // Reads in the same order as writeToParcel. Roles and login times are not parceled, so
        // they are null after a round trip.
        super(in, parcelVersion);
        recordId = in.readString();
        employeeName = in.readString();
        employeeDisplayName = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        currentEmployee = in.readByte() != 0;

    }

    /**
     * Builds from one database row. currentEmployee is not read from the row and stays false.
     */
    public Employee(Context context, Cursor cur) {
        super(context, cur);

        String employeeFirstName = cur.getString(cur.getColumnIndex(EMPLOYEE_FIRST_NAME_COLUMN));
        String  employeeLastName = cur.getString(cur.getColumnIndex(EMPLOYEE_LAST_NAME_COLUMN));

        // For example, "Ann" and "Lee" give "Ann Lee", which is also used as the display name. A
        // null column is concatenated as the text "null".
        this.employeeName = employeeFirstName  + " "+employeeLastName;
        this.employeeDisplayName= employeeName;
        int employeeRoleIndex = cur.getColumnIndex(EMPLOYEE_ROLES_COLUMN);
        try {
            // Only a single role is taken from the row. A value that matches no constant name
            // leaves the roles null.
            this.employeeRoles = new Roles[]{Roles.valueOf(cur.getString(employeeRoleIndex))};
        } catch (IllegalArgumentException ex) {
            // Unknown role value in the database; the roles stay unset.
        }
        this.emailAddress = cur.getString(cur.getColumnIndex(EMAIL_ADDRESS_COLUMN));
        this.phoneNumber = cur.getString(cur.getColumnIndex(PHONE_NUMBER_COLUMN));

        // Column values are taken as milliseconds since the epoch.
        long loggedInTime = cur.getLong(cur.getColumnIndex(LAST_LOGGED_IN_TIME_COLUMN));
        lastLoggedInTime = new Date(loggedInTime);

        long loggedOutTime = cur.getLong(cur.getColumnIndex(LAST_LOGGED_OUT_TIME_COLUMN));
        lastLoggedOutTime = new Date(loggedOutTime);


    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(recordId);
        parcel.writeString(employeeName);
        parcel.writeString(employeeDisplayName);
        parcel.writeString(emailAddress);
        parcel.writeString(phoneNumber);
        // Boolean sent as one byte. The read side treats any nonzero byte as true.
        parcel.writeByte((byte) (currentEmployee ? 1 : 0));

    }




    public static final Parcelable.Creator<Employee> CREATOR = new BaseParcel.ParcelCreator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            // If the base creator already produced an Employee, it is returned as is. Otherwise
            // the body is read with the recommended version.
            BaseParcel parcel = super.createFromParcel(in);
            if (parcel != null && Employee.class.isInstance(parcel)) {
                return (Employee) parcel;
            } else {
                return new Employee(in, getRecommendedParcelVersion());
            }
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

}
