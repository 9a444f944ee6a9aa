/*
 * Checks that a failed CommerceResponse keeps its message when written to an Android Parcel and
 * read back through CREATOR, under Robolectric.
 */
package com.solralio.commerce;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommerceResponseTest {

    @Test
    public void carriesTheMessageThroughAParcel() {
        CommerceResponse response = new CommerceResponse("session", "type", "event");
        response.setFailed();
        response.setMessage("Cartao recusado");
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // The parcel is rewound to the start; without this, createFromParcel would begin reading
        // at the end of what was written.
        parcel.setDataPosition(0);
        CommerceResponse read = CommerceResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Cartao recusado", read.getMessage());
    }
}
