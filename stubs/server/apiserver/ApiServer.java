// Stand-in for the app's web API (every host of its code: catalog-api.example, api-host.example,
// api.example, contact-api.example, content-service.example), which can't be had here. One store
// answers all hosts, over http on port 80 and https on port 443: the catalogue is read from
// stubs/server/catalogo.json; profiles, clients, lists, list elements and contact messages are kept
// in memory as the app makes, changes and deletes them. Mails of send/list go to an outbox folder;
// the images and documents under /media are plain placeholders in the media folder beside the data file.
// Every reply is computed from the store and the request; unknown ids and paths answer 404.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    private static final Pattern RUTA_ID = Pattern.compile("(.*)=(\\d+)");
    private static final String[] PERFIL = {"profile_mail", "profile_name", "profile_city", "profile_phone", "profile_level", "profile_sector"};
    private static final String[] CLIENTE = {"client_school", "client_mail", "client_name", "client_city", "client_phone", "client_profile_id"};
    private static final String[] LISTA = {"list_client_id", "list_profile_id", "list_description"};

    private final JsonObject catalogo;
    private final Map<Integer, JsonObject> perfiles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> clientes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> listas = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> elementos = new LinkedHashMap<>();
    private final List<Map<String, String>> contactos = new ArrayList<>();
    private final Path bandejaSalida;
    private final Path carpeta;
    private int siguienteId = 1;

    public ApiServer(Path datos, Path bandejaSalida) throws IOException {
        this.catalogo = JsonParser.parseString(new String(Files.readAllBytes(datos), StandardCharsets.UTF_8)).getAsJsonObject();
        this.bandejaSalida = bandejaSalida;
        this.carpeta = datos.toAbsolutePath().getParent();
    }

    /**
     * Starts the server once per JVM (the flag is a system property, so test class loaders share
     * it), with the settings apiserver.data, apiserver.outbox, apiserver.keystore and
     * apiserver.password, whose defaults are the files of a Maven build in the project folder.
     */
    public static synchronized void inicia() throws Exception {
        if (System.getProperty("apiserver.started") != null) {
            return;
        }
        ApiServer api = new ApiServer(Paths.get(System.getProperty("apiserver.data", "stubs/server/catalogo.json")),
                Paths.get(System.getProperty("apiserver.outbox", "target/outbox")));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", api::atiende);
        http.start();

        char[] clave = System.getProperty("apiserver.password", "stand-in").toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("apiserver.keystore", "target/api.p12"))) {
            almacen.load(in, clave);
        }
        KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        claves.init(almacen, clave);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(claves.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", api::atiende);
        https.start();
        System.setProperty("apiserver.started", "true");
    }

    private void atiende(HttpExchange exchange) throws IOException {
        Path imagen = carpeta.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (imagen.startsWith(carpeta.resolve("media")) && Files.isRegularFile(imagen)) {
            envia(exchange, 200, imagen.toString().endsWith(".png") ? "image/png" : "application/pdf", Files.readAllBytes(imagen));
            return;
        }
        Object respuesta;
        byte[] cuerpo = exchange.getRequestBody().readAllBytes();
        synchronized (this) {
            respuesta = responde(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), formulario(new String(cuerpo, StandardCharsets.UTF_8)));
        }
        int estado = 200;
        if (respuesta == null) {
            estado = 404;
            JsonObject error = new JsonObject();
            error.addProperty("error", "No encontrado");
            respuesta = error;
        }
        envia(exchange, estado, "application/json; charset=utf-8", new Gson().toJson(respuesta).getBytes(StandardCharsets.UTF_8));
    }

    private static void envia(HttpExchange exchange, int estado, String tipo, byte[] salida) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(estado, salida.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(salida);
        }
    }

    /**
     * The reply to one request, or null for an unknown path or id.
     */
    Object responde(String metodo, String ruta, String consulta, Map<String, String> datos) throws IOException {
        Matcher conId = RUTA_ID.matcher(ruta);
        final int id = conId.matches() ? Integer.parseInt(conId.group(2)) : 0;
        if (conId.matches()) {
            ruta = conId.group(1) + "=";
        }
        switch (metodo + " " + ruta) {
            case "GET /WS/getCountrysWithContent":
                return objeto("mensaje", catalogo.get("countries"));
            case "GET /api/v1/filters/":
                JsonObject filtros = new JsonObject();
                filtros.add("app_levels", catalogo.get("levels"));
                filtros.add("app_sets", seleccion(catalogo.getAsJsonArray("sets"), "id", "set_name"));
                filtros.add("app_subjects", catalogo.get("subjects"));
                filtros.add("app_grades", catalogo.get("grades"));
                return respuestaLista(filtros);
            case "GET /api/v1/news/":
                JsonArray novedades = new JsonArray();
                for (JsonElement setId : catalogo.getAsJsonArray("news")) {
                    novedades.add(buscaEn("sets", setId.getAsInt()));
                }
                return respuestaLista(objeto("news_sets", novedades));
            case "GET /api/v1/set/multifilter/":
                return objeto("response", multifiltro(parametros(consulta)));
            case "GET /api/v1/book/":
                return objeto("response", seleccion(catalogo.getAsJsonArray("books"), "id", "book_title", "book_isbn", "book_cover"));
            case "GET /api/v1/book=":
                return libro(id);
            case "GET /api/v1/profile=":
                return perfiles.containsKey(id) ? objeto("response", perfil(id)) : null;
            case "GET /api/v1/client=":
                return clientes.containsKey(id) ? objeto("response", cliente(id)) : null;
            case "POST /api/v1/profile/add":
                return nuevoId(guarda(perfiles, siguienteId++, datos, PERFIL));
            case "PUT /api/v1/profile/update=":
                if (!perfiles.containsKey(id)) {
                    return null;
                }
                guarda(perfiles, id, datos, PERFIL);
                return objeto("response", perfil(id));
            case "POST /api/v1/client/add":
                return nuevoId(guarda(clientes, siguienteId++, datos, CLIENTE));
            case "PUT /api/v1/client/update=":
                if (!clientes.containsKey(id)) {
                    return null;
                }
                guarda(clientes, id, datos, CLIENTE);
                return objeto("response", cliente(id));
            case "DELETE /api/v1/client/delete=":
                return borra(clientes, id);
            case "POST /api/v1/list/add":
                return nuevoId(guarda(listas, siguienteId++, datos, LISTA));
            case "PUT /api/v1/list/update=":
                return listas.containsKey(id) ? nuevoId(guarda(listas, id, datos, LISTA)) : null;
            case "GET /api/v1/list=":
                return listas.containsKey(id) ? objeto("response", lista(id)) : null;
            case "DELETE /api/v1/list/delete=":
                elementos.values().removeIf(e -> numero(e, "element_list_id") == id);
                return borra(listas, id);
            case "POST /api/v1/element/add":
                return listas.containsKey(entero(datos.get("element_list_id")))
                        ? nuevoId(guarda(elementos, siguienteId++, datos, "element_list_id", "element_book_id", "element_set_id")) : null;
            case "DELETE /api/v1/element/delete=":
                return borra(elementos, id);
            case "GET /api/v1/send/list=":
                return listas.containsKey(id) ? enviaLista(id) : null;
            case "POST /api/v1/contact/add":
                return contacto(datos);
            default:
                return null;
        }
    }

    /**
     * The sets that match every list given (level, subject, grade: through their books; set: by
     * id), each with its books that match.
     */
    JsonArray multifiltro(Map<String, String> parametros) {
        List<Integer> sets = ids(parametros.get("set"));
        Map<String, List<Integer>> porLibro = new HashMap<>();
        porLibro.put("level_id", ids(parametros.get("level")));
        porLibro.put("subject_id", ids(parametros.get("subject")));
        porLibro.put("grade_id", ids(parametros.get("grade")));
        boolean filtraLibros = porLibro.values().stream().anyMatch(l -> l != null);

        JsonArray resultado = new JsonArray();
        for (JsonElement elemento : catalogo.getAsJsonArray("sets")) {
            JsonObject set = elemento.getAsJsonObject();
            if (sets != null && !sets.contains(numero(set, "id"))) {
                continue;
            }
            JsonArray libros = new JsonArray();
            for (JsonElement l : catalogo.getAsJsonArray("books")) {
                JsonObject libro = l.getAsJsonObject();
                boolean coincide = numero(libro, "set_id") == numero(set, "id");
                for (Map.Entry<String, List<Integer>> filtro : porLibro.entrySet()) {
                    coincide &= filtro.getValue() == null || filtro.getValue().contains(numero(libro, filtro.getKey()));
                }
                if (coincide) {
                    libros.add(seleccion(libro, "id", "book_title", "book_cover"));
                }
            }
            if (!filtraLibros || libros.size() > 0) {
                JsonObject salida = seleccion(set, "id", "set_name", "set_image");
                salida.add("set_books", libros);
                resultado.add(salida);
            }
        }
        return resultado;
    }

    /**
     * A bracketed id list such as "[1,2,]", or null when the parameter is not given.
     */
    static List<Integer> ids(String lista) {
        if (lista == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : lista.replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(entero(id));
            }
        }
        return ids;
    }

    private JsonObject libro(int id) {
        JsonObject libro = buscaEn("books", id);
        if (libro == null) {
            return null;
        }
        String sitio = "https://catalog-api.example";
        JsonObject detalle = seleccion(libro, "book_title", "book_short_description", "book_long_description",
                "book_isbn", "book_component");
        detalle.addProperty("book_level_id", numero(libro, "level_id"));
        detalle.addProperty("book_cover", sitio + libro.get("book_cover").getAsString());
        JsonArray indices = new JsonArray();
        for (JsonElement i : libro.getAsJsonArray("book_index")) {
            JsonObject indice = i.getAsJsonObject().deepCopy();
            indice.addProperty("index_cover", sitio + indice.get("index_cover").getAsString());
            indices.add(indice);
        }
        detalle.add("book_index", indices);
        for (String grupo : new String[] {"book_student", "book_teacher"}) {
            JsonArray componentes = new JsonArray();
            for (JsonElement c : libro.getAsJsonArray(grupo)) {
                JsonObject componente = c.getAsJsonObject().deepCopy();
                if (componente.has("icon")) {
                    componente.addProperty("icon", sitio + componente.get("icon").getAsString());
                }
                componentes.add(componente);
            }
            detalle.add(grupo, componentes);
        }
        return objeto("response", detalle);
    }

    private JsonObject perfil(int id) {
        JsonObject perfil = perfiles.get(id).deepCopy();
        JsonArray suyas = new JsonArray();
        for (JsonObject lista : listas.values()) {
            if (numero(lista, "list_profile_id") == id) {
                JsonObject salida = seleccion(lista, "id", "list_description", "list_client_id");
                salida.addProperty("list_profile_id", id);
                suyas.add(salida);
            }
        }
        perfil.add("profile_list", suyas);
        JsonArray suyos = new JsonArray();
        for (JsonObject cliente : clientes.values()) {
            if (numero(cliente, "client_profile_id") == id) {
                suyos.add(seleccion(cliente, "id", "client_name", "client_school"));
            }
        }
        perfil.add("profile_clients", suyos);
        return perfil;
    }

    /**
     * In client_list every value is a string, as the app reads them with toString.
     */
    private JsonObject cliente(int id) {
        JsonObject cliente = seleccion(clientes.get(id), "client_name", "client_mail", "client_phone", "client_city", "client_school");
        JsonArray suyas = new JsonArray();
        for (JsonObject lista : listas.values()) {
            if (lista.has("list_client_id") && numero(lista, "list_client_id") == id) {
                JsonObject salida = new JsonObject();
                for (String campo : new String[] {"id", "list_client_id", "list_profile_id", "list_description"}) {
                    salida.addProperty(campo, lista.get(campo).getAsString());
                }
                suyas.add(salida);
            }
        }
        cliente.add("client_list", suyas);
        return cliente;
    }

    private JsonObject lista(int id) {
        JsonObject lista = seleccion(listas.get(id), "list_description", "list_client_id");
        JsonArray suyos = new JsonArray();
        for (JsonObject elemento : elementos.values()) {
            if (numero(elemento, "element_list_id") != id) {
                continue;
            }
            JsonObject salida = seleccion(elemento, "id", "element_set_id", "element_book_id");
            if (elemento.has("element_set_id")) {
                salida.add("set", unico(seleccion(buscaEn("sets", numero(elemento, "element_set_id")), "set_name", "set_image")));
            }
            if (elemento.has("element_book_id")) {
                salida.add("books", unico(seleccion(buscaEn("books", numero(elemento, "element_book_id")), "book_title", "book_cover")));
            }
            suyos.add(salida);
        }
        lista.add("list_elements", suyos);
        return lista;
    }

    /**
     * Writes the mail (the list's name and its elements' titles) to the outbox folder.
     */
    private JsonObject enviaLista(int id) throws IOException {
        StringBuilder correo = new StringBuilder("Lista: " + listas.get(id).get("list_description").getAsString() + "\n");
        for (JsonElement e : lista(id).getAsJsonArray("list_elements")) {
            JsonObject elemento = e.getAsJsonObject();
            JsonObject contenido = elemento.has("set") ? elemento.getAsJsonArray("set").get(0).getAsJsonObject()
                    : elemento.getAsJsonArray("books").get(0).getAsJsonObject();
            correo.append("- ").append(contenido.has("set_name") ? contenido.get("set_name").getAsString()
                    : contenido.get("book_title").getAsString()).append("\n");
        }
        Files.createDirectories(bandejaSalida);
        Path archivo = bandejaSalida.resolve("lista-" + id + "-" + System.nanoTime() + ".txt");
        Files.write(archivo, correo.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("Message", "Lista enviada");
        return respuesta;
    }

    private JsonObject contacto(Map<String, String> datos) {
        JsonObject respuesta = new JsonObject();
        for (String campo : new String[] {"contact_mail", "contact_name", "contact_comment", "contact_city"}) {
            if (datos.getOrDefault(campo, "").trim().isEmpty()) {
                respuesta.addProperty("Message", "Falta el campo " + campo);
                return respuesta;
            }
        }
        contactos.add(datos);
        respuesta.addProperty("Message", "Se ha enviado tu mensaje de manera exitosa");
        return respuesta;
    }

    /**
     * Stores the given fields of a record under its id; fields ending in _id are kept as
     * numbers and left out when empty. Returns the id.
     */
    private static int guarda(Map<Integer, JsonObject> tabla, int id, Map<String, String> datos, String... campos) {
        JsonObject registro = new JsonObject();
        registro.addProperty("id", id);
        for (String campo : campos) {
            String valor = datos.getOrDefault(campo, "");
            if (!campo.endsWith("_id")) {
                registro.addProperty(campo, valor);
            } else if (!valor.isEmpty()) {
                registro.addProperty(campo, entero(valor));
            }
        }
        tabla.put(id, registro);
        return id;
    }

    private static JsonObject borra(Map<Integer, JsonObject> tabla, int id) {
        return tabla.remove(id) == null ? null : nuevoId(id);
    }

    private JsonObject buscaEn(String tabla, int id) {
        for (JsonElement e : catalogo.getAsJsonArray(tabla)) {
            if (numero(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject seleccion(JsonObject origen, String... campos) {
        JsonObject salida = new JsonObject();
        for (String campo : campos) {
            if (origen.has(campo)) {
                salida.add(campo, origen.get(campo));
            }
        }
        return salida;
    }

    private static JsonArray seleccion(JsonArray origen, String... campos) {
        JsonArray salida = new JsonArray();
        for (JsonElement e : origen) {
            salida.add(seleccion(e.getAsJsonObject(), campos));
        }
        return salida;
    }

    private static JsonObject objeto(String campo, JsonElement valor) {
        JsonObject salida = new JsonObject();
        salida.add(campo, valor);
        return salida;
    }

    private static JsonObject respuestaLista(JsonObject contenido) {
        return objeto("response", unico(contenido));
    }

    private static JsonArray unico(JsonObject elemento) {
        JsonArray salida = new JsonArray();
        salida.add(elemento);
        return salida;
    }

    private static JsonObject nuevoId(int id) {
        JsonObject salida = new JsonObject();
        salida.addProperty("id", id);
        return salida;
    }

    private static int numero(JsonObject registro, String campo) {
        return registro.has(campo) ? registro.get(campo).getAsInt() : -1;
    }

    private static int entero(String texto) {
        try {
            return Integer.parseInt(texto.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static Map<String, String> parametros(String consulta) {
        return formulario(consulta == null ? "" : consulta);
    }

    private static Map<String, String> formulario(String texto) {
        Map<String, String> datos = new HashMap<>();
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                datos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return datos;
    }
}
