/*
 * Shows a swipeable carousel of four complaint categories with a navigation drawer, and lets the
 * user either open the complaint form for the visible category or look up earlier complaints by
 * phone number. onCreate builds the views through Init, which wires the drawer and then the pager,
 * and only afterwards attaches the select button's listener. The page listener stores the current
 * page in id, which the select handler maps to a category code for the form. The search path runs
 * from a drawer item to a dialog, through input and connectivity checks, to an asynchronous GET
 * whose callbacks update the dialog's spinner and button through shared fields.
 */
package com.zenrivel.wsscscomplaintsystem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenrivel.wsscscomplaintsystem.Adapters.ViewPagerAdapter;
import com.zenrivel.wsscscomplaintsystem.Fragments.AdministrationFragment;
import com.zenrivel.wsscscomplaintsystem.Fragments.ComplaintCellFragment;
import com.zenrivel.wsscscomplaintsystem.Fragments.SanitationFragment;
import com.zenrivel.wsscscomplaintsystem.Fragments.WaterSupplyFragment;
import com.viewpagerindicator.TitlePageIndicator;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CategorySelection extends AppCompatActivity {

    ViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    DrawerLayout drawerLayout = null;
    NavigationView navigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    Toolbar toolbar = null;
    Button select,cancelButton,searchButton;
    /**
     * Index of the last selected pager page; it stays 0 until a swipe happens, so the first page
     * counts as chosen when the screen opens.
     */
    int id;
    String selectCat;
    /**
     * Base lookup address; GetTheComplaintData appends the phone number directly, with no
     * separator or encoding.
     */
    public static final String url="https://complaints.example/complaint/feed_api/com_list/";
    ViewPagerIndicator viewPagerIndicator;
    TitlePageIndicator titlePageIndicator;
    LinearLayout appBar,lp;
    /**
     * These refer to the most recent search dialog; setDialog reassigns them on every call, and
     * the HTTP callbacks and CheckInternet act on whichever was set last.
     */
    AlertDialog alertDialog;
    ProgressBar progressBar;
    /**
     * A single shared client, so the Cancel button and onFinish can stop every request it has
     * started.
     */
    AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why both window calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_category_selection);
        Init();
        // Runs after Init because it attaches a listener to select, which Init looks up.
        getFragmentLocationId();
    }

    public void Init() {
        select = findViewById(R.id.SelectCategory);
        SetupDrawer();
        viewPagerIndicator = findViewById(R.id.view_pager_indicator);
        titlePageIndicator=findViewById(R.id.tabController);
        viewPager = findViewById(R.id.view_pager);
        // With padding clipping off, the 80-pixel side padding lets the edges of the neighbouring
        // pages show.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(80, 0, 80, 0);
        // The adapter has to be set before the dot indicator is bound to the pager on the next
        // line.
        setupPageAdapter();
        viewPagerIndicator.setupWithViewPager(viewPager);
    }

    public void SetupDrawer() {
        toolbar =  findViewById(R.id.importedAppBar);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView =  findViewById(R.id.navigationView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBarDrawerToggle = new ActionBarDrawerToggle(CategorySelection.this, drawerLayout, toolbar, R.string.drawerOpen, R.string.DrawerClose);
        // Matches the toggle icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        // Registering the toggle as a listener lets its icon animate as the drawer slides.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        setNavigationViewOnClick();
    }

    public void setNavigationViewOnClick() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.searchComplaints:
                        drawerLayout.closeDrawer(Gravity.START);
                        setDialog();
                        break;
                    case R.id.developBy:
                        drawerLayout.closeDrawer(Gravity.START);
                        startActivity(new Intent(CategorySelection.this,ContactUs.class));
                        overridePendingTransition(R.anim.start,R.anim.exit);
                        break;
                }
                // Returns true for every item, including ids not matched above, so each tap counts
                // as handled.
                return true;
            }
        });
    }

    public void setDialog(){
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
        LayoutInflater inflater=getLayoutInflater();
        View dialogView= inflater.inflate(R.layout.search_complaints,null);
        dialogBuilder.setView(dialogView);
        final EditText editText=dialogView.findViewById(R.id.getNumber);
        cancelButton=dialogView.findViewById(R.id.cancelDial);
        progressBar=dialogView.findViewById(R.id.progressDial);
        // Hidden until a search actually starts.
        progressBar.setVisibility(View.GONE);
        // Prefill the country prefix when the empty field is touched
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // matches("") is true only when the field is empty, so an existing entry is never
                // overwritten.
                if(editText.getText().toString().matches("")){
                    editText.setText("923");
                }
                // Returning false lets the touch carry on, so focus, cursor placement and the
                // keyboard behave as usual.
                return false;
            }
        });
        searchButton=dialogView.findViewById(R.id.SeachInDatabase);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: more than two characters, then the 923 prefix, then exact
                // length; for example "92" fails here and "924..." fails the prefix test.
                if(editText.getText().length()>2){
                    if(editText.getText().toString().substring(0,3).matches("923")){
                        // Both bounds together demand exactly 12 characters, 923 plus nine more:
                        // "923123456789" passes, while 11 or 13 characters reach the error below.
                        if(editText.getText().toString().length()>=12 &&editText.getText().toString().length()<=12){
                            // CheckInternet also makes the spinner visible when it returns true.
                            if(CheckInternet()){
                                GetTheComplaintData(editText.getText().toString());
                                HideKeyboard(editText);
                                progressBar.setVisibility(View.VISIBLE);
                                // Disabled so the search cannot be sent twice; the no-data and
                                // failure callbacks enable it again.
                                searchButton.setEnabled(false);
                            }else{
                                HideKeyboard(editText);
                                Toast.makeText(CategorySelection.this, "No internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            editText.requestFocus();
                            editText.setError("Please enter Valid Number");
                        }
                    }else{
                        editText.requestFocus();
                        editText.setError("please start with 923");
                    }
                }else{
                    editText.requestFocus();
                    editText.setError("Please enter Valid Number");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancelling pending lookups stops a late response from opening the results screen
                // after the dialog is gone.
                asyncHttpClient.cancelAllRequests(true);
            }
        });
        alertDialog=dialogBuilder.create();
        // Not cancelable, so back and outside taps do not close it; only Cancel or a successful
        // result dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void setupPageAdapter(){
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the page indices 0 to 3 that the select handler maps to
        // category codes.
        viewPagerAdapter.addFragments(new SanitationFragment(),"Sanitation");
        viewPagerAdapter.addFragments(new WaterSupplyFragment(),"Water Supply");
        viewPagerAdapter.addFragments(new AdministrationFragment(),"Administration");
        viewPagerAdapter.addFragments(new ComplaintCellFragment(),"Complaint Cell");
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps two pages on each side alive; from page 1 or 2 all four fragments stay created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(15);
        viewPager.setClipChildren(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                id=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titlePageIndicator.setViewPager(viewPager);
    }

    public void getFragmentLocationId(){
        // Map the selected page to the category code sent to the form
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Page 0 (Sanitation) sends "3", page 1 (Water Supply) "4", page 2 (Administration)
             // "2" and page 3 (Complaint Cell) "1"; the toast shows only if id falls outside 0 to
             // 3.
             if(id==0){
                 selectCat="3";
                 JumpToForm(selectCat);
             }else if(id==1){
                 selectCat="4";
                 JumpToForm(selectCat);
             }else if(id==2){
                 selectCat="2";
                 JumpToForm(selectCat);
             }else if(id==3){
                 selectCat="1";
                 JumpToForm(selectCat);
             }else{
               Toast.makeText(getApplicationContext(), "Something went Wrong", Toast.LENGTH_SHORT).show();
             }
            }
        });
    }

    public void JumpToForm(String categorySelected){
        // An implicit intent by action string, started by whichever activity declares that action.
        Intent formActivity=new Intent("android.intent.action.form");
        formActivity.putExtra("selectedCategory",categorySelected);
        startActivity(formActivity);
        overridePendingTransition(R.anim.start,R.anim.exit);
    }

    public void GetTheComplaintData(String number) {
        // The number arrives already checked as 12 characters starting with 923.
        String FinalUrlLink=url +number;
        asyncHttpClient.get(FinalUrlLink, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("gggg",response.toString());
                try {
                    // isNull(0) is true when comList is empty or its first entry is null; if
                    // comList is absent, getJSONArray throws, and the catch only prints the trace,
                    // leaving the spinner shown and the button disabled.
                    if(response.getJSONArray("comList").isNull(0)){
                        Log.d("gggg","no");
                        progressBar.setVisibility(View.GONE);
                        searchButton.setEnabled(true);
                        Toast.makeText(CategorySelection.this, "no data found", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent=new Intent(CategorySelection.this,MyComplaintsActivity.class);
                        // The whole response goes on as a string, for the next screen to parse.
                        intent.putExtra("response",response.toString());
                        // The dialog is dismissed before the next screen starts, so it is not
                        // showing when the user comes back.
                        alertDialog.dismiss();
                        startActivity(intent);
                        overridePendingTransition(R.anim.start,R.anim.exit);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Restores the dialog so the user can retry with the same or another number.
                progressBar.setVisibility(View.GONE);
                searchButton.setEnabled(true);
                Toast.makeText(CategorySelection.this, "Something went wrong. Please try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after every request ends, on success or failure, and cancels anything still
                // queued on the shared client.
                asyncHttpClient.cancelAllRequests(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void HideKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so it targets the keyboard opened for the dialog's
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public boolean CheckInternet(){
        boolean validInternet=false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo   newNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnected.
        if (newNetworkInfo != null && newNetworkInfo.isConnected()) {
            validInternet=true;
            // Touches progressBar, so this relies on setDialog having assigned it first; the only
            // caller is the search button inside that dialog.
            progressBar.setVisibility(View.VISIBLE);
        }
        return validInternet;
    }
}
