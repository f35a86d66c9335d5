/*
 * Recognises posters live on the camera preview. onCreateView registers the fragment as the
 * surface callback and loads the reference thumbnails, and onResume opens the camera. The preview
 * starts once the camera is open and the surface exists, whichever happens last. Each frame goes
 * from NV21 to ARGB, is reduced to a LADO x LADO grid of mean colours and is compared by summed
 * absolute difference with every poster. On a match the number is stored on MainActivity and the
 * fragment backs out, and onPause stops and releases the camera.
 */
package com.caltenor.caltenorApp.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the camera preview and compares each frame, on a small thumbnail, with the reference
 * posters in assets/posters (named by their number). The closest poster under UMBRAL is taken as
 * recognised: its number goes to mainActivity.imagenReconocida and the screen goes back, so
 * PosterFragment offers its video.
 */
public class NativeCameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Cells per side of the thumbnail on which frames and posters are compared. */
    static final int LADO = 8;
    /** Largest mean difference per colour channel (0 to 255) that still counts as a match. */
    static final int UMBRAL = 40;

    private MainActivity mainActivity;
    private SurfaceView preview;
    /**
     * Null between onPause and the next onResume, so surfaceCreated checks it before starting the
     * preview.
     */
    Camera camera;
    /**
     * Set by the surface callbacks, so onResume starts the preview only if the surface already
     * exists.
     */
    private boolean superficieLista = false;
    /**
     * Latches after the first match so frames that are already queued are ignored; onResume resets
     * it.
     */
    private boolean reconocida = false;
    private final Map<Integer, int[]> posters = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_camera, container, false);
        preview = view.findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(this);
        mainActivity = (MainActivity) getActivity();
        cargaPosters();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.configTitle("Catálogo Interactivo", getResources().getColor(R.color.menu_texto), false, false, false);
        reconocida = false;
        // Opens the first back-facing camera. onPause releases it again, and the camera stays held
        // until then.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (superficieLista) {
            iniciaPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Removing the callback first keeps frames from reaching onPreviewFrame while the
            // camera is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        superficieLista = true;
        if (camera != null) {
            iniciaPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        superficieLista = false;
    }

    private void iniciaPreview() {
        try {
            // setPreviewDisplay needs a surface that exists, which is why both call sites check
            // superficieLista and camera.
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e("Camara", "No se pudo iniciar la vista previa: " + e.getMessage());
        }
    }

    /**
     * Frames arrive in the default preview format, NV21.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (reconocida || data == null) {
            return;
        }
        // The frame is converted at the full preview size, so each call makes a pass over width x
        // height pixels before any comparison.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int poster = reconocePoster(miniatura(nv21ARgb(data, size.width, size.height), size.width, size.height));
        if (poster > 0) {
            reconocida = true;
            mainActivity.imagenReconocida = poster;
            // Going back removes this screen, and onPause then releases the camera.
            mainActivity.onBackPressed();
        }
    }

    private void cargaPosters() {
        try {
            // Each asset name must be a number followed by an extension, such as "12.png" giving
            // key 12. A name with no dot or with a non-numeric prefix throws an exception that is
            // not caught here.
            for (String nombre : getActivity().getAssets().list("posters")) {
                InputStream is = getActivity().getAssets().open("posters/" + nombre);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                int[] pixeles = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixeles, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                int numero = Integer.parseInt(nombre.substring(0, nombre.indexOf('.')));
                // Only the thumbnail is kept, so each poster takes LADO*LADO*3 = 192 ints whatever
                // its size.
                posters.put(numero, miniatura(pixeles, bitmap.getWidth(), bitmap.getHeight()));
            }
        } catch (IOException e) {
            Log.e("Camara", "No se pudieron leer los posters: " + e.getMessage());
        }
    }

    /**
     * The number of the poster closest to the thumbnail, or 0 when none is under UMBRAL.
     */
    int reconocePoster(int[] miniatura) {
        int mejor = 0;
        // The start threshold is UMBRAL per channel summed over the thumbnail: 40 × 192 = 7680. A
        // poster wins only if its total is strictly below this and below every earlier best. For
        // example, totals of 5000 and 7000 pick the 5000 one, and if all totals are 7680 or more
        // the result is 0. A poster numbered 0 would therefore read as no match.
        long menorDiferencia = (long) UMBRAL * miniatura.length;
        for (Map.Entry<Integer, int[]> poster : posters.entrySet()) {
            long diferencia = 0;
            // Both arrays have LADO*LADO*3 entries because both come from miniatura.
            for (int i = 0; i < miniatura.length; i++) {
                diferencia += Math.abs(miniatura[i] - poster.getValue()[i]);
            }
            if (diferencia < menorDiferencia) {
                menorDiferencia = diferencia;
                mejor = poster.getKey();
            }
        }
        return mejor;
    }

    /**
     * Mean red, green and blue of each of the LADO x LADO cells of an ARGB image.
     */
    static int[] miniatura(int[] argb, int ancho, int alto) {
        int[] suma = new int[LADO * LADO * 3];
        int[] cuenta = new int[LADO * LADO];
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                // Maps a pixel to its grid cell by integer scaling. For a 640×480 frame and pixel
                // x=320, y=100, the row is 100*8/480 = 1, the column is 320*8/640 = 4, and the
                // cell is 1*8+4 = 12.
                int celda = (y * LADO / alto) * LADO + x * LADO / ancho;
                int color = argb[y * ancho + x];
                // Red, green and blue are summed per cell in slots celda*3, +1 and +2; alpha is
                // ignored.
                suma[celda * 3] += (color >> 16) & 0xff;
                suma[celda * 3 + 1] += (color >> 8) & 0xff;
                suma[celda * 3 + 2] += color & 0xff;
                cuenta[celda]++;
            }
        }
        for (int i = 0; i < suma.length; i++) {
            // Integer division gives the mean. max(1, …) avoids dividing by zero for a cell with
            // no pixels, which happens when the image is narrower or shorter than LADO; a
            // 4-pixel-wide image, for example, only reaches columns 0, 2, 4 and 6.
            suma[i] /= Math.max(1, cuenta[i / 3]);
        }
        return suma;
    }

    /**
     * NV21: a full-size Y plane followed by interleaved V and U at half resolution.
     */
    static int[] nv21ARgb(byte[] nv21, int ancho, int alto) {
        int[] argb = new int[ancho * alto];
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                int luz = nv21[y * ancho + x] & 0xff;
                // Each 2×2 block of pixels shares one V/U pair. The chroma plane starts after
                // ancho*alto luma bytes, and each chroma row covers two image rows and is ancho
                // bytes long. For ancho 640, alto 480 and pixel x=3, y=5, uv = 307200 + 2*640 +
                // 1*2 = 308482.
                int uv = ancho * alto + (y / 2) * ancho + (x / 2) * 2;
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // These are the usual full-range YCbCr-to-RGB coefficients, with U and V centred
                // on 128.
                int r = limita(luz + 1.402f * v);
                int g = limita(luz - 0.344f * u - 0.714f * v);
                int b = limita(luz + 1.772f * u);
                // Alpha is set opaque. limita has already clamped each channel to 0–255, so no
                // channel spills into its neighbour when shifted.
                argb[y * ancho + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int limita(float valor) {
        // Rounds to the nearest integer, then clamps; for example, 270.4 gives 255 and -3.6 rounds
        // to -4 and gives 0.
        return Math.max(0, Math.min(255, Math.round(valor)));
    }
}
