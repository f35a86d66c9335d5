/*
 * Drives the contact screen of MainActivity under Robolectric: the test opens it from the drawer,
 * fills its fields one at a time, and taps send after each step. After each tap it reads the title
 * and message of the dialog that appears. It pins the order in which missing fields are reported,
 * the email format check, a successful send, the failure reply, and a direct call with an empty
 * response.
 */
package com.caltenor.caltenorApp.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.caltenor.caltenorApp.Api;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactoTest {

    private ContactoFragment contacto;

    /**
     * Resets the dialog shadow first so the wait on getLatestAlertDialog ends only on a dialog
     * raised by this click, then joins title and message as "Title: Message", e.g. "Error: Falta
     * el nombre".
     */
    private String envia() {
        ShadowAlertDialog.reset();
        contacto.getView().findViewById(R.id.button_send_quote).performClick();
        Api.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alerta).getTitle() + ": " + shadowOf(alerta).getMessage();
    }

    private void escribe(int id, String texto) {
        ((TextView) contacto.getView().findViewById(id)).setText(texto);
    }

    @Test
    public void contactChecksEachFieldInOrderThenPostsAndShowsTheReply() {
        Api.inicia();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.clicOpcionMenu(activity.findViewById(R.id.menu_opcion6_celda));
        // Runs pending main-looper tasks so the fragment transaction started by the menu click has
        // committed before main_container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        contacto = (ContactoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("Contacto", activity.titleView.getText().toString());

        assertEquals("Error: Falta el nombre", envia());
        escribe(R.id.input_name, "Ana");
        assertEquals("Error: Falta el correo", envia());
        escribe(R.id.input_email, "ana@example");
        assertEquals("Error: Falta la ciudad", envia());
        escribe(R.id.input_city, "Puebla");
        assertEquals("Error: Faltan los comentarios", envia());
        escribe(R.id.input_comments, "Quiero el catálogo");
        assertEquals("Error: Correo inválido", envia());
        escribe(R.id.input_email, "ana@example.com");
        assertEquals("Aviso: Se ha enviado tu mensaje de manera exitosa", envia());

        // A city of only spaces is not reported as missing, as the next assertion shows; the send
        // is answered with the failure dialog instead.
        escribe(R.id.input_city, "  ");
        assertEquals("Error: Hubo un problema al enviar tu comentario, intenta más tarde", envia());
        ShadowAlertDialog.reset();
        // Calls the response handler directly with an empty map; with the shadow reset, the alert
        // read next can only come from this call.
        contacto.onResponse(new java.util.HashMap<>());
        assertEquals("Hubo un problema al enviar tu comentario, intenta más tarde", Api.alerta());
    }
}
