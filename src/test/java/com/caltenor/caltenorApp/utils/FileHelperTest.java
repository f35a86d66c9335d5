/*
 * Checks FileHelper.unzip on small archives built in a temporary folder. The leading folder of the
 * entries is dropped, and an entry whose path climbs out of the target makes the result false and
 * writes nothing outside it. A cancel stops extraction part way while still reporting true. unzip
 * reports through a DelegadoEstadoDescompresion, which descomprime turns into a blocking call with
 * a timeout.
 */
package com.caltenor.caltenorApp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltenor.caltenorApp.activities.DelegadoEstadoDescompresion;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Folder entries end in / and get no data. Each file entry holds its own name as content, so
     * reading a file back shows which entry landed at that path.
     */
    private File zip(String... entradas) throws Exception {
        File zip = carpeta.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entrada : entradas) {
                out.putNextEntry(new ZipEntry(entrada));
                if (!entrada.endsWith("/")) {
                    out.write(entrada.getBytes("UTF-8"));
                }
            }
        }
        return zip;
    }

    /**
     * Runs unzip and waits for the result it reports from its own thread; cancela is how many
     * entries may be read before cancelado answers true.
     */
    private static boolean descomprime(File zip, File destino, int cancela) throws Exception {
        CompletableFuture<Boolean> resultado = new CompletableFuture<>();
        int[] consultas = {0};
        FileHelper.unzip(zip.getPath(), destino.getPath(), new DelegadoEstadoDescompresion() {
            @Override
            public void darResultado(boolean ok) {
                resultado.complete(ok);
            }

            @Override
            public boolean cancelado() {
                // With cancela 1, the first query sees 0 and answers false, and the second sees 1
                // and answers true. With 99 none of these small archives is ever cancelled.
                return consultas[0]++ >= cancela;
            }
        });
        // The ten-second limit turns a result that is never reported into a TimeoutException
        // instead of a test that hangs.
        return resultado.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void unzipDropsTheFirstFolderRefusesPathsOutsideAndStopsWhenCancelled() throws Exception {
        File destino = carpeta.newFolder("web");
        assertTrue(descomprime(zip("paquete/", "paquete/index.html", "paquete/css/a.css", "suelto.txt"), destino, 99));
        assertEquals("paquete/index.html", new String(Files.readAllBytes(new File(destino, "index.html").toPath()), "UTF-8"));
        assertTrue(new File(destino, "css/a.css").isFile());
        assertTrue(new File(destino, "suelto.txt").isFile());
        assertFalse(new File(destino, "paquete").exists());

        File otro = carpeta.newFolder("otro");
        assertFalse(descomprime(zip("p/bien.txt", "p/../../fuera.txt"), otro, 99));
        assertFalse(new File(carpeta.getRoot(), "fuera.txt").exists());

        File parcial = carpeta.newFolder("parcial");
        assertTrue(descomprime(zip("p/uno.txt", "p/dos.txt", "p/tres.txt"), parcial, 1));
        assertTrue(new File(parcial, "uno.txt").isFile());
        assertFalse(new File(parcial, "dos.txt").exists());
    }
}
