/*
 * Drives MainActivity under Robolectric through the poster scanner, the workshop PDFs, web pages
 * and video playback, checking which fragment Api.arriba reports and what the dialogs, views and
 * started intents show. Each test starts from the activity built in setUp. It reaches fragments
 * either through menu cells or by adding them with addFragment. The camera tests push synthetic
 * NV21 frames, built by cuadro, into the shadowed camera's preview callback. They then idle the
 * main looper so the resulting dialogs and fragment changes are in place before the assertions.
 */
package com.caltenor.caltenorApp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.Api;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The interactive catalogue, the workshops, the web pages and the video, from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractivoTest {

    /**
     * A new activity is built for every test, so its fields, such as imagenReconocida, start from
     * their initial values each time.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views exist and menu
        // cells can be clicked right away.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Passes this test's activity to Api.arriba. The type argument lets callers use the fragment
     * without a cast, and the assertSame checks compare its result by identity.
     */
    private <T extends Fragment> T arriba(Class<T> tipo) {
        return Api.arriba(activity, tipo);
    }

    /**
     * A preview frame in NV21 of one solid colour.
     */
    static byte[] cuadro(int r, int g, int b, int ancho, int alto) {
        // The array is a Y plane of ancho * alto bytes followed by ancho * alto / 2 interleaved
        // chroma bytes, so an 8x8 frame takes 64 + 32 = 96 bytes. ancho * alto is expected to be
        // even, as in every frame here, or the last chroma pair would index past the array.
        byte[] nv21 = new byte[ancho * alto * 3 / 2];
        // For mid grey (128, 128, 128), the weights of these three rows sum to 1, 0 and 0. That
        // gives y = u = v = 128, which the byte casts below store as the bit pattern 0x80.
        int y = Math.round(0.299f * r + 0.587f * g + 0.114f * b);
        int u = Math.round(-0.169f * r - 0.331f * g + 0.5f * b + 128);
        int v = Math.round(0.5f * r - 0.419f * g - 0.081f * b + 128);
        for (int i = 0; i < ancho * alto; i++) {
            nv21[i] = (byte) y;
        }
        // NV21 orders each chroma pair V first, then U. Every pair here holds the same values, so
        // the whole frame is one uniform colour.
        for (int i = ancho * alto; i < nv21.length; i += 2) {
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) u;
        }
        return nv21;
    }

    /**
     * Clicking InicioTexView on the poster screen must open the camera fragment with a camera
     * already acquired, because the later frames are pushed through that camera's shadow.
     */
    private NativeCameraFragment abreCamara(PosterFragment poster) {
        poster.getView().findViewById(R.id.InicioTexView).performClick();
        NativeCameraFragment camara = arriba(NativeCameraFragment.class);
        assertTrue(camara.camera != null);
        return camara;
    }

    private void muestra(NativeCameraFragment camara, int r, int g, int b) {
        // The frame is built at the preview size set on the camera, so its length matches that
        // size.
        android.hardware.Camera.Size size = camara.camera.getParameters().getPreviewSize();
        shadowOf(camara.camera).invokePreviewCallback(cuadro(r, g, b, size.width, size.height));
        // Runs any main-thread work posted while the frame was handled, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecognisedPosterOffersItsVideoAndTheSearchGoesOn() {
        activity.clicOpcionMenu(activity.findViewById(R.id.menu_opcion3_celda));
        PosterFragment poster = arriba(PosterFragment.class);
        NativeCameraFragment camara = abreCamara(poster);

        // A plain grey frame matches no poster, so the same camera fragment stays in place.
        muestra(camara, 128, 128, 128);
        assertSame(camara, arriba(NativeCameraFragment.class));
        // This purple frame is recognised: the poster fragment returns, the latest dialog names
        // EVA, and imagenReconocida reads 0 afterwards.
        muestra(camara, 0x8E, 0x24, 0xAA);
        assertSame(poster, arriba(PosterFragment.class));
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("EVA", ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, activity.imagenReconocida);

        // The negative button goes back to scanning, so a camera fragment is reported again and
        // receives the next, red, frame.
        dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        camara = arriba(NativeCameraFragment.class);
        muestra(camara, 0xE5, 0x39, 0x35);
        dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Espacios Creativos", ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens a video fragment that plays the matching video from the media
        // host and is already started.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoFragment video = arriba(VideoFragment.class);
        ShadowVideoView reproductor = shadowOf((VideoView) video.getView().findViewById(R.id.videoView));
        assertEquals("http://catalog-api.example/media/videos/Espacios_creativos.mp4", reproductor.getVideoPath());
        assertEquals(ShadowVideoView.START, reproductor.getCurrentVideoState());
    }

    @Test
    public void posterNumbersMapToTheirVideosAndFramesMatchOnlyNearPosters() {
        activity.clicOpcionMenu(activity.findViewById(R.id.menu_opcion3_celda));
        PosterFragment poster = arriba(PosterFragment.class);
        // Each pair holds a recognised poster number and the expected dialog text. Several numbers
        // share a title: 2 and 9 both give Hábilmente, and 6 and 12 both give Pleno.
        String[][] casos = {{"2", "Hábilmente"}, {"9", "Hábilmente"}, {"11", "Educación Financiera y emprendedora"},
                {"8", "Loqueleo"}, {"6", "Pleno"}, {"12", "Pleno"}};
        for (String[] caso : casos) {
            // Setting the field and calling onResume reproduces a return with that poster
            // recognised, without feeding any camera frames.
            activity.imagenReconocida = Integer.parseInt(caso[0]);
            poster.onResume();
            AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
            // The poster number is the failure message, so a wrong mapping names its own case.
            assertEquals(caso[0], caso[1], ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
            dialogo.dismiss();
        }
        // Clearing the recorded dialogs lets the assertNull below see only what onResume does with
        // 0, which is to show no dialog.
        ShadowDialog.reset();
        activity.imagenReconocida = 0;
        poster.onResume();
        assertNull(ShadowDialog.getLatestDialog());

        NativeCameraFragment camara = abreCamara(poster);
        // Uniform 8x8 thumbnails: yellow matches poster 4, dark grey matches poster 10, and mid
        // grey matches nothing, reported as 0.
        assertEquals(4, camara.reconocePoster(NativeCameraFragment.miniatura(color(0xF0, 0xD0, 0x40), 8, 8)));
        assertEquals(10, camara.reconocePoster(NativeCameraFragment.miniatura(color(0x30, 0x30, 0x30), 8, 8)));
        assertEquals(0, camara.reconocePoster(NativeCameraFragment.miniatura(color(0x80, 0x80, 0x80), 8, 8)));
        // Green goes through an NV21 round trip (cuadro, then nv21ARgb) to show that after
        // encoding and decoding it still matches poster 3.
        int[] rgb = NativeCameraFragment.nv21ARgb(cuadro(0x43, 0xA0, 0x47, 8, 8), 8, 8);
        assertEquals(3, camara.reconocePoster(NativeCameraFragment.miniatura(rgb, 8, 8)));
    }

    private static int[] color(int r, int g, int b) {
        // Holds 64 pixels for the 8x8 thumbnails, each packed as opaque ARGB. For example,
        // color(0x30, 0x30, 0x30) fills them with 0xff303030.
        int[] pixeles = new int[64];
        java.util.Arrays.fill(pixeles, 0xff000000 | (r << 16) | (g << 8) | b);
        return pixeles;
    }

    @Test
    public void workshopsOpenTheirPdfsWithShareAndClose() throws Exception {
        // Each of the three workshop options opens its PDF and shows the share and close buttons.
        // Closing returns to the same workshops fragment with both buttons hidden again.
        activity.clicOpcionMenu(activity.findViewById(R.id.menu_opcion5_celda));
        TalleresFragment talleres = arriba(TalleresFragment.class);
        int[] opciones = {R.id.taller_option_1, R.id.taller_option_2, R.id.taller_option_3};
        String[] archivos = {"TalleresDirectivos.pdf", "TalleresAcademicos.pdf", "TalleresPadres.pdf"};
        for (int i = 0; i < opciones.length; i++) {
            talleres.getView().findViewById(opciones[i]).performClick();
            ContentPDFFragment pdf = arriba(ContentPDFFragment.class);
            assertEquals(archivos[i], pdf.pdfFileName);
            assertEquals("LOCAL", pdf.origen);
            // Reading the first four bytes checks that the named asset exists and starts with the
            // %PDF header that every PDF file carries.
            try (InputStream in = activity.getAssets().open(pdf.pdfFileName)) {
                assertEquals("%PDF", new String(in.readNBytes(4), "US-ASCII"));
            }
            assertEquals(View.VISIBLE, activity.findViewById(R.id.boton_compartir).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.boton_cerrar).getVisibility());

            activity.findViewById(R.id.boton_compartir).performClick();
            // Idling lets any main-thread work posted by the share click finish before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent selector = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
            // The chooser wraps the actual share intent. That intent must carry the PDF MIME type
            // and a stream URI ending with the activity's archivoPDF.
            Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("application/pdf", compartir.getType());
            assertTrue(compartir.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(activity.archivoPDF));

            activity.findViewById(R.id.boton_cerrar).performClick();
            assertSame(talleres, arriba(TalleresFragment.class));
            // The check is only != VISIBLE, so either INVISIBLE or GONE passes.
            assertTrue(activity.findViewById(R.id.boton_compartir).getVisibility() != View.VISIBLE);
            assertTrue(activity.findViewById(R.id.boton_cerrar).getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void webPageLoadsItsUrlOpensLinksAndPdfsAndLeavesFullScreenOnStop() {
        com.caltenor.caltenorApp.Api.inicia();
        // The URL, title and datos are set before addFragment, and the looper is then idled so the
        // view exists and the first URL has been loaded.
        ContentWebFragment web = new ContentWebFragment();
        web.setmUrl("http://catalog-api.example/media/inicio.html");
        web.setTitle("Inicio");
        web.setDatos("libro");
        activity.addFragment(web);
        shadowOf(Looper.getMainLooper()).idle();
        WebView vista = web.getView().findViewById(R.id.webview);
        assertEquals("http://catalog-api.example/media/inicio.html", shadowOf(vista).getLastLoadedUrl());
        assertEquals("Inicio", activity.titleView.getText().toString());

        // Each row holds the link followed, the URL the new page must load, and the title it must
        // show while datos is libro. presentacion gets a title, an unknown name gets an empty
        // title, and an empty link falls back to temporal.html titled En construcción.
        String[][] enlaces = {{"presentacion", "presentacion.html", "Presentación"}, {"otra", "otra.html", ""}, {"", "temporal.html", "En construcción"}};
        for (String[] enlace : enlaces) {
            shadowOf(vista).getWebViewClient().shouldOverrideUrlLoading(vista, enlace[0]);
            ContentWebFragment nueva = arriba(ContentWebFragment.class);
            assertEquals(enlace[1], shadowOf((WebView) nueva.getView().findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(enlace[2], activity.titleView.getText().toString());
            // Back returns to the first page after each link, so every row starts from the same
            // fragment.
            activity.onBackPressed();
            assertSame(web, arriba(ContentWebFragment.class));
        }

        // With datos set to sin-indice, the same link still loads presentacion.html but shows no
        // title. datos is set back to libro afterwards for the rest of the test.
        web.setDatos("sin-indice");
        shadowOf(vista).getWebViewClient().shouldOverrideUrlLoading(vista, "presentacion");
        assertEquals("presentacion.html", shadowOf((WebView) arriba(ContentWebFragment.class).getView().findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("", activity.titleView.getText().toString());
        activity.onBackPressed();
        web.setDatos("libro");

        // Following a .pdf link opens a PDF fragment named after the URL's last path segment.
        // espera is given the condition that the copy under testthreepdf in external storage has
        // data.
        shadowOf(vista).getWebViewClient().shouldOverrideUrlLoading(vista, "http://catalog-api.example/media/docs/guia.pdf");
        ContentPDFFragment pdf = arriba(ContentPDFFragment.class);
        assertEquals("guia.pdf", pdf.pdfFileName);
        File descargado = new File(Environment.getExternalStorageDirectory(), "testthreepdf/guia.pdf");
        Api.espera(() -> descargado.length() > 0);
        activity.onBackPressed();
        arriba(ContentWebFragment.class);

        View pantallaCompleta = new View(activity);
        // A one-element array lets the lambda, which can only capture effectively final variables,
        // record that the hide callback ran.
        boolean[] oculta = {false};
        // Entering full screen puts the custom view into the activity's videoView container and
        // hides the app bar. onStop must undo both and call the hide callback.
        shadowOf(vista).getWebChromeClient().onShowCustomView(pantallaCompleta, () -> oculta[0] = true);
        FrameLayout contenedor = activity.findViewById(R.id.videoView);
        assertSame(pantallaCompleta, contenedor.getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.appBar).getVisibility());
        web.onStop();
        assertEquals(0, contenedor.getChildCount());
        assertTrue(oculta[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appBar).getVisibility());
    }

    @Test
    public void videoPlaysItsUrlPausesAndAnEmptyUrlLoadsNothing() {
        VideoFragment video = new VideoFragment();
        Bundle argumentos = new Bundle();
        // The URL travels in the arguments under KEY_VIDEO. After addFragment the player holds
        // that path and is started, and onPause then pauses it.
        argumentos.putString(VideoFragment.KEY_VIDEO, "http://catalog-api.example/media/videos/EVA.mp4");
        video.setArguments(argumentos);
        activity.addFragment(video);
        ShadowVideoView reproductor = shadowOf((VideoView) arriba(VideoFragment.class).getView().findViewById(R.id.videoView));
        assertEquals("http://catalog-api.example/media/videos/EVA.mp4", reproductor.getVideoPath());
        assertEquals(ShadowVideoView.START, reproductor.getCurrentVideoState());
        video.onPause();
        assertEquals(ShadowVideoView.PAUSE, reproductor.getCurrentVideoState());

        // An empty URL leaves the player with no video path at all, so nothing is loaded.
        VideoFragment vacio = new VideoFragment();
        Bundle sinUrl = new Bundle();
        sinUrl.putString(VideoFragment.KEY_VIDEO, "");
        vacio.setArguments(sinUrl);
        activity.addFragment(vacio);
        assertNull(shadowOf((VideoView) arriba(VideoFragment.class).getView().findViewById(R.id.videoView)).getVideoPath());
    }
}
