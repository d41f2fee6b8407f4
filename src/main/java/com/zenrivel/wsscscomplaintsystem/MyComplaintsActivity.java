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

        String myData=getIntent().getStringExtra("response");
        Log.d("ghgh",myData);
        ArrayList<MyComplaintModel> myComplaintModelsList=new ArrayList<>();

        try {
            JSONObject jsonObject=new JSONObject(myData);
            JSONArray jsonArray=jsonObject.getJSONArray("comList");
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject object=jsonArray.getJSONObject(i);
                MyComplaintModel myComplaintsData=new MyComplaintModel(object.getString("id").toString()
                        ,object.getString("name").toString()
                        ,object.getString("status").toString()
                        ,object.getString("date").toString()
                        ,object.getString("image").toString()
                        ,object.getString("departments_title").toString()
                        ,object.getString("uc_title").toString()
                        ,object.getString("zone_title").toString()
                        ,object.getString("priorities_title").toString()
                        ,object.getString("com_des").toString());
                myComplaintModelsList.add(myComplaintsData);
            }
            recyclerView.setAdapter(new MyComplaintAdapter(this,myComplaintModelsList));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }






    }
}
