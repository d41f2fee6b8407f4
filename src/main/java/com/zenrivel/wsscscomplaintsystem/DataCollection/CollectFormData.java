/*
 * Drives the complaint form of the activity it extends. The constructor attaches text watchers
 * that keep per-field validity flags current while the user types, plus a click handler on
 * formSubmit that runs SubmitButton. SubmitButton re-checks the spinners and category, which have
 * no listeners, and only when every flag is true and a network is up does it read the field
 * values, map the UC and priority names to ids through MainActivity's static maps, and post a
 * multipart request behind a progress dialog. The response callbacks share the status field with
 * onFinish and end in dialogs that open CategorySelection.
 */
package com.zenrivel.wsscscomplaintsystem.DataCollection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenrivel.wsscscomplaintsystem.CategorySelection;
import com.zenrivel.wsscscomplaintsystem.MainActivity;
import com.zenrivel.wsscscomplaintsystem.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectFormData extends MainActivity {

    ArrayList<String> arrayList = new ArrayList<>();
    CharSequence count = null;
    Context context;
    MainActivity mainActivity;

    String name;
    String contact;
    String description;
    String Category;
    String UC;
    String Priority;
    String location;
    String imageUrl;

    /**
     * Validity flags read by SubmitButton and CollectData. The text flags change only from the
     * watchers set in CheckFormErrors, and the spinner and category flags only from CheckSpinners
     * and getCategory.
     */
    boolean nameValid = false;
    boolean contactValid = false;
    boolean descriptionValid = false;
    boolean ucSpinnerSelected = false;
    boolean categorySelected = false;
    boolean ucSelected = false;
    boolean prioritySelected = false;
    boolean locationValid = false;
    String url = "https://complaints.example/complaint/Feed_api/saveComplaint";
    HashMap<String, String> catId = new HashMap<>();
    HashMap<String, String> ucId = new HashMap<>();
    HashMap<String, String> priorityId = new HashMap<>();
    public ProgressDialog progressDialog;
    /**
     * Set to 1 by the response callbacks that have already reported an outcome, so that onFinish
     * can decide whether to look for a lost connection. Nothing in this class sets it back to 0.
     */
    public int status = 0;
    /**
     * Results of the reverse lookups. Because they are fields, each keeps its last value when a
     * later lookup finds no match.
     */
    public String catIdLoc = "";
    public String ucIdLoc = "";
    public String priorityIdLoc = "";


   /**
    * The field views used here are inherited from MainActivity, so they must exist before this
    * constructor runs. The watchers are attached first so the text flags can become true; without
    * them, SubmitButton would always show the fill-form toast.
    */
   public CollectFormData(Context context) {

        this.context = context;
        mainActivity = new MainActivity();
       CheckFormErrors();
        formSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitButton();
            }
        });

    }
    /**
     * Copies the current form values into fields for the request. When reached from SubmitButton
     * the same flag check has already passed, so the toast branch matters only to other calls.
     */
    public void CollectData(){
        if(nameValid && contactValid && descriptionValid && ucSpinnerSelected &&
                ucSpinnerSelected && categorySelected &&
                ucSelected && prioritySelected && locationValid){
            name = formComplainerName.getText().toString();
            contact = formComplainerContact.getText().toString();
            description =formComplainerDescription.getText().toString();
            imageUrl = MainActivity.imageUrl.getText().toString();
            // Category comes from the inherited category string, not from a spinner.
            Category = category;

            Log.d("Cateogry","I am Collect For Category   "+Category);
            UC = ucSpinner.getSelectedItem().toString();
            Priority = prioritySpinner.getSelectedItem().toString();
            location = formLocation.getText().toString();


        }
        else
        {
            CharSequence message = "Please fill form Correctly";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context,message,duration);
            toast.show();

        }
    }
    public void SubmitButton(){

        // The spinner and category flags have no listeners, so they are refreshed here.
        // getCategory must run after CheckSpinners, because CheckSpinners sets categorySelected to
        // true whenever both spinners are past their first item.
        CheckSpinners();
        getCategory();
        if(nameValid && contactValid && descriptionValid && ucSpinnerSelected &&
                ucSpinnerSelected && categorySelected &&
                ucSelected && prioritySelected && locationValid)
        {
            // When offline, checkInternet shows the retry dialog itself and nothing is sent.
            if(checkInternet()) {
                CollectData();
                final File imageFile = new File(imageUrl);
                // Catid and Uc id and Priority Id
                 final String categoryId = getCatId(Category);
                Log.d("Category","I am final Category Collected    "+categoryId);
                String ucCode = getUcId(UC);
                String pId = getPriorityId(Priority);

                // 1000 * 180 = 180000 ms, three minutes, for the whole upload.
                int timeOut = 1000 * 180;
                //Async Progress
                final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                asyncHttpClient.setTimeout(timeOut);
                //Request parameters
                RequestParams requestParams = new RequestParams();
                requestParams.put("name", name);
                requestParams.put("contact", contact);
                requestParams.put("com_des", description);
                // The category parameter carries the display name held in Category, while uc and
                // tat carry looked-up ids.
                requestParams.put("category", Category);
                requestParams.put("uc", ucCode);
                requestParams.put("location", location);
                requestParams.put("tat", pId);
                Log.d("datainfo",name+","+contact+","+description+","+contactValid+","+ucCode+","+location+","+pId);

                // If the image path doesn't name a readable file, the exception is only printed
                // and the complaint is posted without an image part.
                try {
                    requestParams.put("image", imageFile);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // A non-cancelable horizontal bar on a 0–100 scale, filled by onProgress and shown
                // from onStart once the request begins.
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Complaint Submitting");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);

                //Posting data with Async Http Post
                asyncHttpClient.post(url, requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        progressDialog.show();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        progressDialog.dismiss();
                        Log.d("response",response.toString());
                        if(response==null)
                        {
                            status = 1;
                            asyncHttpClient.cancelAllRequests(true);
                            progressDialog.dismiss();
                            FailureDialog("Something Went Wrong! please try again");
                        }
                        else{
                            // The body must hold an object under "response" whose own "response"
                            // string is "1" for the success dialog; any other value gives the
                            // failure dialog. If that shape is missing, the JSONException is only
                            // printed and no dialog appears, though the progress dialog is already
                            // dismissed.
                            try {
                                // status becomes 1 before parsing, so onFinish skips its
                                // connectivity check whatever the outcome.
                                status =1;
                                JSONObject object = response.getJSONObject("response");
                                String r = object.getString("response");
                                if(r.matches("1")){
                                    SuccessDialog("Your complaint successfully submitted. For more details call 1234. Thanks");

                                    status = 1;
                                    Log.d("Success", response.toString());

                                }else {
                                    status = 1;
                                    FailureDialog("SomeThing Went Worng! Please try again");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Only a connect timeout sets status and gets a failure dialog. Every
                        // failure, that one included, also shows the generic toast below.
                        if(throwable.getCause() instanceof ConnectTimeoutException){

                            status = 1;
                            progressDialog.dismiss();
                            asyncHttpClient.cancelAllRequests(true);
                            FailureDialog("Something Went wrong with your internet Connection please try again");
                        }

                        Log.d("Failure",responseString);
                        Log.d("Failure_Cause",throwable.toString());
                        progressDialog.dismiss();
                        CharSequence message = "Something went wrong please try again";
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context,message,duration);
                        toast.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // JSON error bodies are forwarded to the string variant; a null body
                        // becomes the text "null" through String.valueOf.
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either success or failure. A status still at 0 means no
                        // callback reported an outcome, for example after a non-timeout failure,
                        // so a lost network is reported with its own dialog. In every other case
                        // only the pending requests are cancelled.
                        if(status==0){
                            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                            if(networkInfo == null || !networkInfo.isConnected()){
                                asyncHttpClient.cancelAllRequests(true);
                                progressDialog.dismiss();
                                FailureDialog("please check your internet Connection and try again later");
                                return;
                            }
                        }

                        asyncHttpClient.cancelAllRequests(true);

                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25, where dividing first would give 0.
                        long percentage = 100* bytesWritten /totalSize;
                        progressDialog.setProgress((int) percentage);
                    }
                });
            }
        }
        else {
           CharSequence message = "Please fill form Correctly";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context,message,duration);
            toast.show();
        }

    }

    /**
     * Only attaches listeners; each text flag stays false until its field's text changes.
     */
    public void CheckFormErrors(){

        checkName();
        checkContact();
        checkLocation();
        checkDescription();


    }
    public void checkName(){
        formComplainerName.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fewer than three characters is invalid, so "Al" fails and "Ali" passes. On
                // failure, focus is pulled back to the field with an error shown.
                if(formComplainerName.getText().toString().length() <3  ){
                    formComplainerName.requestFocus();
                    formComplainerName.setError("Please enter correct name");
                    nameValid = false;
                }else{
                    nameValid = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void checkContact(){
        // Touching an empty field prefills "923". Returning false leaves the touch to normal
        // handling, so focus and cursor placement still work.
        formComplainerContact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(formComplainerContact.getText().toString().matches("")){
                    formComplainerContact.setText("923");
                }
                return false;
            }
        });
        formComplainerContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is cleared on every edit and set again only when the whole check
                // passes, so a number of two or fewer characters stays invalid without any error
                // shown.
                contactValid = false;

                if(formComplainerContact.getText().length() > 2){
                    // The length check above keeps substring(0,3) in range. The number must start
                    // with "923" and be exactly 12 characters, so "923" plus nine more digits
                    // passes while eleven or thirteen characters fail. A wrong prefix is also
                    // echoed in a toast.
                    String first3chars = s.toString().substring(0,3);
                    if(!first3chars.matches("923")){
                        Toast.makeText(context,first3chars,Toast.LENGTH_SHORT).show();
                        formComplainerContact.requestFocus();
                        formComplainerContact.setError("please start with 923");
                    }else{
                        if(formComplainerContact.getText().toString().length() < 12 || formComplainerContact.getText().toString().length() > 12){
                            formComplainerContact.requestFocus();
                            formComplainerContact.setError("Please enter Valid Number");
                        }else {
                            contactValid = true;
                        }
                    }

                }
            }
        });
    }
    public void checkLocation(){
        formLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Locations shorter than five characters are rejected.
                if(formLocation.getText().toString().length() < 5){
                    formLocation.requestFocus();
                    formLocation.setError("Please enter correct location");
                    locationValid = false;
                }else{
                    locationValid = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    public void checkDescription(){
        formComplainerDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Descriptions need at least ten characters.
                if(formComplainerDescription.getText().toString().length() < 10){
                    formComplainerDescription.requestFocus();
                    formComplainerDescription.setError("please enter correct description");
                    descriptionValid = false;
                }else{
                    descriptionValid = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    public void CheckSpinners(){
        // Item 0 of each adapter is treated as the unselected entry. The UC spinner is checked
        // first; if it is still on item 0, the priority flag keeps its old value, which is
        // harmless because ucSpinnerSelected already blocks submission. Only when both spinners
        // are past item 0 are all four flags set, categorySelected included.
        if (ucAdapter.getItem(0).toString().equals(getUcSpinnerSelection())) {
            Toast.makeText(context, "Please Select Union Concil", Toast.LENGTH_SHORT).show();
            ucSpinnerSelected = false;

        }else if(priorityAdapter.getItem(0).toString().equals(getPrioritySpinnerSelection())){
            Toast.makeText(context, "Please Select Complaint Priority", Toast.LENGTH_SHORT).show();
            prioritySelected = false;

        }
        else{
            ucSpinnerSelected = true;
            categorySelected = true;
            ucSelected = true;
            prioritySelected = true;
        }
    }
    public void getCategory(){
            // An empty category string means no category was chosen.
            if(category.equals("")){
                categorySelected = false;
            }else{
                categorySelected = true;
            }
    }
    public String getUcSpinnerSelection(){
        String ucString = ucSpinner.getSelectedItem().toString();
        return ucString;
    }
    public String getPrioritySpinnerSelection(){
        String priorityString = prioritySpinner.getSelectedItem().toString();
        return priorityString;
    }
    /**
     * Returns whether an active, connected network exists; when none does, it also opens the retry
     * dialog.
     */
    public boolean checkInternet(){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean flag= false;
        if(!(networkInfo != null && networkInfo.isConnected())){
            flag = false;
            Dialog();
        }
        else {
            flag = true;

        }
        return flag;
    }

    /**
     * Reverse lookup in MainActivity's static map from id to name, returning the key whose value
     * matches the given name. The test is String.matches, so each stored value acts as a pattern
     * that must match the whole name. If several keys match, the last one in HashMap iteration
     * order wins; if none match, the previous catIdLoc is returned.
     */
    public String getCatId(String category_s){
        catId = MainActivity.catId;
        Set<String> set = catId.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            String value = catId.get(key);
            if (category_s.matches(value)){
                catIdLoc = key;
            }
        }
        Log.d("locationCat",catIdLoc);
        return catIdLoc;
    }
    /**
     * The same reverse lookup as getCatId, over MainActivity.ucId.
     */
    public String getUcId(String uc_s){
        ucId = MainActivity.ucId;
        Set<String> set = ucId.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            String value = ucId.get(key);
            if (uc_s.matches(value)){
                ucIdLoc = key;
            }
        }
        return ucIdLoc;
    }


    /**
     * The same reverse lookup as getCatId, over MainActivity.priorityId, giving the value sent as
     * tat.
     */
    public String getPriorityId(String priority_s){
        priorityId =MainActivity.priorityId;
        Set<String> set = priorityId.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            String value = priorityId.get(key);
            if (priority_s.matches(value)){
                priorityIdLoc = key;
            }
        }
        return priorityIdLoc;
    }



    //Display Dialog function
    public void Dialog(){
        // Retry calls SubmitButton again, which repeats every check including connectivity. Exit
        // finishes the activity, so context must be an Activity.
        LovelyStandardDialog dialog = new LovelyStandardDialog(context);
        dialog.setMessage("No internet Connection");
        dialog.setTopColorRes(R.color.dialogErrorTop);
        dialog.setButtonsColor(R.color.titleColor);
        dialog.setIcon(R.drawable.ic_report_problem_white_24dp);
        dialog.setCancelable(false);
        dialog.setPositiveButton("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitButton();
            }
        });
        dialog.setNegativeButton("Exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        dialog.show();
    }

    /**
     * Shown after a response of "1". OK opens CategorySelection and finishes the current activity.
     */
    public void SuccessDialog(String Msg){
        LovelyStandardDialog dialog = new LovelyStandardDialog(context);
        dialog.setMessage(Msg);
        dialog.setTopColorRes(R.color.dialogSuccess);
        dialog.setButtonsColor(R.color.titleColor);
        dialog.setIcon(R.drawable.ic_verified_user_white_24dp);
        dialog.setCancelable(false);
        dialog.setNegativeButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategorySelection.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        dialog.show();
    }
    /**
     * The same flow as SuccessDialog with error colours: OK always leaves the form for
     * CategorySelection rather than letting the user retry in place.
     */
    public void FailureDialog (String Msg){
        LovelyStandardDialog dialog = new LovelyStandardDialog(context);
        dialog.setMessage(Msg);
        dialog.setTopColorRes(R.color.dialogErrorTop);
        dialog.setButtonsColor(R.color.titleColor);
        dialog.setIcon(R.drawable.ic_report_problem_white_24dp);
        dialog.setCancelable(false);
        dialog.setNegativeButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategorySelection.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        dialog.show();
    }

}
