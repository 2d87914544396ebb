/*
 * Hosts the signed-in screen: a toolbar, a navigation drawer opened from the end edge, and one
 * content area into which seven fragments are swapped by drawer selection. On create it asks the
 * server for the driver's details using the "userid" preference saved at login, and it fills the
 * drawer header from the reply. Each onStart launches checkerService with a ResultReceiver that
 * reposts every result code on EventBus as an "update" MessengerBus event. Each drawer selection
 * stops that service and rewrites the "inHome" flag. Back presses first close the drawer, then
 * return to home, and only then exit on a second press within two seconds.
 */
package mytrack.com.cartracker.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import mytrack.com.cartracker.Controller.AppController;
import mytrack.com.cartracker.Controller.GetNotification;
import mytrack.com.cartracker.EventBus.MessengerBus;
import mytrack.com.cartracker.Fraagments.About;
import mytrack.com.cartracker.Fraagments.ChangePassFr;
import mytrack.com.cartracker.Fraagments.MessagesF;
import mytrack.com.cartracker.Fraagments.NewsF;
import mytrack.com.cartracker.Fraagments.OrderStudents;
import mytrack.com.cartracker.Fraagments.SendMessageFr;
import mytrack.com.cartracker.Fraagments.home;
import mytrack.com.cartracker.Helper.Consts;
import mytrack.com.cartracker.Helper.PreferencesData;
import mytrack.com.cartracker.Helper.Utility;
import mytrack.com.cartracker.Helper.callerService;
import mytrack.com.cartracker.R;
import mytrack.com.cartracker.dialogs.CustomProgressDialog;
import mytrack.com.cartracker.enums.myMethods;
import mytrack.com.cartracker.objects.DriverInfoReq;
import mytrack.com.cartracker.retrofit.ServerListener;
import mytrack.com.cartracker.services.checkerService;

/**
 * GetNotification lets notification handling switch this screen to the third drawer item through
 * onNotificationRecived.
 */
public class MainActivity extends AppCompatActivity implements ServerListener, View.OnClickListener, GetNotification {
    public static int mToolbarHeight = 0;
    public static ImageButton menuActionBar = null;
    Context context;
    CustomProgressDialog dialog;
    DrawerLayout drawerLayout;
    RelativeLayout drawerPane;
    boolean flagkeyon;
    public FragmentManager fragmentManager;
    int fragmentPosition;
    ShapedImageView img;
    ShapedImageView imgProfile;
    ListView lvNav;
    CoordinatorLayout mainContent;
    ImageView menu_imgbtn;
    ImageView more_imgbtn;
    ShapedImageView mypic;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    NavigationView navDrawer;
    MyResultReceiver resultReceiver;
    LinearLayout root;
    ServerListener sl;
    Snackbar snackbar;
    Snackbar snakbar;
    TextView title_tv;
    Toolbar toolBar;
    TextView txt_name;
    ActionBarDrawerToggle actionBarDrawerToggle;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Armed by the first back press on the home page and cleared again 2000 ms later; the activity
     * exits only while it is true.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Order matters: selectDrawerItem and onBackPressed pick fragments by index, 0 home, 1
     * OrderStudents, 2 MessagesF, 3 SendMessageFr, 4 NewsF, 5 ChangePassFr, 6 About. Each fragment
     * instance is created once and reused on every selection.
     */
    ArrayList<Fragment> listFragments = new ArrayList<>();

    @Override
    protected void onPause() {
        Log.i("state", "onPause");
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppController.setActivityContext(this, this, this);
        this.context = this;
        Consts.hideKeyboard();
        // Views must be found before setupDrawer and setupDrawerContent run, because both use
        // toolBar, drawerLayout, navDrawer and title_tv.
        MakePage();
        setupDrawer();
        setupDrawerContent(this.navDrawer);
        this.sl = this;
        // Reads the id that LoginActivity stored; after logout it is the empty string. The reply
        // lands in onSuccess under the Driver method.
        callerService.DriverReq(this.sl, new DriverInfoReq(PreferencesData.getString(this.context, "userid")));
        Bundle extras = getIntent().getExtras();
        // Any extras at all open the messages page; their contents are not read.
        if (extras != null) {
            // OpenAFragment does its work in onPreExecute, which runs on the main thread before
            // the empty background step.
            new OpenAFragment().execute();
        }
    }

