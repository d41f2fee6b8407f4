/*
 * Shows the user's complaints from a JSON string passed in the "response" extra. Each entry of its
 * "comList" array becomes a MyComplaintModel with ten string fields, and the list is bound to a
 * vertical RecyclerView. If parsing fails at any point, the exception is printed and no adapter is
 * set, so the list stays empty.
 */
package com.zenrivel.wsscscomplaintsystem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zenrivel.wsscscomplaintsystem.Adapters.MyComplaintAdapter;
import com.zenrivel.wsscscomplaintsystem.Models.MyComplaintModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyComplaintsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_complaints);

        recyclerView=(RecyclerView)findViewById(R.id.myComplaintRecyclerView);

        // Expects the launcher to supply the JSON object text under "response", with the
        // complaints in a "comList" array.
        String myData=getIntent().getStringExtra("response");
        Log.d("ghgh",myData);
        ArrayList<MyComplaintModel> myComplaintModelsList=new ArrayList<>();

        try {
            JSONObject jsonObject=new JSONObject(myData);
            JSONArray jsonArray=jsonObject.getJSONArray("comList");
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject object=jsonArray.getJSONObject(i);
                // getString throws when any of the ten keys is missing. The adapter is set only
                // after the loop, so one bad entry leaves the whole list unshown.
                MyComplaintModel myComplaintsData=new MyComplaintModel(object.getString("id")
                        ,object.getString("name")
                        ,object.getString("status")
                        ,object.getString("date")
                        ,object.getString("image")
                        ,object.getString("departments_title")
                        ,object.getString("uc_title")
                        ,object.getString("zone_title")
                        ,object.getString("priorities_title")
                        ,object.getString("com_des"));
                myComplaintModelsList.add(myComplaintsData);
            }
            // Binding happens only after every entry is parsed, and the linear layout manager
            // gives a single vertical column.
            recyclerView.setAdapter(new MyComplaintAdapter(this,myComplaintModelsList));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }






    }
}
