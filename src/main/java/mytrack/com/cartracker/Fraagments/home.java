/*
 * Shows the driver's position on a map and runs a trip: starting and ending it on the server,
 * taking and uploading a photo, fetching the trip's student list, and recording GPS points. Once
 * the map is ready, location updates from the GPS provider move the marker. While a trip runs,
 * those updates are also filtered by distance, turn and elapsed time, then stored in a local
 * database and uploaded. Server replies arrive in onSuccess or onFailure, chosen by a method
 * value, and they change the trip state kept in isstart and in the "isstart" and "tripid"
 * preferences. EventBus messages, received between onStart and onPause, set the online flag and
 * status icons, and that flag decides whether each new stored point triggers a batch upload.
 */
package mytrack.com.cartracker.Fraagments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mytrack.com.cartracker.Activities.SplashActivity;
import mytrack.com.cartracker.Controller.AppController;
import mytrack.com.cartracker.Database.DatabaseHandler;
import mytrack.com.cartracker.Database.PointObj;
import mytrack.com.cartracker.EventBus.MessengerBus;
import mytrack.com.cartracker.Helper.Consts;
import mytrack.com.cartracker.Helper.FileUtils;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Statics;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.dialogs.ConfirmationDialog;
import mytrack.com.cartracker.dialogs.InputOutputDialog;
import mytrack.com.cartracker.dialogs.MyListener;
import mytrack.com.cartracker.dialogs.MyListenerList;
import mytrack.com.cartracker.dialogs.errorDialog;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.EndTripReq;
import mytrack.com.cartracker.objects.PointReq;
import mytrack.com.cartracker.objects.StartTripReq;
import mytrack.com.cartracker.objects.Student;
import mytrack.com.cartracker.objects.StudentReq;
import mytrack.com.cartracker.objects.TripReq;
import mytrack.com.cartracker.objects.UploadReq;
import mytrack.com.cartracker.retrofit.Constants;
import mytrack.com.cartracker.retrofit.ServerListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class home extends Fragment implements LocationListener , OnMapReadyCallback  , ServerListener{
    /**
     * Root view inflated in onCreateView; defineView looks up every child widget in it.
     */
    View v;
    Context context;
    /**
     * Built in onMapReady and moved by onLocationChanged. Location updates are only requested
     * inside onMapReady, so it exists before the first reading arrives.
     */
    MarkerOptions marker;
    Marker mPositionMarker;
    int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Whether a trip is running. It is read from the "isstart" preference in onCreateView and
     * onResume, and saved in onPause and after start or end replies. It chooses the button label
     * and gates photos, the student list and point recording.
     */
    boolean isstart = false;
    /**
     * Last accepted position. The start button treats lat and lon both 0 as "no position yet";
     * onMapReady seeds both with the last known or default coordinates.
     */
    double lastlang = 0.0;
    double lastlat = 0.0;
    /**
     * Speed in km/h, converted from the m/s that Location reports: 10 m/s becomes 36.0.
     */
    double lastspeed = 0.0;

    SpinKitView spinkit;
    LinearLayout lyStart, btn_pic, btn_pres;
    TextView txtstart , txtName;
    ImageView imggps, imgweb;
    /**
     * Filled from the Student reply and handed to InputOutputDialog.
     */
    ArrayList<Student> mystudents = new ArrayList<>();

    /**
     * Set only by UpdateUI from bus events; when true, each newly stored point triggers
     * sendMessages.
     */
    boolean isOnline = false;

    /**
     * The fragment itself as ServerListener, so the anonymous click and dialog listeners, where
     * this means the inner object, can hand it to callerService.
     */
    ServerListener sl;

    GoogleMap googleMap;
    MapView mapView;

    /**
     * Row id returned by InsertPoint for the newest stored point.
     */
    long lastInsertedId = 0;
    /**
     * Bearing of the reading last stored as a point, since the stored row keeps none.
     */
    float lastBearing = 0;
    /**
     * Row id of the newest point sent; a success reply marks only points up to it as uploaded.
     */
    long sentId = 0;

    /**
     * Default bus; registration is tied to onStart and onPause, so onEvent only fires while the
     * fragment is visible.
     */
    public EventBus bus = EventBus.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Trip state is read before defineView runs, since defineView picks the button label from
        // it.
        v = inflater.inflate(R.layout.home, container, false);
        context = getContext();
        isstart = PreferencesData.getBoolean(getContext(), "isstart", false);
        PreferencesData.saveBoolean(getContext() , "inHome" , true);
        String userid = PreferencesData.getString(context, "userid");

        mapView = (MapView) v.findViewById(R.id.mapview);
        // MapView needs the host lifecycle forwarded by hand: onCreate with the saved state, then
        // onResume so it starts drawing.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        sl = this;

        // A failure here is only logged; getMapAsync is still called.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onMapReady receives the map asynchronously; it stores googleMap, builds the marker and
        // starts location updates.
        mapView.getMapAsync(this);

        defineView();
        Consts.hideKeyboard();
        return v;
    }

    //شرع سفر و توقف
    private void defineView() {
        // Also called again from every onResume, so the widgets are looked up again, the label is
        // refreshed from isstart and all listeners are reattached.
        spinkit = v.findViewById(R.id.spin_kit);
        lyStart = (LinearLayout) v.findViewById(R.id.btnStart);
        btn_pic = (LinearLayout) v.findViewById(R.id.btn_pic);
        txtstart = (TextView) v.findViewById(R.id.txtstart);
        imggps = (ImageView) v.findViewById(R.id.img_gps);
        imgweb = (ImageView) v.findViewById(R.id.img_connection);
        imgProfile = (ShapedImageView) v.findViewById(R.id.mypic);
        txtName = (TextView) v.findViewById(R.id.txtName);


        // One label while a trip runs and another otherwise; the TripStart and TripENd replies set
        // the same two texts.
        if (isstart)
            txtstart.setText("پایان سفر");
        else
            txtstart.setText("شروع سفر");

        // The photo button works only during a trip. It creates the fixed temp file, wraps it in a
        // FileProvider Uri whose authority is the package name plus ".provider", and starts the
        // camera with CAMERA_REQUEST. onActivityResult picks up the result.
        btn_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isstart) {

                    File folder1 = new File(Environment.getExternalStorageDirectory(), "Track_driver");
                    folder1.mkdirs();
                    Uri photoURI = null;
                    try {
                        // If createImageFile throws, a snackbar is shown and the camera is not
                        // started.
                        photoURI = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", createImageFile());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utility.makeSnakbar("لطفا مجددا اقدام نمایید.");
                        return;
                    }
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Each activity that can handle the capture intent is granted read and write
                    // access to the Uri, so whichever camera app the user picks can write the
                    // photo file.
                    List<ResolveInfo> resolvedIntentActivities = getContext().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                        String packageName = resolvedIntentInfo.activityInfo.packageName;

                        getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else {
                    errorDialog dialog = new errorDialog(getContext(), "عدم وجود سفر", "لطفا پیش از اقدام به گرفتن عکس سفر را آغاز فرمایید.", "تصحیح ", "");
                    dialog.setListener(new MyListener() {
                        @Override
                        public void accepted() {
                            dialog.dismiss();
                        }

                        @Override
                        public void rejected() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // The student-list button needs a running trip, GPS on and a known position. If lat and
        // lon are both still 0, a click does nothing and no dialog is shown.
        btn_pres = v.findViewById(R.id.btn_pres);
        btn_pres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isstart) {
                    errorDialog dialog = new errorDialog(getContext(), "عدم وجود سفر", "لطفا پیش از اقدام به حضور و غیاب سفر را آغاز فرمایید.", "تصحیح ", "");
                    dialog.setListener(new MyListener() {
                        @Override
                        public void accepted() {

                            dialog.dismiss();
                        }

                        @Override
                        public void rejected() {

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (!isGPSEnabled(getContext())) {
                        errorDialog dialog = new errorDialog(getContext(), "خاموش بودن جی پی اس", "لطفا جی پی اس موبایل خود را روشن کرده و مجددا تلاش فرمایید. .", "روشن کردن جی پی اس ", "لغو");
                        dialog.setListener(new MyListener() {
                            @Override
                            public void accepted() {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                dialog.dismiss();
                            }

                            @Override
                            public void rejected() {

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (lastlat != 0 || lastlang != 0) {
                        // The request carries userid and tripid. Buttons stay disabled and the
                        // spinner visible until onSuccess (Student branch) or onFailure re-enables
                        // them.
                        mystudents.clear();
                        StudentReq reqSt = new StudentReq(PreferencesData.getString(getContext(), "userid"));
                        reqSt.setTripid(PreferencesData.getString(getContext(), "tripid"));
                        spinkit.setVisibility(View.VISIBLE);
                        disableButtons();
                        callerService.sendStudent(sl, reqSt);
                    }
                }
            }
        });
        // The start/stop button checks GPS, then a known position, then asks for confirmation.
        // Only accepted() sends a request.
        lyStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGPSEnabled(getContext())) {
                    errorDialog dialog = new errorDialog(getContext(), "خاموش بودن جی پی اس", "لطفا جی پی اس موبایل خود را روشن کرده و مجددا تلاش فرمایید. .", "روشن کردن جی پی اس ", "لغو");
                    dialog.setListener(new MyListener() {
                        @Override
                        public void accepted() {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            dialog.dismiss();
                        }

                        @Override
                        public void rejected() {

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (lastlat == 0 && lastlang == 0) {
                    // Accepting this dialog also opens the location settings screen.
                    errorDialog dialog = new errorDialog(getContext(), "مشخص نبودن مکان", "هنوز مکانی دریافت نشده است.", "باشه ", "");
                    dialog.setListener(new MyListener() {
                        @Override
                        public void accepted() {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            dialog.dismiss();
                        }

                        @Override
                        public void rejected() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    String title;
                    if (isstart) {
                        title = "آیا از پایان سفر مطمئن هستید ؟";
                    } else
                        title = "آیا از شروع سفر مطمئن هستید ؟";
                    ConfirmationDialog dialog = new ConfirmationDialog(getContext(), title);
                    dialog.setListener(new MyListener() {
                        @Override
                        public void accepted() {

                            disableButtons();
                            spinkit.setVisibility(View.VISIBLE);
                            if (isstart) {
                                // Ending needs the stored tripid; starting sends only userid.
                                // Coordinates and speed go as strings by concatenation, so 35.7
                                // becomes "35.7".
                                callerService.EndTrip(sl , new EndTripReq(PreferencesData.getString(getContext(), "userid"), PreferencesData.getString(getContext(), "tripid"), "" + lastlat, "" + lastlang, "" + lastspeed));
                            } else
                                callerService.StartTrip(sl, new StartTripReq(PreferencesData.getString(getContext(), "userid"), "" + lastlat, "" + lastlang, "" + lastspeed));
                        }

                        @Override
                        public void rejected() {
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Turns off all three buttons while a request is pending so a second one cannot be sent.
     * enableButtons is called by the TripENd, TripStart and Student reply branches and by
     * onFailure.
     */
    private void disableButtons() {
        btn_pres.setClickable(false);
        btn_pres.setEnabled(false);
        lyStart.setClickable(false);
        lyStart.setEnabled(false);
        btn_pic.setClickable(false);
        btn_pic.setEnabled(false);
    }

    private void enableButtons() {
        btn_pres.setClickable(true);
        btn_pres.setEnabled(true);
        lyStart.setClickable(true);
        lyStart.setEnabled(true);
        btn_pic.setClickable(true);
        btn_pic.setEnabled(true);
    }

    //Life cycle
    @Override
    public void onResume() {
        // Reloads the trip state saved in onPause. defineView then refreshes the label and
        // listeners to match it.
        isstart = PreferencesData.getBoolean(context , "isstart" , false);
        mapView.onResume();
        defineView();
        super.onResume();
    }
    @Override
    public void onStart() {
        // The isRegistered check keeps register from being called a second time for the same
        // subscriber.
        if (!bus.isRegistered(this))
            bus.register(this);
        super.onStart();
    }
    @Override
    public void onPause() {
        // Unregistering stops UpdateUI events while paused. The trip state is saved so onResume or
        // a new onCreateView can read it back.
        if (bus.isRegistered(this))
            bus.unregister(this);
        PreferencesData.saveBoolean(context, "isstart", isstart);
        super.onPause();
        mapView.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // onMapReady asks for the updates again when the fragment comes back.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
    //end

    @Override
    public void onLocationChanged(Location location) {

        // Defaults, in metres and degrees: store a point after 100 m, or after a turn of 22° once
        // at least 5 m has been covered; reject readings whose accuracy radius exceeds 50 m.
        int distance = 100;
        int angle =22;
        int angleDistance = 5;
        int accuracy = 50;
        // Once SplashActivity.pointConditionChange is set, the stored thresholds replace the
        // defaults for every reading.
        if (SplashActivity.pointConditionChange) {
            distance = PreferencesData.getInt(context, "distance", 100);
            angle = PreferencesData.getInt(context, "angle", 22);
            angleDistance = PreferencesData.getInt(context, "angleDistance", 5);
            accuracy = PreferencesData.getInt(context, "accuracy", 50);
        }

        boolean access = true;
        // مکان هایی که دقت کمتر از عدد کانفیوگ(accuracy)  دارند برگردانده میشوند.
        if (location.getAccuracy() > accuracy)
            access = false;
        // An accepted reading is saved to preferences as strings under "lastlat" and "lastlan",
        // updates the fields and redraws the marker, whether or not a trip is running.
        if (access) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            if (getContext() != null) {
                PreferencesData.saveString(getContext(), "lastlat", location.getLatitude() + "");
                PreferencesData.saveString(getContext(), "lastlan", location.getLongitude() + "");
            }
            lastlat = latlng.latitude;
            lastlang = latlng.longitude;
            lastspeed = location.getSpeed() * 3.6;

            marker.position(latlng);

            // Clearing the map first leaves only the current marker drawn.
            googleMap.clear();

            googleMap.addMarker(marker);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(17.0f)
                    .build()));
            // Points are stored only during a trip.
            if (isstart) {
                DatabaseHandler db = null;
                if (getContext() != null)
                    db = new DatabaseHandler(getContext());

                if (db != null) {
                    // The newest stored row is rebuilt as a Location so distance and time can be
                    // measured from it. Its bearing comes from the lastBearing field.
                    PointObj lastPoint = db.lastPoint();
                    if (lastPoint != null) {
                        Location location1 = new Location("gps");
                        location1.setLatitude(Double.parseDouble(lastPoint.getLat()));
                        location1.setLongitude(Double.parseDouble(lastPoint.getLang()));
                        location1.setTime(Long.parseLong(lastPoint.getTime()));
                        location1.setBearing(lastBearing);

                        // Minutes are truncated: 299 999 ms gives 4, 300 000 ms gives 5.
                        long mills = location.getTime() - location1.getTime();
                        int duration = (int) TimeUnit.MILLISECONDS.toMinutes(mills);
                        double dist = distancecalculate(location1, location);


                        // Store when dist ≥ distance, or when the bearing changed by ≥ angle and
                        // dist ≥ angleDistance, or when 5 or more minutes have passed. With
                        // defaults, 30 m with a bearing change from 90 to 0 is stored, while 30 m
                        // with a 10° change is not. The raw difference is used, so bearings 350
                        // and 10 differ by 340.
                        if ((dist >= distance || (Math.abs(location.getBearing() - location1.getBearing()) >= angle && dist >= angleDistance)) || duration >= 5) {
                            // Speed is stored as a km/h string and time as an epoch-millisecond
                            // string.
                            PointObj p = new PointObj(location.getLatitude() + "", location.getLongitude() + "", (location.getSpeed()*3.6) + "", location.getTime() + "");
                            if (getContext() != null) {
                                DatabaseHandler db1 = new DatabaseHandler(getContext());
                                lastInsertedId = db1.InsertPoint(p);
                                lastBearing = location.getBearing();
                                // Offline, the point only goes into the database; the next
                                // sendMessages call while online sends whatever AllPoints returns
                                // at that time.
                                if (isOnline) {
                                    sendMessages();
                                }
                            }
                        }
                    } else {
                        // With no stored point yet, the reading is stored at once and sent alone,
                        // whatever isOnline is. sentId is set to its row id so a success reply
                        // marks it.
                        PointObj p = new PointObj(location.getLatitude() + "", location.getLongitude() + "", (location.getSpeed() * 3.6) + "", location.getTime() + "");
                        if (getContext() != null) {
                            DatabaseHandler db1 = new DatabaseHandler(getContext());
                            if (db1 != null) {
                                lastInsertedId = db1.InsertPoint(p);
                                lastBearing = location.getBearing();
                                sentId = lastInsertedId;
                                JSONObject pio = new JSONObject();
                                JSONArray arr = new JSONArray();
                                try {
                                    pio.put("lat", location.getLatitude());
                                    pio.put("lon", location.getLongitude());
                                    pio.put("speed", location.getSpeed());
                                    pio.put("time", location.getTime());
                                    arr.put(pio);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callerService.sendPoint(sl, new PointReq(PreferencesData.getString(context, "userid"), arr, PreferencesData.getString(context, "tripid")));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends every row AllPoints returns, in its order, as one JSON array of lat, lon, speed and
     * time. It leaves sentId at the id of the last row so the SavePoi reply marks rows up to it.
     * With no rows, sentId stays as it was and an empty array is still sent.
     */
    private void sendMessages() {
        DatabaseHandler db = new DatabaseHandler(context);
        ArrayList<PointObj> arraypoints = db.AllPoints();
        JSONArray arr = new JSONArray();
        for (int i = 0; i < arraypoints.size(); i++) {
            // The Location only converts the stored strings back to numbers for the JSON fields.
            Location location2 = new Location("gps");
            PointObj obj = arraypoints.get(i);
            sentId = obj.getId();
            location2.setLatitude(Double.parseDouble(obj.getLat()));
            location2.setLongitude(Double.parseDouble(obj.getLang()));
            location2.setSpeed(Float.parseFloat(obj.getSpeed()));
            location2.setTime(Long.parseLong(obj.getTime()));
            try {
                JSONObject pio = new JSONObject();
                pio.put("lat", location2.getLatitude());
                pio.put("lon", location2.getLongitude());
                pio.put("speed", location2.getSpeed());
                pio.put("time", location2.getTime());
                arr.put(pio);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callerService.sendPoint(sl, new PointReq(PreferencesData.getString(context, "userid"), arr, PreferencesData.getString(context, "tripid")));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once the map is ready; everything that needs googleMap or marker starts here.
        this.googleMap = googleMap;

        LocationManager mLocationManager = (LocationManager) AppController.getCurrentContext().getSystemService(Context.LOCATION_SERVICE);
        // If neither fine nor coarse location is granted, the permission is requested with code
        // 218. In that case this call starts no updates and draws no marker.
        if (ActivityCompat.checkSelfPermission(AppController.getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AppController.getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(AppController.getCurrentActivity(), new String[]{Statics.mPermission[2]}, 218);
        } else {
            Location mLocation = null;

            // The GPS last fix is preferred when the device has GPS hardware; otherwise, or if it
            // has none, the network provider's is used.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (mLocation == null) {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // default position when no last known location exists
            double lat = 35.6819896;
            double lang = 51.2910746;
            if (mLocation != null) {
                lat = mLocation.getLatitude();
                lang = mLocation.getLongitude();
            }

            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Zero minimum time and distance deliver every GPS fix; filtering happens in
            // onLocationChanged. The same listener is removed in onDestroy.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0L,
                    0.0f,
                    this);
            // Seeding these lets the start button pass its position check before the first fix,
            // even with the default coordinates.
            lastlat = lat;
            lastlang = lang;

            // Marker title is fname and lname joined by two spaces, each defaulting to "".
            marker = new MarkerOptions().position(new LatLng(lat, lang)).title(PreferencesData.getString(context, "fname", "") + "  " + PreferencesData.getString(context, "lname", ""));
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_car_icon);

            marker.icon(icon);
            googleMap.addMarker(marker);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(lat, lang)).zoom(17.0f).build();
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));


        }


    }

    /**
     * Dispatches on the method value of the request that produced the reply.
     */
    @Override
    public void onSuccess(int methodName, JsonObject data) {
        //ثبت موقعیت
        if (methodName == myMethods.SavePoi.getMethodValue()) {
            // Every reply handled here must carry an "error" field, and "0" means success. On a
            // successful point upload, each point AllPoints returns up to sentId is passed to
            // UpdatePoint; points stored after that send wait for the next one.
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                DatabaseHandler db = new DatabaseHandler(context);
                ArrayList<PointObj> allpoint = db.AllPoints();
                for (int i=0;i<allpoint.size();i++){
                    if (allpoint.get(i).getId() <= sentId)
                        db.UpdatePoint(allpoint.get(i).getId() + "");
                }
            }
            //توقف سفر
        } else if (methodName == myMethods.TripENd.getMethodValue()) {
            // On success the stored tripid becomes "", so it no longer refers to the ended trip.
            // As with a start, the spinner is hidden and the buttons come back either way.
            String error = data.get("error").getAsString();
            spinkit.setVisibility(View.GONE);
            enableButtons();
            if (error.equals("0")) {
                isstart = false;
                PreferencesData.saveBoolean(context, "isstart", isstart);
                txtstart.setText("شروع سفر");
                String result = data.get("result").getAsString();
                PreferencesData.saveString(context, "tripid", "");
                spinkit.setVisibility(View.GONE);
            } else
                Utility.makeSnakbar(error);
            //شروع سفر
        } else if (methodName == myMethods.TripStart.getMethodValue()) {
            String error = data.get("error").getAsString();
            spinkit.setVisibility(View.GONE);
            enableButtons();
            // The trip id from "result" is stored. Point uploads, the student request, photo
            // upload and trip end all read it back from preferences.
            if (error.equals("0")) {
                isstart = true;
                PreferencesData.saveBoolean(context, "isstart", isstart);
                txtstart.setText("پایان سفر");
                PreferencesData.saveString(context, "tripid", data.get("result").getAsString());
            } else
                Utility.makeSnakbar(error);
            //درخواست دانش آموزان
        } else if (methodName == myMethods.Student.getMethodValue()) {
            // Fresh list for this reply. "result" is parsed only when it is a JSON array, and each
            // element must carry id, title, image, status_in and status_out.
            mystudents = new ArrayList<>();
            String error = data.get("error").getAsString();
            spinkit.setVisibility(View.GONE);
            enableButtons();
            if (error.equals("0")) {
                JsonElement element = data.get("result");
                if (element.isJsonArray()) {
                    JsonArray array = data.getAsJsonArray("result");
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject object = array.get(i).getAsJsonObject();
                        mystudents.add(new Student(object.get("id").getAsInt(), object.get("title").getAsString(), object.get("image").getAsString(), object.get("status_in").getAsString(), object.get("status_out").getAsString()));
                    }
                }
                // An empty list, including a non-array result, shows a snackbar instead of the
                // dialog.
                if (mystudents.size() > 0) {
                    InputOutputDialog dialog = new InputOutputDialog(context , mystudents);
                    dialog.setListener(new MyListenerList() {
                        @Override
                        public void accepted(Map<String, TripReq> tripReqs) {
                            // Each entry the dialog returns is sent as its own request. Each reply
                            // comes back through the Trip branch, which shows one snackbar per
                            // entry.
                            for (String key : tripReqs.keySet()) {
                                TripReq t = tripReqs.get(key);
                                callerService.sendInp(sl, t);
                            }
                        }

                        @Override
                        public void accepted(ArrayList<TripReq> tripReqs) {

                        }

                        @Override
                        public void rejected() {

                        }
                    });
                    dialog.show();
                } else
                    Utility.makeSnakbar("دانش آموزی ثبت نشده است.");

            } else
                Utility.makeSnakbar(error);
            //ثبت تردد
        } else if (methodName == myMethods.Trip.getMethodValue()) {
            // Only a snackbar: these requests did not disable the buttons or show the spinner.
            String error = data.get("error").getAsString();
            if (error.equals("0"))
                Utility.makeSnakbar("ورود و خروج با موفقیت ثبت شد.");
            else
                Utility.makeSnakbar(error);
            //بارگذاری عکس
        } else if (methodName == myMethods.Upload.getMethodValue()) {
            String error = data.get("error").getAsString();
            if (error.equals("0"))
                Utility.makeSnakbar("تصویر با موفقیت ارسال شد.");
            else
                Utility.makeSnakbar(error);
        }
    }

    @Override
    public void onFailure(int methodName, String errorStr) {
        // Handles every method alike, including background point uploads. After a failed upload no
        // UpdatePoint call is made, so those rows are not marked.
        spinkit.setVisibility(View.GONE);
        enableButtons();
        Utility.makeSnakbar(errorStr);
    }


    /**
     * Copies both fixes and returns distanceTo in metres. Both coordinate pairs are logged at
     * error level on every call.
     */
    private double distancecalculate(Location l1, Location l2) {
        Log.e("latlang", l1.getLatitude() + "---" + l1.getLongitude());
        Log.e("latlang", l2.getLatitude() + "---" + l2.getLongitude());
        Location locationA = new Location("point A");
        locationA.set(l1);

        Location locationB = new Location("point B");
        locationB.set(l2);

        return locationA.distanceTo(locationB);
    }

    /**
     * Runs one ping to Constants.pingHost() and blocks the calling thread until it exits. Returns
     * true only for exit code 0; any exception gives false.
     */
    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 1 " + Constants.pingHost());
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Checks only the GPS provider, so network-only location counts as off.
     */
    public boolean isGPSEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    //camera....................
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Profile image view looked up in defineView.
     */
    ShapedImageView imgProfile;
    String mCurrentPhotoPath;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo always lives at Track_driver/QR_tempimg.JPG under external storage.
        // compressFile rewrites it in place and returns null on any error, which shows the retry
        // snackbar. Compression runs before the request code and result are checked.
        File directoryFile = new File(Environment.getExternalStorageDirectory().toString() + "/Track_driver");
        directoryFile.mkdirs();
        File Imagefile = null;
        if (directoryFile != null && context != null)
            Imagefile = compressFile(new File(directoryFile, "QR_tempimg.JPG"), context);

        if (Imagefile != null) {


            File myfile = compressFile(new File(directoryFile, "QR_tempimg.JPG"), context);

            // Content Uri for the compressed file, used by UploadImage to resolve the file and its
            // MIME type.
            Uri tempUri = FileUtils.getImageContentUri(context, myfile);
            // Only a completed camera capture is uploaded.
            if (requestCode == CAMERA_REQUEST && (resultCode == Activity.RESULT_OK)) {

                UploadImage(tempUri, sl);
            }
        } else {
            Utility.makeSnakbar("لطفا مجددا اقدام نمایید.");

        }
    }


    /**
     * Sends the file as the multipart part "uploaded_file", under its own file name, with userid
     * and tripid. The reply arrives in the Upload branch of onSuccess.
     */
    public void UploadImage(Uri tempUri, ServerListener serverl) {


        File selectedFile = FileUtils.getFile(context, tempUri);
        // create RequestBody instance from file
        // The MIME type comes from the content resolver for the content Uri.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(context.getContentResolver().getType(tempUri)), selectedFile);
        MultipartBody.Part image = MultipartBody.Part.createFormData("uploaded_file", selectedFile.getName(), requestFile);
        callerService.UploadFile(serverl , new UploadReq(PreferencesData.getString(context, "userid") , PreferencesData.getString(context, "tripid")) , image);
    }

    /**
     * Decodes Track_driver/QR_tempimg.JPG in full as ARGB_8888 and scales it so its longer side is
     * 600 px. It then writes the result as JPEG, quality 100, over the given file. Any exception
     * returns null, and the caller treats that as failure.
     */
    public static File compressFile(File file, Context context) {
        try {
            FileInputStream fis = new FileInputStream(file);

//          Initial decoding to retrieve the bounds:
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = true;
            o2.inSampleSize = 2;
            BitmapFactory.decodeStream(fis, null, o2);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;


            File myDir1 = new File(Environment.getExternalStorageDirectory().toString() + "/Track_driver");
            myDir1.mkdirs();
            Bitmap bitmap = BitmapFactory.decodeFile(myDir1 + "/QR_tempimg.JPG", options);

            fis.close();

            Bitmap scaledBitmap = resizeBitmap(bitmap, 600);

            FileOutputStream out = new FileOutputStream(file);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            return null;
        }
        return file;
    }

    /**
     * Always the same path, so each photo replaces the previous one. createNewFile leaves an
     * existing file in place and returns false without error.
     */
    private File createImageFile() throws IOException {
        File directoryFile = new File(Environment.getExternalStorageDirectory().toString() + "/Track_driver");
        directoryFile.mkdirs();
        File image = new File(directoryFile + "/QR_tempimg.JPG");
        image.createNewFile();

        if (image != null) {
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        }

        return image;
    }

    /**
     * Scales so the longer side equals dimension and keeps the aspect ratio. For 4000×3000 the
     * ratio is 1.333, giving 600×450; for 3000×4000 it is 0.75, giving 450×600. Smaller images are
     * enlarged, so 300×200 becomes 600×400. A dimension of 0 or less returns the bitmap unchanged.
     */
    public static Bitmap resizeBitmap(Bitmap selectedBitmap, int dimension) {
        if (dimension > 0) {
            float ratioBitmap = (float) selectedBitmap.getWidth() / (float) selectedBitmap.getHeight();
            int finalWidth = dimension;
            int finalHeight = dimension;
            if (ratioBitmap < 1)
                finalWidth = (int) ((float) dimension * ratioBitmap);
            else
                finalHeight = (int) ((float) dimension / ratioBitmap);

            selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, finalWidth, finalHeight, true);
        }
        return selectedBitmap;
    }


    //Event bus
    public void onEvent(MessengerBus event) {
        // Only "update" messages count, and their mission id is used as the status code. The work
        // is posted to the UI thread because UpdateUI changes views and the event may arrive on
        // another thread.
        if (event.getMessage().equals("update")) {
            getActivity().runOnUiThread(new UpdateUI(event.getMissionId()));
        }
    }

    /**
     * Maps a status code to the online flag and the two status icons.
     */
    class UpdateUI implements Runnable {

        int statusCode = 0;

        public UpdateUI(int statusCode) {
            this.statusCode = statusCode;
        }

        @Override
        public void run() {

            // Code 11: online, connection icon and map_gps_top_icon. Code 10: online, connection
            // icon and map_icon_gps. Code 2: offline, netdisable and map_gps_top_icon. Any other
            // code: offline, netdisable and map_icon_gps.
            if (statusCode == 11) {
                isOnline = true;
                imgweb.setImageResource(R.drawable.map_connection_icon);
                imggps.setImageResource(R.drawable.map_gps_top_icon);
            } else if (statusCode == 10) {
                isOnline = true;
                imgweb.setImageResource(R.drawable.map_connection_icon);
                imggps.setImageResource(R.drawable.map_icon_gps);
            } else if (statusCode == 2) {
                isOnline = false;
                imgweb.setImageResource(R.drawable.netdisable);
                imggps.setImageResource(R.drawable.map_gps_top_icon);
            } else {
                isOnline = false;
                imggps.setImageResource(R.drawable.map_icon_gps);
                imgweb.setImageResource(R.drawable.netdisable);
            }
        }
    }
}