    /**
     * Forwards each result code from checkerService to EventBus subscribers as an "update"
     * MessengerBus event.
     */
    class MyResultReceiver extends ResultReceiver {
        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The receiver is built with a null handler in onStart, so this is not guaranteed to
            // run on the main thread.
            EventBus.getDefault().post(new MessengerBus("update", resultCode));
        }
    }

    @Override
    protected void onStart() {
        // A fresh receiver is made on each onStart; startService on a service that is already
        // running delivers another start command that carries this new receiver.
        this.resultReceiver = new MyResultReceiver(null);
        Intent intent = new Intent(this.context, checkerService.class);
        intent.putExtra("receiver", this.resultReceiver);
        startService(intent);
        super.onStart();
    }

    private void setOnClick() {
        this.menu_imgbtn.setOnClickListener(this);
        this.more_imgbtn.setOnClickListener(this);
    }

    public void MakePage() {
        this.imgProfile = (ShapedImageView) findViewById(R.id.mypic);
        this.toolBar = (Toolbar) findViewById(R.id.toolBar);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        this.navDrawer = (NavigationView) findViewById(R.id.navDrawer);
        this.menu_imgbtn = (ImageView) findViewById(R.id.menu_imgbtn);
        this.more_imgbtn = (ImageView) findViewById(R.id.more_imgbtn);
        this.title_tv = (TextView) findViewById(R.id.title_tv);
        View header = this.navDrawer.getHeaderView(0);
        // txtName and mypic live in the drawer header, so they are looked up there; imgProfile
        // above uses the same mypic id but searches the activity layout.
        this.txt_name = (TextView) header.findViewById(R.id.txtName);
        this.mypic = (ShapedImageView) header.findViewById(R.id.mypic);
        setOnClick();
    }

    /**
     * The keyboard is hidden whenever the drawer finishes opening or closing.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, this.drawerLayout, this.toolBar, R.string.drawer_opened, R.string.drawer_closed) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Consts.hideKeyboard();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Consts.hideKeyboard();
            }
        };
    }

    private void setupDrawer() {
        setSupportActionBar(this.toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        this.drawerToggle = setupDrawerToggle();
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        // Adding in this order fixes the indices used by selectDrawerItem and onBackPressed.
        this.listFragments.add(new home());
        this.listFragments.add(new OrderStudents());
        this.listFragments.add(new MessagesF());
        this.listFragments.add(new SendMessageFr());
        this.listFragments.add(new NewsF());
        this.listFragments.add(new ChangePassFr());
        this.listFragments.add(new About());
        // The home fragment is shown first, with its title taken from the btn_home menu item,
        // matching what onBackPressed checks.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, this.listFragments.get(0)).commit();
        this.title_tv.setText(this.navDrawer.getMenu().findItem(R.id.btn_home).getTitle());
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                MainActivity.this.selectDrawerItem(menuItem);
                return true;
            }
        });
    }

    public void selectDrawerItem(MenuItem menuItem) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // inHome is cleared on every selection and set back to true only in the btn_home case.
        PreferencesData.saveBoolean(this, "inHome", false);
        // Every selection, home included, stops checkerService; the next onStart starts it again.
        stopService(new Intent(this.context, checkerService.class));
        switch (menuItem.getItemId()) {
            case R.id.btn_about:
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(6)).commit();
                break;
            case R.id.btn_changepass:
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(5)).commit();
                break;
            case R.id.btn_exit:
                // Logout clears the stored id to an empty string before returning to
                // LoginActivity.
                PreferencesData.saveString(this.context, "userid", "");
                startActivity(new Intent(this.context, LoginActivity.class));
                finish();
                break;
            case R.id.btn_home:
                PreferencesData.saveBoolean(this, "inHome", true);
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(0)).commit();
                break;
            case R.id.btn_messages:
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(2)).commit();
                break;
            case R.id.btn_news:
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(4)).commit();
                break;
            case R.id.btn_send:
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(3)).commit();
                break;
            case R.id.btn_student:
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(1)).commit();
                break;
            // Unknown ids fall back to the home fragment.
            default:
                fragmentManager.beginTransaction().replace(R.id.mainContent, this.listFragments.get(0)).commit();
                break;
        }
        // The checked state set here is what onBackPressed later reads to tell whether home is
        // showing.
        menuItem.setChecked(true);
        this.title_tv.setText(menuItem.getTitle());
        this.drawerLayout.closeDrawers();
    }

    @Override
    public void onBackPressed() {
        // The drawer sits at the end edge, the same side that menu_imgbtn opens.
        if (this.drawerLayout.isDrawerOpen(Gravity.END)) {
            this.drawerLayout.closeDrawer(Gravity.END);
        } else if (!this.navDrawer.getMenu().findItem(R.id.btn_home).isChecked()) {
            this.drawerLayout.closeDrawer(Gravity.END);
            getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, this.listFragments.get(0)).commit();
            this.navDrawer.getMenu().findItem(R.id.btn_home).setChecked(true);
            this.title_tv.setText(this.navDrawer.getMenu().findItem(R.id.btn_home).getTitle());
        } else if (this.doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            // Example: a press at 0 s arms the flag and a press at 1.5 s exits, but a press at 2.5
            // s finds the flag reset and just arms it again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.doubleBackToExitPressedOnce = false;
                }
            }, 2000L);
        }
    }

    @Override
    public void onSuccess(int methodName, JsonObject data) {
        // Only the Driver reply is handled; other method values are ignored.
        if (methodName == myMethods.Driver.getMethodValue()) {
            String error = data.get("error").getAsString();
            if (error.equals("0")) {
                // name and family must be present and non-null; image may be absent or null.
                JsonObject jobj = data.get("result").getAsJsonObject();
                String fname = jobj.get("name").getAsString();
                String lname = jobj.get("family").getAsString();
                String image = optString(jobj, "image");
                PreferencesData.saveString(this.context, "fname", fname);
                PreferencesData.saveString(this.context, "lname", lname);
                this.txt_name.setText(fname + " " + lname);
                // The nobody drawable shows while loading and when the load fails, including when
                // image is null.
                Glide.with(this.context).load(image).placeholder(R.drawable.nobody).error(R.drawable.nobody).into(this.mypic);
                return;
            }
            // A non-zero error value is shown as the snackbar text, and the header keeps its
            // previous contents.
            Utility.makeSnakbar(error);
        }
    }

    /**
     * The key's text, or null when the record leaves it out or sends null.
     */
    private static String optString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // JsonObject.get returns Java null for a missing key but a JsonNull element for an
        // explicit null, so both are checked.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    @Override
    public void onFailure(int methodName, String message) {
        // Any failed call, whatever its method, just shows the message.
        Utility.makeSnakbar(message);
    }

    @Override
    public void onClick(View v) {
        // Only menu_imgbtn does anything; more_imgbtn is registered in setOnClick but falls
        // through to the default.
        switch (v.getId()) {
            case R.id.menu_imgbtn:
                Consts.hideKeyboard();
                this.drawerLayout.openDrawer(Gravity.END);
                return;
            default:
                return;
        }
    }

    @Override
    public void onNotificationRecived() {
        // Picks the item by its position in the menu, and selectDrawerItem then acts on that
        // item's id, so this follows whatever item is third in the drawer menu.
        MenuItem selectedMenuItem = this.navDrawer.getMenu().getItem(2);
        selectDrawerItem(selectedMenuItem);
    }

    /**
     * Runs its only real step before the background phase; doInBackground and onPostExecute do
     * nothing.
     */
    private class OpenAFragment extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            MenuItem selectedMenuItem = MainActivity.this.navDrawer.getMenu().getItem(2);
            MainActivity.this.selectDrawerItem(selectedMenuItem);
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
