/*
 * Shows the contact screen by inflating its layout, and adds no behaviour of its own to the
 * activity.
 */
package com.zenrivel.wsscscomplaintsystem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
