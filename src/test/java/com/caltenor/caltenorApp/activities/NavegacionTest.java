/*
 * Robolectric tests of MainActivity's navigation. They cover the menu button opening the drawer,
 * and each drawer option replacing the one screen in the main container and moving its marker.
 * They also check that pushed screens swap the menu button for a back button and lock the drawer,
 * and they cover the Home button and the exit confirmation. A last group covers the region picker,
 * which loads countries from the API server and stores the chosen id through UserData. setUp
 * clears UserData before each test, so an id saved by one test cannot carry into the next.
 */
package com.caltenor.caltenorApp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.Api;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.fragments.ContactoFragment;
import com.caltenor.caltenorApp.fragments.HomeFragment;
import com.caltenor.caltenorApp.fragments.MiCuentaFragment;
import com.caltenor.caltenorApp.fragments.PosterFragment;
import com.caltenor.caltenorApp.fragments.SearchFragment;
import com.caltenor.caltenorApp.fragments.TalleresFragment;
import com.caltenor.caltenorApp.misc.PickerDataModel;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.UserData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start, the drawer menu, the back stack and the region picker.
 */
@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

    /**
     * Assigned inside each test rather than in setUp, because the region test drives its activity
     * step by step through an ActivityController.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        Api.inicia();
        UserData.clearData(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private Fragment arriba() {
        // Idling first runs any pending fragment transactions, so the list reflects the latest add
        // or replace. The last fragment in the manager's list is taken as the screen on top.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void theMenuButtonOpensTheDrawerAndEachOptionOpensItsScreenMarked() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));
        activity.menuButton.performClick();
        // The drawer slides open with an animation. Advancing the looper clock by one second and
        // then calling computeScroll lets the slide finish, so isDrawerOpen becomes true.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));

        int[] celdas = {R.id.menu_opcion1_celda, R.id.menu_opcion2_celda, R.id.menu_opcion3_celda, R.id.menu_opcion4_celda, R.id.menu_opcion5_celda, R.id.menu_opcion6_celda};
        Class<?>[] pantallas = {HomeFragment.class, MiCuentaFragment.class, PosterFragment.class, SearchFragment.class, TalleresFragment.class, ContactoFragment.class};
        View[] marcas = {activity.opcion1_sel, activity.opcion2_sel, activity.opcion3_sel, activity.opcion4_sel, activity.opcion5_sel, activity.opcion6_sel};
        // The visiting order is options 2 to 6 and then Home (index 0). Each click therefore
        // leaves a different screen from the one showing, and Home is checked after other screens
        // have replaced it.
        for (int orden : new int[] {1, 2, 3, 4, 5, 0}) {
            activity.findViewById(celdas[orden]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(pantallas[orden], arriba().getClass());
            // Exactly one fragment in the main container after each click proves that a drawer
            // option replaces the current screen instead of stacking on top of it.
            assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.main_container).count());
            for (int i = 0; i < marcas.length; i++) {
                // Only the chosen option's marker may be VISIBLE; the other five must be
                // INVISIBLE.
                assertEquals(i == orden ? View.VISIBLE : View.INVISIBLE, marcas[i].getVisibility());
            }
            assertEquals(View.VISIBLE, activity.menuButton.getVisibility());
        }
    }

    @Test
    public void pushedScreensShowBackAndLockTheDrawerBackPopsOneHomeReturnsToTheFirst() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment primera = arriba();
        TalleresFragment talleres = new TalleresFragment();
        // Two pushes on top of the first screen leave a stack of three: the first screen, Talleres
        // and then Poster.
        activity.addFragment(talleres);
        activity.addFragment(new PosterFragment());
        assertTrue(arriba() instanceof PosterFragment);
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        assertEquals(View.GONE, activity.menuButton.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawer.getDrawerLockMode(GravityCompat.START));

        // A key press needs both the DOWN and the UP event. This pair pops only the Poster screen,
        // leaving Talleres on top.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(talleres, arriba());
        assertTrue(talleres.isVisible());
        // The on-screen back button pops the next screen. That returns to the first screen, which
        // brings back the menu button and hides the back button.
        activity.backButton.performClick();
        assertSame(primera, arriba());
        assertTrue(primera.isVisible());
        assertEquals(View.VISIBLE, activity.menuButton.getVisibility());
        assertEquals(View.GONE, activity.backButton.getVisibility());

        activity.addFragment(new TalleresFragment());
        activity.addFragment(new PosterFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // The Home button clears both pushed screens in one step, leaving a single fragment in the
        // container.
        activity.homeButton.performClick();
        assertSame(primera, arriba());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.main_container).count());
        assertEquals(View.VISIBLE, activity.menuButton.getVisibility());

        // With nothing pushed, back asks for confirmation instead of finishing. The activity only
        // starts finishing after the dialog's positive button is clicked.
        activity.onBackPressed();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Deseas cerrar la aplicación", shadowOf(aviso).getMessage().toString());
        assertFalse(activity.isFinishing());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void regionPickerListsTheCountriesInIdOrderOnceLoadedAndSavesTheChoice() throws Exception {
        // dataState is a static map reached by reflection. Clearing it means the countries must
        // come from a new API reply rather than from content already held.
        Field campo = MainActivity.class.getDeclaredField("dataState");
        campo.setAccessible(true);
        Map<Integer, String> paises = (Map<Integer, String>) campo.get(null);
        paises.clear();
        // The saved id is 12, and later the third row is expected in black while the row clicked
        // saves id 3.
        UserData.saveData(org.robolectric.RuntimeEnvironment.getApplication(), "12", "");
        // Only create() has run so far. selectRegion before any country has arrived must not open
        // a picker, which is checked by finding no fragment under the empty tag.
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).create();
        activity = controlador.get();
        activity.selectRegion();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));

        // Completing the lifecycle lets the region request go out. The wait ends once all three
        // countries are in the static map.
        controlador.start().resume().visible();
        Api.espera(() -> paises.size() == 3);
        activity.regionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The region picker is added to the activity's manager under the empty tag.
        PickerDialog picker = (PickerDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        ListView filas = picker.getDialog().findViewById(R.id.picker_list);
        String[] nombres = new String[filas.getAdapter().getCount()];
        for (int i = 0; i < nombres.length; i++) {
            nombres[i] = ((TextView) filas.getAdapter().getView(i, null, filas).findViewById(R.id.text_item)).getText().toString();
        }
        // Rows follow ascending id, not alphabetical order.
        assertEquals(Arrays.asList("Colombia", "Perú", "México"), Arrays.asList(nombres));
        TextView actual = filas.getAdapter().getView(2, null, filas).findViewById(R.id.text_item);
        assertEquals(activity.getResources().getColor(R.color.black), actual.getCurrentTextColor());

        // Clicking row 0 saves that country's id, 3, as the user's region.
        filas.getAdapter().getView(0, null, filas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", UserData.getId());
        // loadData reads the id back from storage, so this second check proves the choice was
        // written out and not only held in memory.
        UserData.loadData(activity);
        assertEquals("3", UserData.getId());
    }

    @Test
    public void pickerDataModelOrdersNamesByAscendingId() {
        // Ids are inserted as 12, 3, 7. The model must return them sorted as 3, 7, 12, with each
        // name following its id.
        Map<Integer, String> datos = new HashMap<>();
        datos.put(12, "c");
        datos.put(3, "a");
        datos.put(7, "b");
        PickerDataModel modelo = new PickerDataModel(datos);
        assertEquals(Arrays.asList(3, 7, 12), modelo.getDataIds());
        assertEquals(Arrays.asList("a", "b", "c"), modelo.getDataNames());
    }
}
