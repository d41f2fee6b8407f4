/*
 * Drives a complaint-entry form. On create it checks connectivity, fetches lookup data from a feed
 * endpoint, fills the union-council and priority spinners, and shows the form only after a
 * successful response. The image field is filled in one of two ways: from an in-app camera preview
 * dialog that writes the captured JPEG to external storage, or from a gallery pick resolved to a
 * file path through the media store. Widgets and lookup maps are held in static fields, and
 * CollectFormData is built last in onCreate, after init has bound those widgets. Failed feed
 * requests go back through the connectivity check up to three times before a Retry/Exit dialog is
 * shown.
 */
package com.zenrivel.wsscscomplaintsystem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenrivel.wsscscomplaintsystem.CameraSetup.ShowCamera;
import com.zenrivel.wsscscomplaintsystem.DataCollection.CollectFormData;
import com.zenrivel.wsscscomplaintsystem.Models.WsscsDataModel;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity{


    final public static int higher=1;
    final public static int lower=2;
    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying this code,
     * so the camera path never goes through it.
     */
    final public static int gal=3;

    //initialing of elements objects of views
    public static ArrayAdapter ucAdapter;
    public static ArrayAdapter zoneAdapter;
    public static ArrayAdapter priorityAdapter;
    /**
     * The three id maps stay null until the first successful feed response, and each later success
     * replaces them with the ones from that response's model.
     */
    public static HashMap<String,String> ucId;
    public static HashMap<String,String> zoneId;
    public static HashMap<String,String> priorityId;
    public static Button formSubmit;
    public static EditText formComplainerName;
    public static EditText formComplainerContact;
    public static EditText formComplainerDescription;
    public static EditText formLocation;
    public static ProgressBar progressBar;
    public static LinearLayout wholeApp;
    public static Spinner ucSpinner;
    public static Spinner prioritySpinner;
    public static FrameLayout cameraLayout;
    public static Button cancelCamera;
    public static Button captureCamera;
    /**
     * Overwritten in onCreate with the "selectedCategory" intent extra, which is null when the
     * launching intent did not supply it.
     */
    public static String category="";
    public static HashMap<String,String> catId;

    // initialing object of PackageManger Class
    public PackageManager pm;

    public static Button chooseImage;
    public static EditText imageUrl;

    //camera
    public Camera camera;

    private static final String IMAGE_DIRECTORY_NAME = "AppImages";
    public String CurrentPhotoPath = null;
    public File photoFile = null;
    /**
     * Set by OpenCameraApp and dismissed by the picture callback, so a dialog must be open before
     * a capture completes.
     */
    public AlertDialog CameraDialog=null;

    public Uri lowerUri;

    // FeedData requests tried again after a failure
    int retry=0;

    // Camera
    Camera.PictureCallback getCaptureImage = new Camera.PictureCallback() {
        // Receives the JPEG bytes from takePicture and writes them to the file from
        // createImageFile. The file's path goes into imageUrl before the bytes are written. When
        // external storage is not mounted, createImageFile returns null, nothing is written and
        // the dialog stays open. An IOException is only printed, which also leaves the dialog
        // open.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                File photoFile=createImageFile();
                if(photoFile!=null)
                {
                    imageUrl.setText(photoFile.getAbsolutePath());

                    FileOutputStream fs = new FileOutputStream(photoFile);
                    fs.write(data);
                    fs.close();
                    // The dialog closes only after the stream is closed, so the preview stays up
                    // until the image is on disk.
                    CameraDialog.dismiss();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Making Screen full Screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above and these flags come before setContentView; Android rejects
        // window feature requests made after content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Relaxes the main-thread policy so disk work on the UI thread, such as the JPEG write in
        // the picture callback, is not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        pm = getApplicationContext().getPackageManager();

        category=getIntent().getStringExtra("selectedCategory");
        Log.d("Category","I am mainActivity Category    "+category);
        // Initialing of widgets
        wholeApp = (LinearLayout) findViewById(R.id.wApp);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // check for internet connection
        CheckingInternetConnection();
        // The feed request is only started above; its handler runs later, after init has bound the
        // spinners that updateAdapters fills.
        init();
        getClicks();
        // Runs after getClicks, so its chooseImage listener replaces the keyboard-only one set
        // there; swapping the two calls would leave the button doing nothing but hiding the
        // keyboard.
        SelectImageButton();
        SelectImageEdit();
        new CollectFormData(this);
    }

    /**
     * Hides both the form and the progress bar first, so nothing is visible while the no-network
     * dialog is up. With an active, connected network it shows the progress bar and starts the
     * feed request; otherwise it shows the blocking dialog.
     */
    public void CheckingInternetConnection()
    {
        wholeApp.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo newNetworkInfo =connectivityManager.getActiveNetworkInfo();
        if(newNetworkInfo != null && newNetworkInfo.isConnected()){
            progressBar.setVisibility(View.VISIBLE);
            networkStatus();
        }
        else
        {
            SetupDialog();
        }
    }
    /**
     * Non-cancelable, so the user must choose. Retry reruns the whole connectivity check and Exit
     * finishes the activity. Each call builds and shows a new dialog.
     */
    public void SetupDialog()
    {
        final LovelyStandardDialog builder=new LovelyStandardDialog(this);

        builder.setMessage("No internet Connection");
        builder.setTopColorRes(R.color.dialogErrorTop);
        builder.setButtonsColor(R.color.titleColor);
        builder.setIcon(R.drawable.ic_report_problem_white_24dp);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckingInternetConnection();
            }
        });
        builder.setNegativeButton("Exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        builder.show();

    }
    public void networkStatus()
    {
        setUpRequest("http://complaints.example/complaint/Feed_api/FeedData");
    }


    /**
     * Must run before getClicks, SelectImageButton and SelectImageEdit, which attach listeners to
     * these fields.
     */
    public void init() {
        //creating objects of widgets and initializing
        ucSpinner = (Spinner) findViewById(R.id.AssignedUC);
        prioritySpinner = (Spinner) findViewById(R.id.ComplainerPriority);
        chooseImage = (Button) findViewById(R.id.chooseImage);
        formSubmit = (Button) findViewById(R.id.FormSubmit);
        imageUrl = (EditText) findViewById(R.id.imageUrl);
        formComplainerName = (EditText) findViewById(R.id.ComplainerName);
        formComplainerContact = (EditText) findViewById(R.id.ComplainerContact);
        formComplainerDescription = (EditText) findViewById(R.id.ComplainerDescription);
        formLocation = (EditText) findViewById(R.id.ComplainerLocation);

    }
    /**
     * Tapping the path field starts the same permission-then-options flow as the choose button.
     */
    public void SelectImageEdit()
    {
        imageUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard();
                permissions();
            }
        });
    }
    public void SelectImageButton()
    {
        // when the choose image button is clicked, check permissions and let the user pick an image
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard();
                permissions();
            }
        });
    }

    /**
     * If any of the three permissions is missing, all three are requested with request code 1 and
     * the options dialog is not shown on this tap.
     */
    public void permissions()
    {
        // string array declaration
        String permissions []={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};

        // if all permission are granted then go to next..otherwise request permission
        if(!GetPermissions(this,permissions))
        {
            ActivityCompat.requestPermissions(this,permissions,1);
        }
        else
        {
            SelectImageOptions();
        }
    }

    // check all permission status
    public boolean GetPermissions(Context context, String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permission != null) {
            for (String per : permission) {
                if (ActivityCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Options are matched by their text, so "Cancel" falls through both branches and only closes
     * the dialog. A gallery pick with no app able to handle it also does nothing.
     */
    public void SelectImageOptions()
    {
        final CharSequence items[]= new CharSequence[]{"Take Photo","Choose from Gallary","Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Choose Image");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("Take Photo")) {

                    if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                        OpenCameraApp();
                    } else {
                        Toast.makeText(getApplicationContext(),"Your Phone have no Camera",Toast.LENGTH_SHORT).show();
                    }
                } else if (items[which].equals("Choose from Gallary")) {
                    Intent galleyPictures=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // to check if there is any Gallery App or not
                    if(galleyPictures.resolveActivity(getPackageManager())!=null)
                    {
                        // request code gal identifies the gallery result in onActivityResult
                        startActivityForResult(galleyPictures,gal);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the default camera with Camera.open and shows its live preview through ShowCamera
     * inside a fullscreen dialog. Capture passes only a JPEG callback to takePicture, so
     * getCaptureImage receives the compressed image bytes.
     */
    public void OpenCameraApp()
    {
        CameraDialog = new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
        View v = getLayoutInflater().inflate(R.layout.camera_layout_image,null);
        CameraDialog.setView(v);

        cameraLayout=(FrameLayout)v.findViewById(R.id.CameraLayout);
        cancelCamera=(Button)v.findViewById(R.id.Cancel);
        captureCamera=(Button)v.findViewById(R.id.Capture);
        camera = Camera.open();

        ShowCamera showCamera=new ShowCamera(MainActivity.this,camera);
        cameraLayout.addView(showCamera);
        CameraDialog.show();

        captureCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.takePicture(null, null,getCaptureImage);
            }
        });
        cancelCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraDialog.dismiss();
            }
        });
    }

    public void setUpRequest(String url)
    {
        // Timeout in milliseconds: 20000 ms, so a connection that takes more than 20 s fails.
        int connectingTime=20000;
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(connectingTime);
        client.setMaxConnections(100);
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // If the new model's uc list is already non-empty, the uc, category and priority
                // lists are cleared before parsing. Apart from that clearing, both branches parse
                // and publish the same way.
                WsscsDataModel wsscsDataModel=new WsscsDataModel();
                if(wsscsDataModel.getUc().size()>0)
                {
                    wsscsDataModel.uc.clear();
                    wsscsDataModel.categories.clear();
                    wsscsDataModel.priorities.clear();
                    wsscsDataModel=wsscsDataModel.fromJson(response);
                    updateAdapters(wsscsDataModel);
                    ucId=wsscsDataModel.getUcId();
                    catId=wsscsDataModel.getCategoriesId();
                    Log.d("Category","I am Cat ID    "+catId);
                    priorityId=wsscsDataModel.getPriorityId();
                }
                else
                {
                    wsscsDataModel=wsscsDataModel.fromJson(response);
                    updateAdapters(wsscsDataModel);
                    ucId=wsscsDataModel.getUcId();
                    catId=wsscsDataModel.getCategoriesId();
                    Log.d("Category","I am Cat ID    "+catId);
                    priorityId=wsscsDataModel.getPriorityId();
                }
                // The form is revealed only after the adapters and the id maps are set from the
                // response.
                progressBar.setVisibility(View.GONE);
                wholeApp.setVisibility(View.VISIBLE);
                client.cancelAllRequests(true);

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                if (e.getCause() instanceof ConnectTimeoutException) {
                    SetupDialog();
                }
                else if(retry<3)
                {
                    retry++;
                    CheckingInternetConnection();
                }
                else
                {
                    SetupDialog();
                }
            }
        });

    }














    /**
     * Rebuilds both spinners from the parsed model; the category list is parsed but not bound to a
     * spinner here.
     */
    public void updateAdapters(WsscsDataModel wsscsDataModel)
    {
        ucSpinAdapter(wsscsDataModel);
        prioritySpinAdapter(wsscsDataModel);
    }

    /**
     * Inserts the prompt at index 0 unless it is already there, so repeated responses don't stack
     * prompts. An empty priority list stays empty and yields an empty spinner.
     */
    private void prioritySpinAdapter(WsscsDataModel wsscsDataModel) {
        if(!wsscsDataModel.getPriorities().isEmpty()) {
            if(!wsscsDataModel.getPriorities().get(0).equals("Please select Complaint Priority"))
                wsscsDataModel.getPriorities().add(0, "Please select Complaint Priority");
        }
        String priorityArray[]=new String[wsscsDataModel.getPriorities().size()];
        priorityArray=wsscsDataModel.getPriorities().toArray(priorityArray);
        priorityAdapter=SettingAdapterView(priorityAdapter,priorityArray);
        prioritySpinner.setAdapter(priorityAdapter);
    }

    /**
     * Same prompt handling as the priority list, but the prompt text comes from the spinUc string
     * resource.
     */
    private void ucSpinAdapter(WsscsDataModel wsscsDataModel) {
        if(!wsscsDataModel.getUc().get(0).equals(getString(R.string.spinUc)))
        {
            wsscsDataModel.getUc().add(0,getString(R.string.spinUc));
        }
        String ucArray[]=new String[wsscsDataModel.getUc().size()];
        ucArray=wsscsDataModel.getUc().toArray(ucArray);
        ucAdapter=SettingAdapterView(ucAdapter,ucArray);
        ucSpinner.setAdapter(ucAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // here handle the image picked from the gallery
        if(requestCode==gal && resultCode==Activity.RESULT_OK)
        {
            if(data!=null)
            {
                Uri URI=data.getData();
                String filePath=ImagePath(URI);
                imageUrl.setText(filePath);
            }
            else
            {
                Toast.makeText(this.getApplicationContext(),"Nothing selected",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reads the media store DATA column from the first row of the query on the URI. It returns
     * null when the resolver gives no cursor.
     */
    public String ImagePath(Uri uri)
    {
        String path=null;

        String [] projections={MediaStore.Images.Media.DATA};

        Cursor cursor=getContentResolver().query(uri,projections,null,null,null);
        if(cursor !=null)
        {
            cursor.moveToFirst();
            int columnIndex=cursor.getColumnIndex(projections[0]);
            path=cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }


    public void exit()
    {
        this.finish();
    }


    /**
     * The passed adapter is ignored and a new one is built each time. Position 0 holds the prompt,
     * so it is disabled and drawn gray in the dropdown while real entries are drawn black.
     */
    public ArrayAdapter SettingAdapterView(ArrayAdapter adapter, final String[] titleArray)
    {

        adapter=new ArrayAdapter <String>(this,R.layout.spinner_text_design,titleArray){
            @Override
            public boolean isEnabled(int position)
            {
                if(position==0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view=super.getDropDownView(position,convertView,parent);
                TextView textView =(TextView) view;
                if(position==0)
                {
                    textView.setTextColor(Color.GRAY);
                }
                else
                {
                    textView.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        return adapter;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




    /**
     * Builds a fixed GUI/temp.jpg under the external storage root, so each capture overwrites the
     * previous photo. It creates the folder when absent and returns null when storage is not
     * mounted.
     */
    private File createImageFile() throws IOException {
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File storageDir=null;
        File photoFile=null;
        if(isSDPresent) {
            storageDir=new File(Environment.getExternalStorageDirectory()+File.separator+"GUI");
            if(!storageDir.exists())
            {
                storageDir.mkdir();
            }
            photoFile = new File(storageDir, "temp" /* prefix */ + ".jpg" /* suffix */);
        }
        return photoFile;
    }

    // Hide the keyboard when the form's pickers are touched
    @SuppressLint("ClickableViewAccessibility")
    public void getClicks()
    {
        // Each touch listener returns false, so the view's own touch handling still runs and the
        // spinner dropdown or field click proceeds after the keyboard hides.
        ucSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyboard();
                return false;
            }
        });
        prioritySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyboard();
                return false;
            }
        });

        imageUrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyboard();
                return false;
            }
        });

        // Replaced by the listener that SelectImageButton attaches later in onCreate.
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard();
            }
        });

    }

    /**
     * The description field's token only identifies the activity window; the keyboard closes
     * whichever field in that window has focus.
     */
    public void HideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(formComplainerDescription.getWindowToken(), 0);
    }

}
