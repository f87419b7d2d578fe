/*
 * Hosts one content frame and a side drawer, and swaps fragments into the frame according to the
 * drawer choice, the login state and back presses. On a fresh start onCreate sets up the views,
 * drawer and toolbar, puts Home or Welcome into the frame depending on whether the stored user id
 * is non-zero, and opens a card from an incoming link. The User object is shared by the drawer,
 * the back handling and the slide animation, which read its login state, name and language from
 * it. Every frame change made in this file goes through addFragment without a back stack, and
 * onBackPressed falls back to the root fragment before it offers to exit.
 */
package com.selretix.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selretix.R;
import com.selretix.adapter.Adapter_Drawer;
import com.selretix.controller.ApiExecutor;
import com.selretix.controller.ContextWrapper;
import com.selretix.fragment.Fragment_About_Us;
import com.selretix.fragment.Fragment_Contact_Us;
import com.selretix.fragment.Fragment_Home;
import com.selretix.fragment.Fragment_Login;
import com.selretix.fragment.Fragment_Preview;
import com.selretix.fragment.Fragment_Profile;
import com.selretix.fragment.Fragment_Search_Card;
import com.selretix.fragment.Fragment_Upload_Card;
import com.selretix.fragment.Fragment_View_Card;
import com.selretix.fragment.Fragment_Wallet_Type;
import com.selretix.fragment.Fragment_Welcome;
import com.selretix.helper.DialogUtil;
import com.selretix.helper.Helper;
import com.selretix.helper.User;
import com.selretix.model.Card;
import com.selretix.model.DrawerItem;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Home extends AppCompatActivity {
    private DrawerLayout drawer;
    private ListView mDrawerList;
    private TextView txt_title, txt_username;
    private RelativeLayout main_view;
    /**
     * Counts back presses within the exit window; exitDialog sets it back to 0 after 2.5 seconds.
     */
    int back_counter = 0;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The user must exist before setDrawer and setUserData run, because both read its id.
        user = new User(this);
        idMappings();
        setDrawer();
        setToolBar();
        setUserData();
        // A recreated Home (after turning the device) gets its screens and dialogs back as they were.
        if (savedInstanceState != null)
            return;
        // A non-zero stored id counts as signed in; 0 means signed out.
        if (user.getId() != 0) {
            addFragment(new Fragment_Home(), false);
        } else {
            addFragment(new Fragment_Welcome(), false);

        }
        // Runs only on a fresh start, so a recreated activity does not fetch the linked card a
        // second time.
        getExternalUrlData();
    }

    private void getExternalUrlData() {
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                // The card id is the text after the last '/'. A link ending in /card/42 gives
                // "42", and a link with no '/' gives the whole string, because lastIndexOf returns
                // -1.
                String cardId = data.toString().substring(data.toString().lastIndexOf("/") + 1);
                Map<String, String> params = new HashMap<>();
                params.put("card_id", cardId);
                // A signed-out user sends user_id "0".
                params.put("user_id", String.valueOf(user.getId()));
                String cardDetailUrl = "https://backend.example/ws/getCardDetail";
                ApiExecutor.ObjectCallback objectCallback = new ApiExecutor.ObjectCallback() {
                    @Override
                    public <T> void response(String service, String status, T object) {
                        // The reply can arrive after the activity has begun finishing; in that
                        // case no dialog or snackbar is shown.
                        if (!isFinishing()) {
                            if (service.equalsIgnoreCase(cardDetailUrl)) {
                                if (status.equalsIgnoreCase("SFD")) {
                                    // showNow commits the dialog at once. Only status SFD carries
                                    // a Card, while NRF and all other statuses show a snackbar
                                    // instead.
                                    Fragment_View_Card.newInstance((Card) object).showNow(getSupportFragmentManager(), getString(R.string.cards));
                                } else if (status.equalsIgnoreCase("NRF")) {
                                    showSnackBar(getString(R.string.shared_card_not_found));
                                } else {
                                    showSnackBar(getString(R.string.please_check_your_internet_connect));
                                }
                            }
                        }
                    }
                };
                new ApiExecutor()
                        .withContext(this)
                        .loadService(cardDetailUrl)
                        .setBundle(params)
                        .setObjectTypeCallback(objectCallback)
                        .execute();

            }
        }
    }

    public void setUserData() {
        txt_username = findViewById(R.id.txt_username);

        // When signed in, shows the welcome text and the full name on two lines. Otherwise the
        // view is INVISIBLE, so it keeps its space in the layout.
        if (user != null && user.getId() != 0) {
            txt_username.setVisibility(View.VISIBLE);
            txt_username.setText(String.format("%s\n%s", getString(R.string.welcome), user.getFullName()));
        } else {
            txt_username.setVisibility(View.INVISIBLE);
            txt_username.setText("");
        }
    }

    private void setToolBar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(myToolbar);

        // The navigation icon toggles the drawer at the start edge instead of going up.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        if (getSupportActionBar() != null) {
            // The built-in title is hidden, so titles reach the user only through txt_title in
            // setTitle.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
    }


    private void idMappings() {
        main_view = findViewById(R.id.main_view);
        txt_title = findViewById(R.id.txt_title);
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors each title into the custom toolbar text view, because the action bar's own title
        // is disabled.
        txt_title.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Back and clear are hidden each time the menu is prepared. This happens again on every
        // drawer open or close, because the toggle invalidates the menu.
        menu.findItem(R.id.action_back).setVisible(false);
        menu.findItem(R.id.action_clear).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The back item routes through onBackPressed, so it gets the same drawer and root-fragment
        // handling as the system key.
        if (id == R.id.action_back) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // region setting side menu
    private void setDrawer() {
        //define drawer view objects

        drawer = findViewById(R.id.drawer_layout);
        // Zero alpha makes the scrim fully transparent, so the content behind the open drawer is
        // not dimmed.
        drawer.setScrimColor(Color.parseColor("#00FFFFFF"));
        mDrawerList = findViewById(R.id.listView);

        //set values in array list
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();
        // Item ids are action codes read by DrawerItemClickListener, not list positions.
        // Share-card has code 10 but sits fourth, so reordering the entries does not change what
        // each one does.
        drawerItems.add(new DrawerItem(0, getString(R.string.home)));
        drawerItems.add(new DrawerItem(1, getString(R.string.search_card)));
        drawerItems.add(new DrawerItem(2, getString(R.string.upload_card)));
        drawerItems.add(new DrawerItem(10, getString(R.string.share_card)));
        drawerItems.add(new DrawerItem(3, getString(R.string.my_wallet)));
        drawerItems.add(new DrawerItem(4, getString(R.string.my_profile)));
        drawerItems.add(new DrawerItem(5, getString(R.string.about_us)));
        drawerItems.add(new DrawerItem(6, getString(R.string.contact_us)));
        drawerItems.add(new DrawerItem(7, getString(R.string.share_app)));
        drawerItems.add(new DrawerItem(9, getString(R.string.how_to_use_it)));
        // The last entry's label is fixed here from the login state at creation time. Its action 8
        // checks the login state again when tapped.
        if (user.getId() == 0) {
            drawerItems.add(new DrawerItem(8, getString(R.string.sign_in)));
        } else {
            drawerItems.add(new DrawerItem(8, getString(R.string.logout)));
        }

        mDrawerList.setAdapter(new Adapter_Drawer(this, drawerItems));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        drawer.addDrawerListener(getToggle());
    }

    /**
     * Called after a login or logout so the drawer rows redraw and the username header matches the
     * current user.
     */
    public void notifiedDrawer() {
        if (mDrawerList.getAdapter() != null)
            ((Adapter_Drawer) mDrawerList.getAdapter()).notifyDataSetChanged();

        setUserData();
    }

    private DrawerLayout.DrawerListener getToggle() {

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, myToolbar, R.string.app_name, R.string.app_name);
        toggle.syncState();
        // The returned toggle refreshes the menu when the drawer settles and animates the content
        // while the drawer slides.
        return new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }


            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Language id 1 moves the content right by the drawer's visible width; any other
                // id moves it left by the same amount.
                if (user.getLanguage_Id() == 1)
                    main_view.setTranslationX((drawerView.getWidth() * slideOffset));
                else
                    main_view.setTranslationX(-(drawerView.getWidth() * slideOffset));

                // The width is divided by 6 in integer arithmetic before scaling. A 600 px drawer
                // at half open gives 100 * 0.5 = 50, so the content gets 100 px of padding at top
                // and bottom.
                int p = (int) ((drawerView.getWidth()) / 6 * slideOffset);

                main_view.setPadding(0, p * 2, 0, p * 2);
                // Keeps the drawer drawn above the moved and padded content, then lays it out
                // again.
                drawer.bringChildToFront(drawerView);
                drawer.requestLayout();
            }
        };
    }

    private void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }


    //side menu item click event
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the action code from the item instead of using the position, matching the ids
            // given in setDrawer.
            int actionId = ((DrawerItem) parent.getItemAtPosition(position)).getId();

            Fragment fragment = null;
            switch (actionId) {
                case 0:
                    if (user.getId() != 0) {
                        fragment = new Fragment_Home();
                    } else {
                        fragment = new Fragment_Welcome();

                    }
                    break;
                // Search, upload, wallet, profile and share-card send a signed-out user to the
                // login fragment instead.
                case 1:
                    if (user.getId() != 0)
                        fragment = new Fragment_Search_Card();
                    else
                        fragment = new Fragment_Login();
                    break;
                case 2:
                    if (user.getId() != 0)
                        fragment = Fragment_Upload_Card.newInstance(null);
                    else
                        fragment = new Fragment_Login();
                    break;
                case 3:
                    if (user.getId() != 0)
                        fragment = Fragment_Wallet_Type.newInstance(Fragment_Wallet_Type.MY_WALLET);
                    else
                        fragment = new Fragment_Login();
                    break;
                case 4:
                    if (user.getId() != 0)
                        fragment = new Fragment_Profile();
                    else
                        fragment = new Fragment_Login();
                    break;
                case 5:
                    fragment = new Fragment_About_Us();
                    break;
                case 6:
                    fragment = new Fragment_Contact_Us();
                    break;
                case 7:
                    // Sharing opens no fragment, so fragment stays null and the frame keeps its
                    // current screen.
                    Helper.appSharing(Home.this);
                    break;
                case 8:

                    if (user.getId() != 0) {
                        // For a signed-in user, logout waits for the dialog. Only the positive
                        // button clears the user, refreshes the drawer, empties the fragment stack
                        // and shows Welcome, so fragment stays null here.
                        DialogUtil.showDialogTwoButton(Home.this, 0, getString(R.string.logout), getString(R.string.are_you_sure_logout), getString(R.string.ok), getString(R.string.cancel), new DialogUtil.CallBack() {
                            @Override
                            public void onDismiss(boolean isButtonPositive) {
                                if (isButtonPositive) {
                                    user.logout();
                                    notifiedDrawer();
                                    Helper.clearFragmentStack(Home.this);
                                    addFragment(new Fragment_Welcome(), false);
                                }
                            }
                        });
                    } else {
                        fragment = new Fragment_Login();
                    }
                    break;
                case 9:
                    fragment = new Fragment_Preview();
                    break;
                case 10:
                    if (user.getId() != 0) {
                        fragment = Fragment_Wallet_Type.newInstance(Fragment_Wallet_Type.MY_SHARE);

                    } else {
                        fragment = new Fragment_Login();

                    }
                    break;
            }
            // A null fragment means the action handled itself. The drawer closes in every case.
            if (fragment != null)
                addFragment(fragment, false);
            closeDrawer();
        }
    }
    //end region

    public void addFragment(Fragment fragment, boolean isAddStack) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

        // The class name serves as both tag and back-stack name, so a shown fragment can be looked
        // up by its class.
        ft.replace(R.id.content_frame, fragment, fragment.getClass().getName());
        // Every call in this file passes false. Fragments therefore replace each other without
        // stack entries, and back relies on the root fallback in onBackPressed.
        if (isAddStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets commits from network callbacks or dialogs go through after
        // the state is saved, but such a change can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first and only closes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            int count = getSupportFragmentManager().getBackStackEntryCount();
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // With an empty back stack, back first returns to the root fragment for the login
            // state (Home or Welcome). Only when that root is already shown does it ask to exit.
            if (count == 0) {
                if (user.getId() != 0) {
                    if (f instanceof Fragment_Home) {
                        exitDialog();
                    } else {
                        addFragment(new Fragment_Home(), false);
                    }
                } else {
                    if (f instanceof Fragment_Welcome) {
                        exitDialog();
                    } else {
                        addFragment(new Fragment_Welcome(), false);
                    }
                }
            } else {
                super.onBackPressed();
            }
        }
    }


    private void exitDialog() {
        // The first press shows the hint and makes the counter 1. A second press before the reset
        // makes it 2, and finish runs. A press after the reset starts over with the hint.
        if (back_counter == 0)
            Helper.showToast(this, "Press back again to exit the app");

        back_counter++;
        // Each press posts its own reset, so the first press's reset ends the window 2.5 seconds
        // after that press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                back_counter = 0;
            }
        }, 2500);

        if (back_counter > 1) {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the user field is not set yet. A separate
        // User is read from the incoming context instead.
        User u = new User(newBase);
        Locale newLocale = new Locale(u.getLanguageCode());
        // Wrapping the base context applies the stored language to every resource this activity
        // loads.
        super.attachBaseContext(ContextWrapper.wrap(newBase, newLocale));
    }

    public void showSnackBar(String str) {
        // Anchored to the content frame, so it appears over the fragment area.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.content_frame), str, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }
}
