package com.caltenor.caltenorApp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: starts the stand-in web API once for the run and runs the main looper until
 * Volley's answers have arrived.
 */
public final class Api {

    private Api() {
    }

    public static void inicia() {
        try {
            ApiServer.inicia();
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in API did not start", e);
        }
    }

    /**
     * Checks the condition, runs the main looper and sleeps 20 ms, over and over, for up to 15 s.
     * Volley answers on its own threads but delivers on the main thread, so without the idle calls
     * a reply would never reach the app. The last idle runs whatever that reply posted. With a
     * condition that is already true, this only drains the looper.
     */
    public static void espera(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 15000;
        shadowOf(getMainLooper()).idle();
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("Timed out waiting for the app");
            }
            shadowOf(getMainLooper()).idle();
            try {
                // Gives Volley's network threads time to answer between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper only until the screen has its view, so no reply has been delivered to
     * it yet.
     */
    public static void muestra(Fragment pantalla) {
        // Runs one task at a time, not idle(), because idle() would also deliver any reply already
        // queued. Loops forever if the fragment never gets a view.
        while (pantalla.getView() == null) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    /**
     * The screen on top of the activity's container, checked to be of the given type.
     */
    public static <T extends Fragment> T arriba(FragmentActivity activity, Class<T> tipo) {
        shadowOf(getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last fragment in the manager's list as the one on top. An empty list throws.
        Fragment top = fragments.get(fragments.size() - 1);
        if (!tipo.isInstance(top)) {
            throw new AssertionError("On top: " + top.getClass().getSimpleName());
        }
        return tipo.cast(top);
    }

    /**
     * The message of the latest alert, or null when none was shown.
     */
    public static String alerta() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Sends a request to the stand-in API as the app does (form fields in the body) and returns
     * the JSON reply's field, such as "id" or "response".
     */
    public static Object pide(String metodo, String url, String campo, String... formulario) {
        try {
            // No timeout is set. A non-2xx answer makes getInputStream throw an IOException, which
            // fails the test.
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setRequestMethod(metodo);
            if (formulario.length > 0) {
                StringBuilder cuerpo = new StringBuilder();
                // formulario holds name and value pairs, so an odd length throws. Only values are
                // URL-encoded; names are sent as written.
                for (int i = 0; i < formulario.length; i += 2) {
                    cuerpo.append(i == 0 ? "" : "&").append(formulario[i]).append('=')
                            .append(URLEncoder.encode(formulario[i + 1], StandardCharsets.UTF_8));
                }
                conexion.setDoOutput(true);
                try (OutputStream out = conexion.getOutputStream()) {
                    out.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = conexion.getInputStream()) {
                // Parsed into a plain Map, so Gson returns every JSON number as a Double. That is
                // why callers cast ids to Double.
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class).get(campo);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new profile with one list, made through the stand-in API; returns their ids.
     */
    public static String[] perfilConLista(String nombreLista) {
        // Gson gives the id as a Double such as 7.0. intValue turns it into "7", not "7.0".
        String perfil = String.valueOf(((Double) pide("POST", "http://api-host.example/api/v1/profile/add", "id",
                "profile_name", "Ana", "profile_mail", "ana@example.com")).intValue());
        String lista = String.valueOf(((Double) pide("POST", "http://catalog-api.example/api/v1/list/add", "id",
                "list_profile_id", perfil, "list_description", nombreLista, "list_client_id", "")).intValue());
        return new String[] {perfil, lista};
    }
}
