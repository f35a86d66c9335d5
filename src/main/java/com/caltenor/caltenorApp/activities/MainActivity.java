/*
 * Hosts the single-activity UI: a drawer menu, a custom navbar and a container whose fragments are
 * tracked in fragmentStack alongside the FragmentManager back stack. Drawer rows call
 * changeFragment to reset the stack to one root, while addFragment and addFragmentWithoutHiding
 * push screens on top. onBackPressed, returnToFirstFragment and updateMenuIcon keep the navbar
 * buttons matched to the stack depth. In onStart a Volley queue is created and, on the first start
 * while the shared dataState is empty, a country list is fetched whose entries fill dataState for
 * the region picker. Other screens toggle the loader, fullscreen mode and the PDF share and close
 * buttons through public methods.
 */
package com.caltenor.caltenorApp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.fragments.ContactoFragment;
import com.caltenor.caltenorApp.fragments.HomeFragment;
import com.caltenor.caltenorApp.fragments.MiCuentaFragment;
import com.caltenor.caltenorApp.fragments.PosterFragment;
import com.caltenor.caltenorApp.fragments.SearchFragment;
import com.caltenor.caltenorApp.fragments.TalleresFragment;
import com.caltenor.caltenorApp.misc.PickerDataModel;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.PickerDialogResultListener;
import com.caltenor.caltenorApp.misc.UserData;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MainActivity extends ActivityWithCustomFont implements PickerDialogResultListener {
    @BindView(R.id.drawer_layout) public DrawerLayout drawer;
    @BindView(R.id.new_menu) public LinearLayout menu;
    @BindView(R.id.menu_button) public ImageView menuButton;
    @BindView(R.id.back_button) public ImageView backButton;
    @BindView(R.id.boton_home) public ImageView homeButton;
    @BindView(R.id.navbar_title_view) public AppCompatTextView titleView;
    @BindView(R.id.boton_region) public ImageView regionButton;
    @BindView(R.id.menu_opcion1_sel) public LinearLayout opcion1_sel;
    @BindView(R.id.menu_opcion2_sel) public LinearLayout opcion2_sel;
    @BindView(R.id.menu_opcion3_sel) public LinearLayout opcion3_sel;
    @BindView(R.id.menu_opcion4_sel) public LinearLayout opcion4_sel;
    @BindView(R.id.menu_opcion5_sel) public LinearLayout opcion5_sel;
    @BindView(R.id.menu_opcion6_sel) public LinearLayout opcion6_sel;
    @BindView(R.id.appBar) AppBarLayout appBar;
    @BindView(R.id.boton_compartir) ImageView botonCompartir;
    @BindView(R.id.boton_cerrar) ImageView botonCerrar;
    @BindView(R.id.loader) View loader;
    /**
     * Created in onStart and stopped in onDestroy; makeGetHttpRequest adds to it, so that method
     * must not run before onStart.
     */
    private RequestQueue queue = null;
    /**
     * Cleared at the end of the first onStart, so later restarts of this instance never fetch the
     * country list again, even if the first fetch failed.
     */
    private boolean firstTime = true;

    /**
     * Mirrors the fragments in main_container, root at the bottom; its top receives the forwarded
     * lifecycle and configuration calls, and its size picks between the back and menu icons.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();
    /**
     * File name appended to the external-storage path built in sharePDF; empty until another
     * screen sets it.
     */
    public String archivoPDF = "";
    /**
     * View id of the last drawer row opened; starts at 0, which no generated view id equals, so
     * the first row tap always switches screens.
     */
    public int currentrow;

    private PickerDataModel pickerDataVersion;
    /**
     * Country id to name, filled by onResponse. Being static it outlives this activity instance
     * within the process, so a recreated activity that finds it non-empty skips the fetch in
     * onStart.
     */
    private static final Map<Integer, String> dataState = new HashMap<>();

    public int imagenReconocida;
    private int versionId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // All three permissions are requested together with request code 1 if any one is missing;
        // requestPermissions returns at once, so startup continues while the system dialog is
        // shown.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        }
        // Stored user data is loaded before the first screen is created.
        UserData.loadData(this);

        appBar.setVisibility(View.VISIBLE);

        // Installs HomeFragment as the stack root; changeFragment also unlocks the drawer.
        changeFragment(new HomeFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Maps a screen number to the app bar colour: 1 gives pre, 3 and 4 both give sec, 9 gives
     * fondo_libro, and any unlisted value such as 0 or 6 falls back to white.
     */
    public void configColorBarra(int id) {
        switch (id) {
            case 1:
                appBar.setBackgroundColor(getResources().getColor(R.color.pre));
                break;
            case 2:
                appBar.setBackgroundColor(getResources().getColor(R.color.pri));
                break;
            case 3:
                appBar.setBackgroundColor(getResources().getColor(R.color.sec));
                break;
            case 4:
                appBar.setBackgroundColor(getResources().getColor(R.color.sec));
                break;
            case 5:
                appBar.setBackgroundColor(getResources().getColor(R.color.bac));
                break;
            case 9:
                appBar.setBackgroundColor(getResources().getColor(R.color.fondo_libro));
                break;
            default:
                appBar.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    public void configTitle(String title, int colorBack, boolean showHome, boolean showMenu, boolean showRegion) {
        titleView.setText(title);
        if (showRegion) {
            regionButton.setVisibility(View.GONE);
        } else {
            regionButton.setVisibility(View.GONE);
        }
        if (showHome) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the visible top fragment gets the change here; fragments below it are not notified
        // by this method.
        fragmentStack.peek().onConfigurationChanged(newConfig);
    }

    @Override
    @OnClick(R.id.back_button)
    public void onBackPressed() {

        // The soft keyboard is hidden first so a screen being left does not keep it open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.findViewById(android.R.id.content);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // An open drawer is closed and nothing else happens, so one press never both closes the
        // drawer and pops a screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // fragmentStack and the FragmentManager back stack are popped together to stay in
            // step; onResume is called on the exposed fragment by hand because being shown again
            // after a hide does not run it.
            if (fragmentStack.size() > 1) {
                fragmentStack.pop();
                FragmentManager manager = getSupportFragmentManager();
                manager.popBackStack();
                fragmentStack.peek().onResume();
                updateMenuIcon();
            } else if (fragmentStack.size() == 1) {
                UtilFunctions.showDialog(this, "Aviso", "¿Deseas cerrar la aplicación", "Sí", "No", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        MainActivity.this.finish();
                    }
                });
            }

        }
    }

    /**
     * The close button reuses onBackPressed, so it pops one screen or asks to exit just like the
     * back key.
     */
    @OnClick({R.id.boton_region, R.id.boton_home, R.id.boton_compartir, R.id.boton_cerrar})
    public void clickNavbar(ImageView val) {
        switch (val.getId()) {
            case R.id.boton_region:
                selectRegion();
                break;
            case R.id.boton_home:
                returnToFirstFragment();
                break;
            case R.id.boton_compartir:
                sharePDF();
                break;
            case R.id.boton_cerrar:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Relies on the stack never being empty, which holds after onCreate since changeFragment
        // always leaves one root.
        fragmentStack.peek().onPause();
    }

    /**
     * Screens pushed with addFragment lock the drawer closed so it cannot be swiped open over a
     * nested screen; changeFragment unlocks it.
     */
    private void lockDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void unlockDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Selascion de opcion del menu
     *
     * @param val View con informacion del row
     */
    @OnClick({R.id.menu_opcion1_celda, R.id.menu_opcion2_celda, R.id.menu_opcion3_celda, R.id.menu_opcion4_celda,
            R.id.menu_opcion5_celda, R.id.menu_opcion6_celda})
    public void clicOpcionMenu(FrameLayout val) {
        // Tapping the row already selected skips the rebuild and only closes the drawer. Otherwise
        // every marker is hidden, then only the tapped row's marker is shown and its screen is
        // installed as a new root.
        if (currentrow != val.getId()) {
            opcion1_sel.setVisibility(View.INVISIBLE);
            opcion2_sel.setVisibility(View.INVISIBLE);
            opcion3_sel.setVisibility(View.INVISIBLE);
            opcion4_sel.setVisibility(View.INVISIBLE);
            opcion5_sel.setVisibility(View.INVISIBLE);
            opcion6_sel.setVisibility(View.INVISIBLE);

            switch (val.getId()) {
                case R.id.menu_opcion1_celda:
                    opcion1_sel.setVisibility(View.VISIBLE);
                    currentrow = val.getId();
                    changeFragment(new HomeFragment());
                    break;

                case R.id.menu_opcion2_celda:
                    opcion2_sel.setVisibility(View.VISIBLE);
                    currentrow = val.getId();
                    changeFragment(new MiCuentaFragment());
                    break;

                case R.id.menu_opcion3_celda:
                    opcion3_sel.setVisibility(View.VISIBLE);
                    currentrow = val.getId();
                    changeFragment(new PosterFragment());
                    break;

                case R.id.menu_opcion4_celda:
                    opcion4_sel.setVisibility(View.VISIBLE);
                    currentrow = val.getId();
                    changeFragment(new SearchFragment());
                    break;

                case R.id.menu_opcion5_celda:
                    opcion5_sel.setVisibility(View.VISIBLE);
                    currentrow = val.getId();
                    changeFragment(new TalleresFragment());
                    break;

                case R.id.menu_opcion6_celda:
                    opcion6_sel.setVisibility(View.VISIBLE);
                    currentrow = val.getId();
                    changeFragment(new ContactoFragment());
                    break;
            }
        }

        drawer.closeDrawer(GravityCompat.START);
    }

    @OnClick(R.id.menu_button)
    public void onMenuClick() {
        drawer.openDrawer(Gravity.LEFT);
    }

    public void updateMenuIcon() {
        // The newly visible button fades from transparent to opaque over 400 ms; a depth of 2 or
        // more shows back, a depth of 1 shows menu.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(400);
        if (fragmentStack.size() > 1) {
            backButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
            backButton.startAnimation(fadeIn);
        } else {
            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.startAnimation(fadeIn);
        }
    }

    /**
     * The previous top is hidden in the same transaction that adds the new screen, so popBackStack
     * in onBackPressed reverses both the add and the hide. fragmentStack is pushed before the
     * commit, which runs later, so updateMenuIcon already sees the new depth.
     */
    public void addFragment(Fragment fragment) {
        lockDrawer();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.hide(fragmentStack.peek());
        fragmentStack.add(fragment);
        ft.add(R.id.main_container, fragment, fragment.getClass().getName());
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
        updateMenuIcon();
    }

    /**
     * Same as addFragment, but the previous screen stays visible beneath, so the new fragment's
     * layout draws over it.
     */
    public void addFragmentWithoutHiding(Fragment fragment) {
        lockDrawer();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentStack.add(fragment);
        ft.add(R.id.main_container, fragment, fragment.getClass().getName());
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
        updateMenuIcon();
    }

    /**
     * Each pass removes one fragment and synchronously unwinds one back-stack entry; with a depth
     * of 3 the loop runs twice, leaving the root, which is then resumed by hand as in
     * onBackPressed.
     */
    public void returnToFirstFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        while (fragmentStack.size() > 1) {
            fragmentTransaction.remove(fragmentStack.pop());
            fm.popBackStackImmediate();
        }
        fragmentTransaction.commit();
        fragmentStack.peek().onResume();
        updateMenuIcon();

    }

    /**
     * Starts a new navigation root: every tracked fragment is removed and replace clears the
     * container. The transaction is not added to the back stack, so pressing back from here
     * reaches the exit dialog.
     */
    public void changeFragment(Fragment fragment) {
        unlockDrawer();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        while (!fragmentStack.empty()) {
            Fragment removedfragment = fragmentStack.pop();
            fragmentTransaction.remove(removedfragment);
        }
        fragmentStack.add(fragment);
        fragmentTransaction.replace(R.id.main_container, fragment, fragment.getClass().getName());
        updateMenuIcon();
        fragmentTransaction.commit();
    }

    public void sharePDF() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + "neuland.com.mx.richmond2018" + "/files/web/" + archivoPDF));
        try {
            startActivity(Intent.createChooser(intent, "Compartir archivo PDF"));
        } catch (Exception ex) {
            Toast.makeText(this, "Error: No se puede compartir archivo PDF.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PDF viewing mode swaps the navbar: share and close appear while back and home are hidden;
     * hideButtonPDF reverses this, and hideButtonPDFDiscover hides all four.
     */
    public void showButtonPDF() {
        botonCompartir.setVisibility(View.VISIBLE);
        botonCerrar.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        homeButton.setVisibility(View.INVISIBLE);

    }

    public void hideButtonPDF() {
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);
        botonCompartir.setVisibility(View.INVISIBLE);
        botonCerrar.setVisibility(View.INVISIBLE);

    }

    public void hideButtonPDFDiscover() {
        backButton.setVisibility(View.INVISIBLE);
        homeButton.setVisibility(View.INVISIBLE);
        botonCompartir.setVisibility(View.INVISIBLE);
        botonCerrar.setVisibility(View.INVISIBLE);
    }

    /**
     * Posted through runOnUiThread so it may be called from any thread; showLoading and showView
     * wrap this method and hideLoader.
     */
    public void showLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.VISIBLE);
            }
        });

    }

    public void hideLoader() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * Hides the status bar and the app bar together; disableFullScreen restores both.
     */
    public void enableFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        View v = findViewById(R.id.appBar);
        v.setVisibility(View.GONE);
    }

    public void disableFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        View v = findViewById(R.id.appBar);
        v.setVisibility(View.VISIBLE);
    }


    /**
     * Does nothing until the country list has loaded into dataState. The stored user id is parsed
     * as the preselected value, so a stored id that is not a decimal integer makes parseInt throw
     * NumberFormatException.
     */
    public void selectRegion() {
        if (dataState.size() > 0) {
            PickerDataModel pickerData = new PickerDataModel(dataState);
            PickerDialog dialog = PickerDialog.newInstance("Choose yor region:", Integer.parseInt(UserData.getId()), pickerData.getDataNames(), pickerData.getDataIds());
            dialog.setDialogResultListener(this);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onPickerDialogResult(int dialogId, int index) {
        // The picked value is saved as text through UserData.saveData and read back by getId for
        // the log, so the next selectRegion preselects it.
        String dataId = String.valueOf(index);
        Log.i("Resultado", dataId);
        UserData.saveData(this, dataId,"");
        Log.i("Resultado salvado", UserData.getId());
    }

    public void makeGetHttpRequest(String url, final Map<String, String> mapa) {
        // The loader is shown after queuing and hidden on success; on a network error it stays up
        // until the alert's button is pressed.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so the loader also goes away when the body turns
                        // out not to be JSON.
                        showView();
                        Map<String, Object> mapa;
                        try {
                            // Gson maps JSON objects to maps, arrays to lists and numbers to
                            // Double, which shapes the casts in onResponse.
                            mapa = new Gson().fromJson(response, new HashMap().getClass());
                        } catch (JsonSyntaxException e) {
                            // A body that is not JSON, such as an error page, is a failed request.
                            UtilFunctions.showAlert(MainActivity.this, "Error", "Sin conexión a internet", "Aceptar");
                            return;
                        }
                        MainActivity.this.onResponse(mapa);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UtilFunctions.showAlert(MainActivity.this, "Error", "Sin conexión a internet", "Aceptar", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                showView();
                            }
                        });
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return mapa;
            }
        };
        // The tag lets onStop cancel every pending request at once.
        queue.add(request);
        request.setTag("request");
        showLoading();
    }

    public void showLoading() {
        showLoader();
    }

    public void showView() {
        hideLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // One queue for the activity's life; onDestroy stops its threads.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        UserData.getId();
        // The fetch runs only on the first start of this instance and only while the shared
        // country map is empty.
        if (firstTime && dataState.size() == 0) {
            String url = "http://content-service.example/WS/getCountrysWithContent";
            Map<String, String> mapa = new HashMap<>();
            makeGetHttpRequest(url, mapa);
        }
        firstTime = false;
    }

    /**
     * Expects mensaje to be a list of objects whose id is a JSON string: an entry with id "7" and
     * country_name "Peru" becomes dataState[7] = "Peru", and a repeated id overwrites the earlier
     * name. A numeric id would arrive as Double and fail the String cast, and a missing mensaje
     * gives null, which fails the loop.
     */
    public void onResponse(Map<String, Object> response) {
        List<Map> jsonResponse = (List<Map>) response.get("mensaje");
        for (Map<String, Object> entry : jsonResponse) {
            int id = Integer.valueOf((String) entry.get("id"));
            String name = (String) entry.get("country_name");
            dataState.put(id, name);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancelAll matches the "request" tag, so callbacks of requests still in flight are not
        // delivered once the activity stops.
        if (queue != null) {
            queue.cancelAll("request");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }
}
